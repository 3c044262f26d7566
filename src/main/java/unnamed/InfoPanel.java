package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InfoPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private ProgressPanel controller = null;
	private Controller context;

	private JPanel innerPanel;
	private InfoLabel infoLabel;

	public ProgressPanel getController()
	{
		return controller;
	}
	
	public InfoLabel getInfoLabel()
	{
		return infoLabel;
	}
	
	public void setInfoText(String text)
	{
		infoLabel.setText(text);
	}
	
	public void setContext(Controller bottomPanelController)
	{
		this.context = bottomPanelController;
	}

	public InfoPanel(Controller context1)
	{
		this.context = context1;

		setLayout(new MigLayout(strings[7], strings[0],
				strings[3]));

		innerPanel = new JPanel();
		Counter[] cache = FilterPanel2.getSharedState();
		add(innerPanel, strings[5]);
		{
			innerPanel.setLayout(new MigLayout(strings[10],
					strings[2], strings[9]));

			infoLabel = new InfoLabel("");
			{
				infoLabel.setLabelFont(new Font(strings[1],
						Font.PLAIN, fontSize));
				innerPanel.add(infoLabel,
						strings[4]);
			}

			JButton cancelButton = new JButton("");
			cancelButton.setEnabled(false);
			cancelButton.setVisible(false);
			cancelButton.setSize(30, 50);
			cancelButton.setIcon(IconLoader.loadIconFromDirAndName(strings[12],
					strings[8], 12));
			innerPanel.add(cancelButton, strings[11]);
			cancelButton.addActionListener((ActionEvent e) -> {
			});
		}
		if (cache != null) {
			int count = Counter.getCount();
			Counter.setCount(++count);
		}
	}
	
	private static final int fontSize = 11;
	private static final String title;

	private static final String[] strings;
	
	// Decodes the obfuscated string table in two passes.
	static
	{
		String[] values = new String[13];
		java.util.Arrays.fill(values, "");
		int index = 0;

		String data = "";
		int encryptedIndex = data.length();
		char key = '\u0006';
		int offset = -1;
		int round = 2;
		boolean secondPass = false;

		while (encryptedIndex > 0)
		{
			offset++;

			String encrypted = data.substring(offset, offset + key);
			char[] buffer = encrypted.toCharArray();
			int bufferLength = buffer.length;

			int i = 0;
			do
			{
				char mask = switch (i % 7)
				{
					case 0 -> (char) 116;
					case 1 -> (char) 27;
					case 2 -> (char) 34;
					case 3 -> (char) 100;
					case 4 -> (char) 77;
					case 5 -> (char) 14;
					default -> (char) 68;
				};

				buffer[i] ^= (char) ((round ^ mask));
				i++;
			}
			while (i < bufferLength);

			values[index++] = new String(buffer).intern();
			offset += key;

			if (offset < encryptedIndex)
			{
				key = data.charAt(offset);
				continue;
			}

			if (secondPass)
				break;

			data = "";
			encryptedIndex = data.length();
			key = (char) 14;
			offset = -1;
			round = 76;
			secondPass = true;
		}

		strings = values;
		title = strings[6];
	}
}
