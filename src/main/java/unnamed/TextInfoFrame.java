package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class TextInfoFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane textPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		
		EventQueue.invokeLater(new TextInfoFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public TextInfoFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);

		textPane = new JTextPane();
		textPane.setContentType(strings[6]);
		textPane.setEditable(false);
		textPane.setOpaque(false);
		contentPanel.add(textPane, BorderLayout.NORTH);

		JTextArea textArea = new JTextArea();
		contentPanel.add(textArea, BorderLayout.CENTER);

		JButton btnNewButton = new JButton(strings[5]);
		btnNewButton.addActionListener(new TextInfoButtonListener(this));
		contentPanel.add(btnNewButton, BorderLayout.SOUTH);
	}

	public void setMessage(String string) {
		textPane.setMaximumSize(new Dimension(100, 50));
		textPane.setText(new StringBuilder(strings[3]).append(string).append(strings[0]).toString());
	}
	
	private static final String strings[];
	// Decodes the string table when the class loads.
	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		outer: while (true) {
			if (sourceLength == 0) { strings = decoded; break; }
			int key = 33;
			offset++;
			String chunk = source.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				boolean checkDone = length > 1;
				while (true) {
					if (checkDone) {
						if (length <= index) {
							String value = new String(chars).intern();
							switch (mode) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < sourceLength) {
									chunkLength = source.charAt(offset);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < sourceLength) {
									chunkLength = source.charAt(offset);
									continue outer;
								}
								source = "";
								sourceLength = "".length();
								chunkLength = '\n';
								offset = -1;
								break;
							}
							key = 30;
							offset++;
							chunk = source.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int mask = key;
					char[] target = chars;
					int position = index;
					while (true) {
						char current = target[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 81;
							break;
						case 1:
							salt = 126;
							break;
						case 2:
							salt = 126;
							break;
						case 3:
							salt = 60;
							break;
						case 4:
							salt = 122;
							break;
						case 5:
							salt = 117;
							break;
						default:
							salt = 97;
							break;
						}
						target[position] = (char) (current ^ (mask ^ salt));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						mask = key;
						target = chars;
						position = key;
					}
				}
			}
		}
		strings[5] = "Close";
	}

}
