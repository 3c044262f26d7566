/*
 * Renders a tree node as a panel with a fixed-width label on the west and a row of icon labels in
 * the centre. The west label shows the text of one named property of the node's data. Each icon
 * label belongs to one configured column name and shows the node's icon only when the node has a
 * non-null value for that column. The icon size is derived from the tree's current row height on
 * every render. The inherited renderer label is updated, but the panel is the component returned.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class TreeIconRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * This must be declared before the icon fields, because static fields initialise in textual
	 * order and those fields read the array.
	 */
	private static final String[] strings = decodeStrings();
	private static final Icon closedIcon = (Icon) UIManager.get(strings[2]);
	private static final Icon openIcon = (Icon) UIManager.get(strings[0]);
	/**
	 * The negative top inset draws each icon two pixels higher.
	 */
	private Border emptyBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	JPanel panel;
	JLabel spacerLabel;
	List<String> columnNames;
	List<JLabel> labels = new ArrayList<>();
	String propertyName;
	int width;
	/**
	 * The constructor replaces this default, and each render replaces it again with the tree's row
	 * height.
	 */
	int rowHeight = 16;
	
	public TreeIconRenderer(List<String> columnNames, String propertyName, int width, int rowHeight) {
		this.columnNames = columnNames;
		this.propertyName = propertyName;
		this.width = width;
		this.rowHeight = rowHeight;
		
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		
		JPanel labelContainer = new JPanel();
		labelContainer.setOpaque(false);
		
		for (String s : columnNames) {
			JLabel jl = new JLabel(new ImageIcon());
			labels.add(jl);
			labelContainer.add(jl);
		}
		
		panel.add(labelContainer, BorderLayout.CENTER);
		spacerLabel = new JLabel(" ");
		// The width argument fixes only the label's preferred width; BorderLayout stretches a west
		// component vertically, so the zero height has no effect.
		spacerLabel.setPreferredSize(new Dimension(width, 0));
		panel.add(spacerLabel, BorderLayout.WEST);
		
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// This updates the inherited label's state only; its return value is discarded.
		super.getTreeCellRendererComponent(tree, node, leaf, expanded, leaf, row, hasFocus);
		// Throws ClassCastException unless the node is a MutableTreeTableNode holding a
		// NodeTransferable.
		NodeTransferable userObject = (NodeTransferable) ((MutableTreeTableNode) node).getUserObject();
		// One renderer instance paints every row, so labels left visible by the previous node must
		// be hidden first.
		for (JLabel l : labels) {
			l.setVisible(false);
		}
		
		rowHeight = tree.getRowHeight();
		
		int i = 0;
		// The labels were created in the same order as columnNames, so index i pairs each name
		// with its label.
		for (String columnName : columnNames) {
			JLabel jl = labels.get(i);
			Object prop = null;
			boolean found;
			try {
				// A lookup that throws counts as a missing value, and the label stays hidden.
				prop = userObject.getData(columnName);
				found = true;
			} catch (Exception ex) {
				found = false;
			}
			if (prop != null && found) {
				// Every matching column shows the same node icon, sized five pixels below the row
				// height, for example 11 for a 16-pixel row.
				Icon icon = ((IconProvider) userObject.getNode()).getIcon(rowHeight - 5);
				jl.setVisible(icon != null);
				if (icon != null) {
					jl.setBorder(emptyBorder);
					jl.setIcon(icon);
				}
			}
			i++;
		}
		
		
		
		setOpenIcon(openIcon);
		setClosedIcon(closedIcon);
		// The constructor made the panel opaque; clearing that here lets the tree's background
		// show through.
		panel.setOpaque(false);
		
		
		Object prop = null;
		try {
			prop = userObject.getData(propertyName);
		} catch (Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
		
		// The text is replaced only when a value exists, otherwise the label keeps the text from
		// the last node rendered.
		if (prop != null) try {
			spacerLabel.setText(prop.toString());
		} catch (Exception ex) {
			throw ex;
		}
		
		
		return panel;
	}
	
	// Decodes the packed string table.
	private static String[] decodeStrings() {
		// When the packed data is empty the loop never runs, and indices 0 and 2 receive the
		// UIManager keys read by the icon fields.
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 26;
		int pos = -1;
		int key = 3;
		boolean lastBlock = false;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			String segment = packed.substring(pos, pos + segmentLength);
			decoded[count++] = decode(segment, key);
			pos += segmentLength;
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
			} else if (lastBlock) {
				return decoded;
			} else {
				packed = "";
				packedLength = packed.length();
				segmentLength = 26;
				pos = -1;
				key = 96;
				lastBlock = true;
			}
		}
		decoded[0] = "Tree.openIcon";
		decoded[2] = "Tree.closedIcon";
		return decoded;
	}
	
	/**
	 * Uses the same XOR scheme as ResourceTableModel but with its own seven masks.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 61;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 38;
				break;
			default:
				mask = 63;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	
	/**
	 * The next render overwrites this value with the tree's row height.
	 */
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}
	
}
