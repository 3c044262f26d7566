package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import geometry.TableRow;
import geometry.Point3;
import net.miginfocom.swing.MigLayout;

public class FormPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField keyField;
	private JTextField codeField;
	private JTextField nameField;
	FormPanel self;
	private static int sizeLimit;
	private JTextField valueField;
	private JTable table;
	private static final String[] strings;
	static {
		// Two packed blocks of length-prefixed chunks, each chunk XOR-decoded with a rotating mask.
		String[] decoded = new String[83];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 88;
		boolean secondBlock = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 107;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0011';
			pos = -1;
			key = 80;
			secondBlock = true;
		}
		strings = decoded;
		sizeLimit = 400;
	}
	
	/**
	 * Create the panel.
	 */
	public FormPanel() {
		self = this;
		setLayout(new MigLayout(strings[42], strings[50], strings[36]));
		JPanel mainToolBarPanel = new JPanel();
		add(mainToolBarPanel, strings[60]);
		mainToolBarPanel.setLayout(new MigLayout(strings[48], strings[33], strings[4]));
		JPanel item = new JPanel();
		mainToolBarPanel.add(item, strings[78]);
		item.add(new JToggleButton(""));
		JPanel item2 = new JPanel();
		mainToolBarPanel.add(item2, strings[58]);
		item2.setLayout(new MigLayout("", strings[15], strings[37]));
		JToggleButton item_5 = new JToggleButton("");
		item2.add(item_5, strings[34]);
		JToggleButton item_6 = new JToggleButton("");
		item2.add(item_6, strings[45]);
		String s = Editor.getValue();
		JToggleButton item_7 = new JToggleButton("");
		item2.add(item_7, strings[82]);
		JButton item_8 = new JButton("");
		item2.add(item_8, strings[29]);
		JCheckBox item_9 = new JCheckBox(strings[20]);
		mainToolBarPanel.add(item_9, strings[67]);
		JPanel mainInputDisplayPanel = new JPanel();
		mainInputDisplayPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(mainInputDisplayPanel, strings[25]);
		mainInputDisplayPanel.setLayout(new MigLayout("", strings[10], strings[51]));
		JPanel codeAttributePanel = new JPanel();
		mainInputDisplayPanel.add(codeAttributePanel, strings[2]);
		codeAttributePanel.setLayout(new MigLayout(strings[48], strings[43], strings[74]));
		JLabel codeLabel = new JLabel(strings[0]);
		codeAttributePanel.add(codeLabel, strings[46]);
		codeField = new JTextField();
		codeField.setColumns(10);
		codeAttributePanel.add(codeField, strings[75]);
		JPanel valueAttributePanel = new JPanel();
		mainInputDisplayPanel.add(valueAttributePanel, strings[65]);
		valueAttributePanel.setLayout(new MigLayout(strings[48], strings[14], strings[41]));
		JLabel valueLabel = new JLabel(strings[23]);
		valueAttributePanel.add(valueLabel, strings[49]);
		valueField = new JTextField();
		valueField.setColumns(10);
		valueAttributePanel.add(valueField, strings[76]);
		JPanel keyAttributePanel = new JPanel();
		mainInputDisplayPanel.add(keyAttributePanel, strings[80]);
		keyAttributePanel.setLayout(new MigLayout(strings[48], strings[14], strings[5]));
		JPanel panel_4 = new JPanel();
		keyAttributePanel.add(panel_4, strings[39]);
		panel_4.setLayout(new MigLayout(strings[48], strings[47], strings[66]));
		JLabel keyLabel = new JLabel(strings[44]);
		panel_4.add(keyLabel, strings[21]);
		JToggleButton button = new JToggleButton("");
		panel_4.add(button, strings[57]);
		button.setHorizontalTextPosition(2);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setIcon(IconLoader.loadIconFromDirAndName(strings[26], strings[61], 16));
		button.setSelectedIcon(IconLoader.loadIconFromDirAndName(strings[16], strings[9], 16));
		keyField = new JTextField();
		keyAttributePanel.add(keyField, strings[32]);
		keyField.setColumns(10);
		JPanel panel_2 = new JPanel();
		mainInputDisplayPanel.add(panel_2, strings[53]);
		panel_2.setLayout(new MigLayout(strings[48], strings[14], strings[68]));
		JPanel panel_3 = new JPanel();
		panel_2.add(panel_3, strings[39]);
		panel_3.setLayout(new MigLayout(strings[48], strings[18], strings[13]));
		JLabel lblNewLabel = new JLabel(strings[19]);
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel_3.add(lblNewLabel, strings[1]);
		JToggleButton toggleButton = new JToggleButton("");
		panel_3.add(toggleButton, strings[70]);
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		toggleButton.setHorizontalTextPosition(2);
		toggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton.setFocusPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setBorderPainted(false);
		toggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleButton.setIcon(IconLoader.loadIconFromDirAndName(strings[16], strings[63], 16));
		toggleButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(strings[16], strings[55], 16));
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[38]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_2.add(textArea, strings[32]);
		JPanel panel_5 = new JPanel();
		mainInputDisplayPanel.add(panel_5, strings[11]);
		panel_5.setLayout(new MigLayout(strings[48], strings[14], strings[28]));
		JLabel label_2 = new JLabel(strings[59]);
		panel_5.add(label_2, strings[12]);
		nameField = new JTextField();
		panel_5.add(nameField, strings[7]);
		nameField.setColumns(10);
		JButton button_1 = new JButton(strings[17]);
		panel_5.add(button_1, strings[72]);
		JPanel bottomInputPanel = new JPanel();
		add(bottomInputPanel, strings[69]);
		bottomInputPanel.setLayout(new MigLayout("", strings[14], strings[41]));
		JLabel locationLabel = new JLabel(strings[40]);
		bottomInputPanel.add(locationLabel, strings[27]);
		BaseToolPanel locationPanel = new BaseToolPanel(Messages.DEFAULT, false, ItemFactory.POSITION3, EditMode.ENABLED, null);
		bottomInputPanel.add(locationPanel, strings[32]);
		locationPanel.setPoint((TableRow) new Point3(500480.123, 600879.345, 7000.678));
		JPanel rightPanel = new JPanel();
		add(rightPanel, strings[71]);
		rightPanel.setLayout(new MigLayout("", strings[10], strings[10]));
		JScrollPane scrollPane = new JScrollPane();
		rightPanel.add(scrollPane, strings[39]);
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		table.setModel(new ColumnClassTableModelX(this,
				new Object[][] {
						{null, null, null, null, ""},
						{null, null, null, null, null},
						{null, null, null, null, null},
						{null, null, null, null, null},
				},
				new String[] {
						strings[52], strings[30], strings[79], strings[24], strings[62]
				}
				));
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		JPanel bottomPanel = new JPanel();
		add(bottomPanel, strings[3]);
		bottomPanel.setLayout(new MigLayout("", strings[6], strings[56]));
		
		JLabel statusLabel = new JLabel(strings[35]);
		bottomPanel.add(statusLabel, strings[27]);
		
		JLabel lblNewLabel_2 = new JLabel(strings[8]);
		bottomPanel.add(lblNewLabel_2, strings[22]);
		
		JLabel lblNewLabel_3 = new JLabel(strings[54]);
		bottomPanel.add(lblNewLabel_3, strings[81]);
		
		JLabel label_4 = new JLabel(strings[31]);
		bottomPanel.add(label_4, strings[64]);
		
		JLabel lblNewLabel_4 = new JLabel(strings[77]);
		bottomPanel.add(lblNewLabel_4, strings[73]);
		if(s != null)
		Counter.setCount(Counter.getCount() + 1);
	}
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new FormPanelLauncher());
	}
}
