package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.sort.RowFilters;
import org.jdesktop.swingx.table.ColumnFactory;

/**
 * Demo frame showing a configured JXTable with a toolbar.
 * 
 */
public class TableDemo {
	private JComponent createContent() {
		JComponent panel = new JPanel(new BorderLayout());
		
		JXTable table = createTable();
		configureTable(table);

		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(scrollPane, BorderLayout.CENTER);

		panel.add(createToolbar(table), BorderLayout.NORTH);
		
		return panel;
	}

    /**
     * creates and returns the table with its model loaded.
     *  
     * @return the table to use in this demo
     */
    private JXTable createTable() {
        JXTable table = new JXTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ResourceTableModel model = new ResourceTableModel(this);
         table.setModel(model);
        model.load();
        return table;
    }

    /**
     * Configures initial column visibility, comparators, highlighters,
     * the row filter and column widths.
     * 
     * @param table the table to configure
     */
    private void configureTable(JXTable table) {
        // allocate the required visible rows
        table.setVisibleRowCount(30);
        // allocate the required visible columns
        table.setVisibleColumnCount(8);
        // enable horizontal scrolling
        table.setHorizontalScrollEnabled(true);
        // show the column chooser button
        table.setColumnControlVisible(true);

        // hide several columns
        table.getColumnExt(labels[6]).setVisible(false);
        table.getColumnExt(labels[24]).setVisible(false);
        table.getColumnExt(labels[9]).setVisible(false);
        table.getColumnExt(labels[2]).setVisible(false);
        table.getColumnExt(labels[5]).setVisible(false);
        table.getColumnExt(labels[19]).setVisible(false);
        table.getColumnExt(labels[0]).setVisible(false);
        table.getColumnExt(labels[10]).setVisible(false);
        table.getColumnExt(labels[12]).setVisible(false);
        table.getColumnExt(labels[15]).setVisible(false);
        
        table.getColumnExt(labels[11]).setVisible(true);
        //set a comparator which parses the string as numbers
        NumericComparator comparator = new NumericComparator(this);
        table.getColumnExt(labels[18]).setComparator(comparator);
        table.getColumnExt(labels[21]).setComparator(comparator);

        //globally switch on alternate stripes
        table.setHighlighters(HighlighterFactory.createSimpleStriping());
        
        // add rollover color highlighting to the table
        table.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, Color.BLACK, Color.WHITE));  

        // here we show how to hook up a filter 
        int col = table.getColumn(labels[20]).getModelIndex();
        table.setRowFilter(RowFilters.regexFilter(0, labels[23], col));
        table.packTable(5);
        table.packColumn(table.convertColumnIndexToView(table.getColumnExt(labels[4]).getModelIndex()), 10, -1);
    }
    
    /**
     * creates and returns a JPanel with check boxes bound to table actions.
     * @param table the table for which actions are configured
     * 
     * @return the toolbar to configure 
     */
    private JPanel createToolbar(JXTable table) {
        JPanel panel = new JPanel();
        FlowLayout layout = (FlowLayout) panel.getLayout();
        layout.setAlignment(FlowLayout.LEFT);
        layout.setHgap(30);
        // column visibility
        JCheckBox columnVisibilityBox = new JCheckBox();
        columnVisibilityBox.setSelected(table.isColumnControlVisible());
        columnVisibilityBox.setAction(new ColumnControlToggleAction(this, labels[8], table, columnVisibilityBox));
        
        // sortable
        JCheckBox sortableBox = new JCheckBox();
        sortableBox.setSelected(table.isSortable());
        sortableBox.setAction(new SortableToggleAction(this, labels[3], table, sortableBox));
        
        // check box bound to a table action
        JCheckBox actionBox = new JCheckBox();
        AbstractActionExt tableAction = (AbstractActionExt) table.getActionMap().get(JXTable.HORIZONTALSCROLL_ACTION_COMMAND);
        // keep the check box in sync with the action's property changes
        tableAction.addPropertyChangeListener(new CheckBoxSync(this, actionBox));
        actionBox.addItemListener(tableAction);
        actionBox.setAction(tableAction);
        
        panel.add(columnVisibilityBox);
        panel.add(sortableBox);
        panel.add(actionBox);
        return panel;
    }
    
	private JPanel createSearchPanel(JXTable table) {
		JPanel panel = new JPanel();
		JButton filterButton = new JButton(labels[16]);
		JButton unboundButton = new JButton(labels[1]);
		JTextField searchText = new JTextField("");
		searchText.setColumns(30);
		filterButton.setAction(new RowFilterAction(this, labels[14], searchText, table));
		panel.add(searchText);
		panel.add(filterButton);
		panel.add(unboundButton);
		return panel;
	}

    /**
     * installs a customized column factory into JXTable.
     *
     */
    private static void installColumnFactory() {
        ColumnFactory.setInstance(createColumnFactory());
    }

    /**
     * Creates and returns a custom column factory.
     *
     * @return the custom column factory.
     */
    private static ColumnFactory createColumnFactory() {
        return new CustomColumnFactory();
    }

    /**
     * Creates and shows this demo panel.
     */
    static void show() {
        installColumnFactory();
        JFrame.setDefaultLookAndFeelDecorated(true);
        JXFrame frame = new JXFrame(labels[17], true);
        JComponent component = new TableDemo().createContent();
        component.setOpaque(true);
        frame.setContentPane(component);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Main method; launches the demo.
     * @param args the arguments passed in from the command line
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new DemoLauncher());
    }
    
	private static String[] strings;
	private static final String[] labels;

	// decodes the label table
	static {
		String[] originalLabels = new String[25];
		java.util.Arrays.fill(originalLabels, "");
		int labelIndex = 0;
		String arg = "";
		int argLength = "".length();
		char chunkLength = 15;

		setStrings(new String[2]);
		int position = -1;
		int seed = 41;
		boolean secondPart = false;
		while (argLength > 0) {
			position++;
			char[] chunk = arg.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 102;
					break;
				}
				chunk[index] = (char) (chunk[index] ^ (seed ^ mask));
				index++;
			} while (index < chunk.length);
			originalLabels[labelIndex++] = new String(chunk).intern();

			if ((position += chunkLength) < argLength) {
				chunkLength = arg.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			arg = "";
			argLength = "".length();
			chunkLength = 2;
			position = -1;
			seed = 25;
			secondPart = true;
		}
		labels = originalLabels;
		labels[0] = "ID";
		labels[2] = "Code";
		labels[3] = "Sortable";
		labels[4] = "Name";
		labels[5] = "Height";
		labels[6] = "Layer";
		labels[8] = "Column control";
		labels[9] = "Group";
		labels[10] = "Color";
		labels[11] = "Description";
		labels[12] = "Author";
		labels[15] = "Date";
		labels[18] = "Easting";
		labels[19] = "Note";
		labels[20] = "Type";
		labels[21] = "Northing";
		labels[23] = "Point";
		labels[24] = "Project";
	}
	
	public static void setStrings(String[] aStrings) {
		strings = aStrings;
	}
	
	public static String[] getStrings() {
		return strings;
	}

}
