package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Dropdown filter control.
 */
public class FilterPopup {

	JPopupMenu popupMenu;
	private final Set<String> values;

	private JPanel listPanel;

	private JComboBox<String> comboBox;

	FilterPanel view;

	final NotificationCenter state;
	
	FilterPopup(NotificationCenter state) {
        // Notification center.
		this.state = state;
		// Distinct values offered in the combo box.
		this.values = new TreeSet<>();

        // View element for our logic control.
        view = new FilterPanel();

        // Calculate screen size.
        state.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        
        // Calculate actual size.
        NotificationCenter.panelSize = 
                state.computePanelSize();
        
        // Get components.
        comboBox = view.getComboBox();
        listPanel = view.getListPanel();
        
      
        // Clear all action.
        view.getConfirmButton().addActionListener(e -> {
        	state.items.clear();
        	values.clear();
        	comboBox.setModel(new DefaultComboBoxModel<>());
        	listPanel.removeAll();
        	state.refresh();
        });

		values.add("");
		values.add(FilterPopup.labels[1]);

			String[] elements = new String[values.size()];
			values.toArray(elements);
			comboBox.removeAllItems();
			for (String s : elements) {
				comboBox.addItem(s);
			}
			comboBox.setEditable(true);
			comboBox.setEditor(new BasicComboBoxEditor());
			// Selecting or typing a value becomes the current query.
			comboBox.addActionListener(e -> {
				state.currentQuery = comboBox.getSelectedItem()
						.toString();
				state.refresh();
			});
			populate(state.currentQuery);
		
	}
	
	// Rebuilds the popup list and the combo box values.
	void populate(String query) {
        // Remove prior items.
        listPanel.removeAll();
        
        values.clear();

         {
            // Show the popup above the button, aligned to its right edge.
            int x = state.button.getWidth()
                    - (int) NotificationCenter.panelSize.getWidth();

            int y = (int) -NotificationCenter.panelSize.getHeight();

            if (popupMenu == null) {
                popupMenu = new OwnerDropdownMenu(this);
            }
            popupMenu.add(
                    view.fitToSize(NotificationCenter.panelSize));
            
            popupMenu.setPopupSize(NotificationCenter.panelSize);

            popupMenu.show(state.button, x, y);

            int panelWidth = view.getScrollPane().getViewport()
                    .getWidth();

            Component verticalGlue = Box.createVerticalGlue();

            for (var item : state.items.entrySet()) {
                Component3 plugin = item.getValue();

                addValues(plugin);

                // With a query set, only show components that carry it.
                if (!"".equals(query) && !containsSelection(plugin)) {
                    continue;
                }

                if (listPanel.getComponentCount() > 0) {
                    // Gap between items.
                    listPanel.add(Box.createVerticalStrut(2));
                }

                // LIST render mode.
                Component newComp = item.getValue().applyState(DisplayMode.LIST);
                // Optimal size.
                newComp.setMaximumSize(new Dimension(panelWidth, (int) newComp.getPreferredSize().getHeight()));

                listPanel.add(newComp);
                view.validate();
                // Add glue.
                listPanel.add(verticalGlue);


                newComp.repaint();
            }
        }
        
        
        values.add("");
        values.add(FilterPopup.labels[0]);

        String[] elements = new String[values.size()];
        values.toArray(elements);
        comboBox.setModel(new DefaultComboBoxModel<>(elements));
        comboBox.setEditable(true);
        view.revalidate();
        view.repaint();
        comboBox.setSelectedItem(state.currentQuery);
        view.revalidate();
        view.repaint();
    }

	private void addValues(Component3 plugin) {
		List<String> plist = plugin.getItems();
		for (String item : plist) {
			values.add(item);
		}

	}

	
    private boolean containsSelection(Component3 title) {
        // Check if the component contains the selection!
        List<String> pList = (title.getItems());

        for (String plugin : pList) {
            if (plugin.equals(state.currentQuery)) {
                return true;
            }
        }

        return false;
    }

    static NotificationCenter getState(FilterPopup popup) {
        return popup.state;
    }


    private static final String[] labels;
    static {
        // Decodes the string table.
        String data = "";
        int length = data.length();
        String[] label = new String[2];
        java.util.Arrays.fill(label, "");
        int labelIndex = 0;
        int chunkLength = '\u0003';
        int i = -1;

        while (length > 0) {
            i++;
            char[] chunks = data.substring(i, i + chunkLength).toCharArray();
            int j = 0;

            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 127;
                }

                chunks[j] = (char) (chunks[j] ^ (110 ^ mask));
                j++;
            } while (j < chunks.length);

            String plain = (new String(chunks)).intern();
            label[labelIndex++] = plain;

            i += chunkLength;
            if (i < length) {
                chunkLength = data.charAt(i);
                continue;
            }
            break;
        }

        labels = label;
    }
}
