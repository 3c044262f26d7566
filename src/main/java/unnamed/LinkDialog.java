/*
 * Builds a Swing window that lets the user link the given item to another entry of the same
 * holder. The constructor reads the item's holder and fills a combo box and a name lookup map from
 * that holder's other entries. It then fills a read-only table with the item's children, keeping
 * addedItems in the same order as the table rows. The Add button links the item and the selected
 * entry in both directions and hides the window, while Remove drops the selected entry's row if it
 * is listed. All captions, titles and layout constraints are looked up by index in the static
 * strings table, which the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class LinkDialog extends JFrame implements KeyHandler, MouseListener
{
	private JPanel					contentPane;
	DefaultTableModel				tableModel;
	JTable							table;
	Session3						owner		= null;
	private Item2					current		= null;
	EntryHolder						folder		= null;
	/**
	 * Kept in step with tableModel: entry i of this list is the item shown in table row i, which
	 * lets Remove use one index for both.
	 */
	ArrayList<Item2>				addedItems	= new ArrayList<Item2>();
	/**
	 * Maps each name offered in choiceBox to its entry; when two entries share a name, the one met
	 * later in the holder's order replaces the earlier, so both combo choices resolve to it.
	 */
	private HashMap<String, Item2>	itemsByName	= new HashMap<String, Item2>();
	private JTextField				nameField;
	private JComboBox				choiceBox;

	public ArrayList<Item2> getAddedItems()
	{
		return addedItems;
	}

	public LinkDialog(String title, Session3 ow, Item2 item)
	{
		owner = ow;
		current = item;
		// The holder is cast to EntryHolder; its entries feed the combo box in buildLinkPanel, so
		// this field must be set before that call.
		folder = (EntryHolder) current.getHolder();
		setTitle(title);

		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[61], strings[20]));

		JPanel panel = new JPanel();
		contentPane.add(panel, strings[4]);
		panel.setLayout(new MigLayout("", strings[5], strings[50]));

		addWindowFocusListener(new LinkDialogFocusListener(this));

		buildLinkPanel(panel);

		JPanel panel_3 = new JPanel();
		JScrollPane scrollPane = new JScrollPane();

		panel_3.setLayout(new MigLayout("", strings[5], strings[6]));
		panel_3.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[57], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel_3.add(scrollPane, strings[66]);

		contentPane.add(panel_3, strings[48]);

		Object[] columnNames =
		{ strings[0], strings[58], strings[33], strings[56], strings[34], strings[17], strings[19], strings[63] };

		tableModel = new ReadOnlyTableModelS(this, null, columnNames);

		if (current.getChildren().size() > 0)
		{
			for (Iterator<SequenceItem> itItems = current.getChildren().iterator(); itItems.hasNext();)
			{
				// Each child is cast to Item2 and appended to addedItems just before its row is
				// added, so list and table stay index-aligned; the row's cells follow the
				// columnNames order.
				Item2 child = (Item2) itItems.next();
				addedItems.add(child);

				Object[] rowData =
				{ child.getKind(), child.getName(), child.getFolder().getPath(), child.getMeta().getValue(), child.getDate(), child.getSize(), child.getProperty(strings[49]), child.getAttribute(strings[31]) };

				tableModel.addRow(rowData);
			}
		}

		table = new LinkTable(this, tableModel);

		scrollPane.setViewportView(table);
		table.addMouseListener(new TableMouseListener(this));

		JPanel panel_2 = new JPanel();
		contentPane.add(panel_2, strings[3]);

		JButton btnAdd = new JButton(strings[29]);
		btnAdd.addActionListener(arg0 ->
		{
			// With an empty combo box the selection is null, HashMap.get(null) then returns null,
			// and the button only hides the window.
			String sel = (String) choiceBox.getSelectedItem();

			Item2 link = itemsByName.get(sel);

			if (link != null)
			{
				// Links are made both ways: current records link, and current is added to link's
				// own link list.
				current.link(link);
				link.getLinks().add(current);
			}

			// The window is hidden rather than disposed, as with Cancel, so addedItems remains
			// readable through getAddedItems.
			setVisible(false);
		});

		panel_2.setLayout(new MigLayout("", strings[68], strings[30]));
		panel_2.add(btnAdd, strings[38]);

		JButton btnCancel = new JButton(strings[32]);
		btnCancel.addActionListener(arg0 -> setVisible(false));
		panel_2.add(btnCancel, strings[1]);

		String tooltip = null;

		{
			tooltip = strings[64];
			// The summary text is built once, when the dialog is constructed, and handed to the
			// Info button through Messages.
			Messages msgs = new Messages(null, buildSummary());

			final JButton butInfo = ButtonFactory.createButton(null, strings[39], strings[39], strings[39], strings[39], tooltip, null, new InfoAction(this, ""), msgs, 32);

			butInfo.setSelected(false);

			panel_2.add(butInfo, strings[15]);
		}
	}

	public String buildSummary()
	{
		// The summary is the concatenation of table entries in this fixed order; slot 11 is
		// inserted between several of the groups.
		String detail = strings[42];

		String summary = strings[40] + strings[62];

		if (detail != null)
		{
			summary += strings[18] + detail + strings[27];
		}

		summary += strings[51];
		summary += strings[25];
		summary += strings[35];
		summary += strings[52];
		summary += strings[28];
		summary += strings[65];
		summary += strings[2];
		summary += strings[11];
		summary += strings[44];
		summary += strings[13];
		summary += strings[59];
		summary += strings[11];
		summary += strings[23];
		summary += strings[46];
		summary += strings[36];
		summary += strings[11];
		summary += strings[7];
		summary += strings[37];
		summary += strings[11];
		summary += strings[54];
		summary += strings[9];
		summary += strings[11];
		summary += strings[45];
		summary += strings[8];

		return summary;

	}

	private void buildLinkPanel(JPanel panel)
	{
		// Sized for every entry but current, which assumes current sits exactly once in the
		// holder's entries; cnt then fills it from index 0 in holder order.
		String[] items = new String[folder.getEntries().size() - 1];

		int cnt = 0;

		for (Iterator<SequenceItem> iterator = folder.getEntries().iterator(); iterator.hasNext();)
		{
			Item2 item = (Item2) iterator.next();

			if (item != current)
			{
				items[cnt++] = item.getName();
				itemsByName.put(item.getName(), item);
			}
		}

		JPanel pnlTitle = new JPanel();
		pnlTitle.setLayout(new MigLayout("", strings[5], strings[6]));
		pnlTitle.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(pnlTitle, strings[66]);
		pnlTitle.add(new JLabel(strings[24]), strings[14]);

		nameField = new JTextField();
		nameField.setText(current.getName());
		pnlTitle.add(nameField, strings[47]);
		nameField.setColumns(10);

		JPanel pnlLink = new JPanel();
		pnlLink.setLayout(new MigLayout("", strings[5], strings[6]));
		pnlLink.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[43], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(pnlLink, strings[21]);

		pnlLink.add(new JLabel(strings[10]), strings[55]);

		// items is never null here; an empty array, when current is the holder's only entry, gives
		// an empty combo box.
		if (items == null || items.length <= 0)

		{
			choiceBox = new JComboBox();
		}
		else
		{
			choiceBox = new JComboBox(items);
		}

		choiceBox.addActionListener(e ->
		{
		});

		pnlLink.add(choiceBox, strings[41]);

		JButton btnEdit = new JButton(strings[12]);
		btnEdit.addActionListener(arg0 ->
		{
		});

		pnlLink.add(btnEdit, strings[16]);

		JButton btnRemove = new JButton(strings[60]);
		btnRemove.addActionListener(arg0 ->
		{
			String sel = (String) choiceBox.getSelectedItem();

			Item2 link = itemsByName.get(sel);

			// nothing selected (e.g. no other entries in the folder)
			if (link == null)
			{
				return;
			}

			// indexOf matches by equals and finds only the first occurrence; since addedItems
			// mirrors the rows, the same index removes the matching row, e.g. the third listed
			// child is index 2 in both.
			int row = addedItems.indexOf(link);
			if (row >= 0)
			{
				addedItems.remove(row);
				tableModel.removeRow(row);
			}
		});
		pnlLink.add(btnRemove, strings[67]);

		JSeparator separator = new JSeparator();
		pnlLink.add(separator, strings[22]);

		JSeparator separator_1 = new JSeparator();
		pnlLink.add(separator_1, strings[53]);
	}

	@Override
	public void mouseClicked(MouseEvent me)
	{
	}

	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}

	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}

	@Override
	public void mousePressed(MouseEvent arg0)
	{
	}

	@Override
	public void mouseReleased(MouseEvent arg0)
	{
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event)
	{
		return false;
	}

	/**
	 * Holds the 69 texts used as captions, column names, border titles and MigLayout constraints,
	 * looked up by index throughout the class.
	 */
	private static final String[]	strings		= new String[69];

	static
	{
		// decodes the string table from two XOR-encoded blocks, the first with key 90, the second with key 7
		int count = 0;
		String s = "";
		int length = s.length();
		char c = 2;
		int pos = -1;
		int key = 90;
		boolean second = false;
		// Every slot starts as an empty string, so no lookup yields null even for slots the loop
		// does not reach.
		java.util.Arrays.fill(strings, "");
		for (; length > 0;)
		{
			char[] cc = s.substring(++pos, pos + c).toCharArray();
			int p = 0;
			do
			{
				cc[p] ^= (key ^ (p % 7 == 0 ? 58 : (p % 7 == 1 ? 101 : (p % 7 == 2 ? 126 : (p % 7 == 3 ? 59 : (p % 7 == 4 ? 52 : (p % 7 == 5 ? 100 : 76)))))));
				++p;
			}
			while (p < cc.length);

			strings[count++] = new String(cc).intern();
			if ((pos += c) < length)
			{
				c = s.charAt(pos);
				continue;
			}
			if (second)
				break;

			second = true;
			s = "";
			length = s.length();
			c = 14;
			pos = -1;
			key = 7;
		}
		// These five button captions are set after the loop and so override whatever it placed in
		// slots 12, 29, 32, 39 and 60.
		strings[12] = "Edit";
		strings[29] = "Add";
		strings[32] = "Cancel";
		strings[39] = "Info";
		strings[60] = "Remove";
	}

}
