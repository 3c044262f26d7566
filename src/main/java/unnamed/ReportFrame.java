package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class ReportFrame implements Supplier<JFrame>
{
	final JFrame frame;
	// GUI
	private JPanel contentPanel;

	private JLabel messageLabel;
	private JLabel pathLabel;

	private static final String[] strings;

	// Decodes the string table used by this class
	static
	{
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '2';
		int position = -1;
		java.util.Arrays.fill(decoded, "");
		if (dataLength == 0)
			strings = decoded;
		else
		outer: while (true)
		{
			int key = 126;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int mode = -1;
			while (true)
			{
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int state;
				if (charCount <= 1)
				{
					state = 0;
				}
				else
				{
					state = 1;
				}
				while (true)
				{
					if (state != 0)
					{
						int savedLimit = limit;
						char[] savedBuffer = buffer;
						int savedKey = currentKey;
						limit = savedLimit;
						if (savedLimit <= index)
						{
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (currentMode)
							{
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(position);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0007';
									position = -1;
									break;
							}
							key = 14;
							position++;
							chunk = data.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						state = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] source = buffer;
					int cursor = index;
					while (true)
					{
						char[] target = source;
						int targetIndex = cursor;
						int keyValue = xorKey;
						char original = source[cursor];
						int mask;
						switch (index % 7)
						{
							case 0:
								mask = 78;
								break;
							case 1:
								mask = 58;
								break;
							case 2:
								mask = 2;
								break;
							case 3:
								mask = 2;
								break;
							case 4:
								mask = 83;
								break;
							case 5:
								mask = 127;
								break;
							default:
								mask = 95;
								break;
						}
						target[targetIndex] = (char) (original ^ (keyValue ^ mask));
						index++;
						if (currentKey != 0)
						{
							state = 1;
							break;
						}
						xorKey = currentKey;
						source = buffer;
						cursor = currentKey;
					}
				}
			}
		}
	}

	public ReportFrame(final Component parent, CheckUtils scheduledTree)
	{
		frame = new JFrame(strings[2] + scheduledTree.getName() + strings[6]);

		contentPanel = new JPanel();
		final int[] sessionIds = MainWindow3.getSessionIds();

		// Create the main GUI
		frame.setContentPane(this.contentPanel);
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.contentPanel.setLayout(new MigLayout("", strings[3], strings[16]));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new MigLayout("", strings[11], strings[7]));
		contentPanel.add(messagePanel, strings[13]);
		messageLabel = new JLabel(strings[9]);
		messagePanel.add(messageLabel, strings[12]);
		//
		// Link to the checked file
		//
		Path fileName = scheduledTree.getPath().getFileName();
		pathLabel = new JLabel(
				strings[0] + fileName + strings[18] + strings[17]
		);

		pathLabel.setToolTipText(scheduledTree.getPath().toString());
		messagePanel.add(pathLabel, strings[15]);

		pathLabel.addMouseListener(new PathMouseListener(this, scheduledTree));
		//
		// Create the section-panel, which contains all sections
		//
		JPanel innerSectionsPanel = new JPanel();
		JScrollPane sectionsPanel = new JScrollPane(innerSectionsPanel);
		sectionsPanel.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		sectionsPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollBar x = sectionsPanel.getVerticalScrollBar();
		x.setUnitIncrement(10 * x.getUnitIncrement());

		innerSectionsPanel.setLayout(new BoxLayout(innerSectionsPanel, BoxLayout.Y_AXIS));
		String messageFirst = strings[10] + scheduledTree.getName();
		setMessage(messageFirst);
		addSections(scheduledTree.getResults(), innerSectionsPanel);

		innerSectionsPanel.add(Box.createVerticalGlue());
		// add scroll pane
		contentPanel.add(sectionsPanel, strings[1]);

		JLabel lblSection = new JLabel(strings[14]);
		lblSection.setHorizontalAlignment(SwingConstants.CENTER);
		sectionsPanel.setColumnHeaderView(lblSection);

		JPanel abortButtonPanel = new JPanel();
		this.contentPanel.add(abortButtonPanel, strings[8]);
		abortButtonPanel.setLayout(new BoxLayout(abortButtonPanel, BoxLayout.X_AXIS));
		abortButtonPanel.add(Box.createHorizontalGlue());

		final JButton nextButton = new JButton(Messages.format(strings[5], new Object[0]));
		nextButton.addActionListener(aiEvent -> frame.setVisible(false));
		abortButtonPanel.add(nextButton);
		// pack the frame
		frame.pack();
		frame.setLocationRelativeTo(parent);
		frame.setSize(new Dimension(screenSize.width / 3, 2 * screenSize.height / 3));
		if (Counter.current() == 0)
		{
			MainWindow3.setSessionIds(new int[3]);
		}
	}

	public void show()
	{
		frame.setVisible(true);
		frame.toFront();
		frame.repaint();
		frame.requestFocus();
	}

	private void addSections(ReportWriter2 rw, JPanel sectionsPanel)
	{
	    final int[] sessionIds = MainWindow3.getSessionIds();
		for (Category category : Category.values())
		{
			if (rw == null)
			{
				Log.logger.error(strings[4]);
				return;
			}
			List<Issue> issues = rw.getIssues(category);
			List<Issue> visibleIssues = new ArrayList<>();
			int visibleCount = 0;

			for (Issue issue : issues)
			{
				if (!issue.isHidden())
				{
					visibleIssues.add(issue);
					visibleCount++;
				}
			}
			if (visibleCount != 0) {
                addGroup(sectionsPanel, category, visibleCount, visibleIssues);
            }
        }
    }

	private void addGroup(JPanel sectionsPanel, Category category, int count, List< Issue > issues)
	{
	    int[] sessionIds = MainWindow3.getSessionIds();
        CategoryLabel label = new CategoryLabel(category);

		StringBuilder textBuilder = new StringBuilder();
		String lastSrc = "";
		List<Integer> lines = new ArrayList<>();
		// Each group starts with the count of issues within that group
		textBuilder.append(CategoryLabel.formatCount(count));

		for (Issue issue : issues)
		{
			if (!Strings.isEmpty(lastSrc) && !lastSrc.equals(issue.getSourceName()))
			{
				if (Strings.isNotEmpty(lastSrc)) {
                    textBuilder.append(CategoryLabel.formatSource(lastSrc));
                    textBuilder.append(CategoryLabel.formatLines(lines));
                }
				lines.clear();
			}
			lines.add(issue.getLine());
			lastSrc = issue.getSourceName();
		}
		textBuilder.append(CategoryLabel.formatSource(lastSrc));
		textBuilder.append(CategoryLabel.formatLines(lines));

		label.setContent(textBuilder.toString());
		sectionsPanel.add(label);
	}

	public void setMessage(String message)
	{
		setMessages(new String[]{ message });
	}

	public String getMessage()
	{
		return messageLabel.getText();
	}

	public void setMessages(String[] messages)
	{
	    int[] sessionIds = MainWindow3.getSessionIds();
		StringBuilder lines = new StringBuilder("");
		for (String message : messages)
		{
			lines.append(message + "\n");
		}
		messageLabel.setText(lines.toString());
		messageLabel.repaint();
	}

	@Override
	public JFrame get()
	{
		return frame;
	}
}
