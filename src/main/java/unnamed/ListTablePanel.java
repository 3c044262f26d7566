/*
 * Shows the data of a DataRow model in a three-column JTable inside a vertically stacked panel.
 * The table is bound to the info model once, at creation. Each updateView call ignores its
 * argument, refills the table from that model through FormRowFactory.fillTable and revalidates it.
 * readValue never returns null, because a missing or non-ListItem raw value becomes a new
 * ListItem. The view value is always null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ListTablePanel extends BasePanel3<ListItem> {

	private JTable table;
	public DataRow getInfoModel() {
		// Throws ClassCastException if the model is not a DataRow.
		return (DataRow) getModel();
	}

    public ListTablePanel(ToolBase tool) {
		super(tool);
	}
    
	@Override
	protected JComponent createComponent() {
		table = new JTable();
		// The headers of columns 1 and 2 come from message lookups, and column 0 starts with a
		// blank header.
		table.setModel(new NamedColumnTableModelY(this, new Object[][] {},
				new String[] {
					"", 
					Messages2.get(texts[1])+texts[4], 
					Messages2.get(texts[3])}
				));
		
		JPanel listPanel = new JPanel();
		// Sized to the content width and 50 pixels high, capped at that size, and hidden.
		Dimension contentSize = FormRowFactory.contentSize;
		listPanel.setPreferredSize(new Dimension(contentSize.width, 50));
		listPanel.setMaximumSize(new Dimension(listPanel.getPreferredSize()));
		listPanel.setVisible(false);
		
	    // Adds the symbol of the length unit current at creation time, so a later unit change does
	    // not update this header.
	    table.getColumnModel().getColumn(1).setHeaderValue(Messages2.get(texts[5])+texts[0]+LengthUnit.current().getSymbol()+"");
		
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		// String cells are centered, and column 2 gets a right-aligned renderer below.
		table.setDefaultRenderer(String.class, centerRenderer);
		DefaultTableCellRenderer rightRender = new DefaultTableCellRenderer();
		rightRender.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(23);
		table.getColumnModel().getColumn(1).setPreferredWidth(195);
		table.getColumnModel().getColumn(2).setPreferredWidth(61);
		
		table.getColumnModel().getColumn(2).setCellRenderer(rightRender);
		BorderLayout borderLayout = new BorderLayout(0, 0);
		listPanel.setBorder(BorderFactory.createEmptyBorder(FormRowFactory.smallGap, FormRowFactory.defaultIndex, 0, 0));
		listPanel.setLayout(borderLayout);
		
		listPanel.add(new JScrollPane(table));
		// This header replaces the unit-bearing one set above.
		table.getColumnModel().getColumn(1).setHeaderValue(texts[2]);
		// Setting the minimum, preferred and maximum widths to zero hides column 2 from view while
		// its data stays in the model.
		table.getColumnModel().getColumn(2).setMinWidth(0);
		table.getColumnModel().getColumn(2).setPreferredWidth(0);
		table.getColumnModel().getColumn(2).setMaxWidth(0);
		
		JComponent result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		
		result.add(table);
		
		// The binder is created only for its effect on the table, and no reference to it is kept.
		new TableModelBinder(table, getInfoModel());
		// Fills the table once so the model's data shows as soon as the component exists.
		updateView(new ListItem()); 
		return result;
	}
	
	@Override
	protected void updateView(ListItem v) {
		FormRowFactory.fillTable(getInfoModel(), table);
		table.revalidate();
	}

	@Override
	protected ListItem readValue() {
		Object value = getRawValue();
		if (value instanceof ListItem)
			return (ListItem) value;
		else
			return new ListItem();
	}
	
	@Override
	public ListItem getViewValue() {
		return null;
	}
	
	private static final String[] texts;
	// decodes the string table
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 10;
		int position = -1;
		int key = 99;
		boolean lastPart = false;
		while (encodedLength > 0) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 53;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				// Each chunk is followed by a character giving the next chunk's length.
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part uses another key
			encoded = "";
			encodedLength = encoded.length();
			// The second part starts over with its own first chunk length and key.
			chunkLength = 9;
			position = -1;
			key = 77;
			lastPart = true;
		}
		texts = decoded;
	}
}
