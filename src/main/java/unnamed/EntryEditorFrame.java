/*
 * Shows a window that edits one timed entry held by an EntryHolder. It loads the holder's content
 * when its kind is 1, lets the user change a description and pick a time, and on OK writes the
 * entry back through setContent. Labels and layout constraints come from a static string table
 * that is decoded once when the class loads, with two slots set directly. The Time button stores
 * its picker in a field that the OK handler reads later, so a picked date only takes effect if
 * Time was pressed before OK.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame extends JFrame implements KeyHandler, MouseListener
{
	private JPanel contentPanel;
	private Session3 database;
	/**
	 * Set only by the Time button and null until it is pressed; the OK handler checks for null
	 * before copying a date.
	 */
	private DateTimePickerDialog selectedTime;
	EntryHolder owner;
	/**
	 * Null unless the holder's kind is 1 or OK has already run; OK creates a fresh TimedEntry
	 * while it is still null.
	 */
	private TimedEntry entry;
	/**
	 * Every label and MigLayout constraint in this frame is read from this table by index.
	 */
	private static final String[] strings = readStrings();

	// Decodes the string table: each blob is a run of chunks, every chunk after the first prefixed by its length.
	private static String[] readStrings()
	{
		// Every slot is filled before decoding, so a slot that no chunk reaches is still non-null.
		String[] result = new String[37];
		java.util.Arrays.fill(result, "");
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { 25, 11 };
		int[] keys = { 60, 22 };
		for (int b = 0; b < blobs.length; b++)
		{
			String blob = blobs[b];
			int chunkLength = firstLengths[b];
			int pos = 0;
			while (pos < blob.length())
			{
				// Chunks land in consecutive slots, and count carries over from the first blob to
				// the second.
				result[count++] = decode(blob.substring(pos, pos + chunkLength), keys[b]);
				pos += chunkLength;
				if (pos >= blob.length())
					break;
				// The char after a chunk is read as a number giving the next chunk's length, and
				// pos++ skips it.
				chunkLength = blob.charAt(pos);
				pos++;
			}
		}
		// These two are set after decoding and override whatever the blobs put at those indices.
		result[4] = "OK";
		result[10] = "Time";
		return result;
	}

	/**
	 * XORs each char with key ^ mask[index % 7], so the mask repeats every seven chars; with key
	 * 60, the first char is XORed with 60 ^ 66 = 126. The do-while touches index 0 before testing
	 * the length, so a chunk must hold at least one char.
	 */
	private static String decode(String chunk, int key)
	{
		int[] mask = { 66, 29, 54, 117, 112, 89, 101 };
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	public static void main(String[] args)
	{
		EventQueue.invokeLater(new EditorLauncher());
	}

	/**
	 * Create the frame.
	 */
	public EntryEditorFrame(Session3 db, EntryHolder own)
	{
		super();
		String keyspace;

		owner = null;
		entry = null;
		setTitle(strings[18]);
		
		contentPanel = new JPanel();
		database = db;
		owner = own;
		// Without a holder the constructor stops here, leaving a titled frame with no content pane
		// set, no controls, and nothing shown.
		if (owner == null) return;

		final JPanel EntryHolderPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", strings[9], strings[34]));
		contentPanel.add(EntryHolderPanel, strings[30]);
		setContentPane(contentPanel);
		addWindowFocusListener(new PanelFocusListener(this, database));
		// Only kind 1 is read as a TimedEntry; for any other kind the form starts blank and OK
		// replaces the holder's content with a new entry.
		if (owner.getKind() == 1)
			entry = (TimedEntry)owner.getContent();
		EntryHolderPanel.setLayout(new MigLayout("", strings[14], strings[33]));
		EntryHolderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		EntryHolderPanel.add(new JLabel(strings[31]), strings[24]);
		
		final JTextField descriptionText = new JTextField();
		descriptionText.setText((entry != null) ?entry.getDescription():"");
		descriptionText.setColumns(10);
		EntryHolderPanel.add(descriptionText, strings[22]);
		
		EntryHolderPanel.add(new JLabel(strings[35]), strings[26]);
		
		JButton selectedTimeButton = new JButton(strings[10]);
		selectedTimeButton.addActionListener(evnt -> 
		{
			// The picker is seeded with the entry's start time, or the current moment when there
			// is no entry; each press replaces the previous picker.
			EntryEditorFrame.this.selectedTime = new DateTimePickerDialog(
					2, (entry != null) ?entry.getStartTime().getTime():new Date());
		});
		EntryHolderPanel.add(selectedTimeButton, strings[25]);
		
		final JPanel panel = new JPanel();
		contentPanel.add(panel, strings[11]);
		
		JButton okButton = new JButton(strings[4]);
		okButton.addActionListener(evnt -> 
		{
			String str = descriptionText.getText();
			if (entry == null)
				entry = new TimedEntry();
			entry.setDescription(str);
			// Start and end both receive the same picked date; if nothing was picked, the existing
			// times are kept.
			if (EntryEditorFrame.this.selectedTime != null) {
				entry.getStartTime().setTime(EntryEditorFrame.this.selectedTime.getDate());
				entry.getEndTime().setTime(EntryEditorFrame.this.selectedTime.getDate());
			}
			// The owner is updated before the frame hides, and the frame is hidden rather than
			// disposed, so it can be shown again.
			owner.setContent(entry);
			EntryEditorFrame.this.setVisible(false);
		});
		panel.setLayout(new MigLayout("", strings[28], strings[3]));
		panel.add(okButton, strings[0]);
				
		JButton cancelButton = new JButton(strings[27]);
		cancelButton.addActionListener(evnt -> 
		{
			EntryEditorFrame.this.setVisible(false);
		});
		panel.add(cancelButton, strings[15]);
		
		keyspace = "";
		keyspace = "";
		int flags = KeyEvent.VK_SPACE;
		keyspace = strings[17];
		String key = strings[12];
		String iconPath = keyspace;
		String tooltip = keyspace;
		String functionId = keyspace;
		String actionName = keyspace;
		String actionClass = null;
		// The button gets a Messages built from describe(), a NoOpEntryEditorAction, and VK_SPACE
		// as flags; icon path, tooltip, function id and action name all share one table entry.
		Messages messages = new Messages(describe());
		JButton descriptionButton = ButtonFactory.createButton
			(null, iconPath, tooltip, functionId, actionName, key, actionClass, new NoOpEntryEditorAction(EntryEditorFrame.this, ""), messages, flags);
		descriptionButton.setSelected(false);
		panel.add(descriptionButton, strings[21]);
		
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		// The pack() call at the end sizes the window from this preferred size, replacing the
		// 450x300 set by setBounds.
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		// Closing the window disposes it, while OK and Cancel only hide it.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}
	
	/**
	 * Joins table entries in a fixed order; strings[36] is never null because readStrings fills
	 * every slot, so the info part is always inserted between strings[5] and strings[8].
	 */
	public String describe()
	{
		String info = strings[36];
		
		String description = strings[13];
		description = description + strings[2];
		if (info != null)
		{
			description = description + strings[5] + info + strings[8];
		}
		description = description + strings[19];
		description = description + strings[6];
		description = description + strings[20];
		description = description + strings[16];
		description = description + strings[32];
		description = description + strings[1];
		description = description + strings[7];
		description = description + strings[29];
		return description;
	}
	
	@Override
	public boolean handleKey(KeyEvent e)
	{
		// Every key is reported as handled; the Control case does nothing.
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_CONTROL:
			break;
		}
		return true;
	}
	
	/**
	 * The MouseListener callbacks do nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

}
