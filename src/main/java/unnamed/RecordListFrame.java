/*
 * Shows the observations of one Group3 as rows of a read-only table, one row per Account2 with its
 * index, offset coordinates, angle in degrees, move type, formatted duration and comment. The
 * static initializer clears the shared debug flag and then decodes the string table. That flag
 * changes how the row loop reads its iterator. The constructor builds and fills everything but
 * does not make the frame visible. Getters expose the session, the group and two name maps, and
 * both OK and Cancel only hide the window.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class RecordListFrame extends JFrame implements KeyHandler, MouseListener
{
	private JPanel contentPanel;
	private JTextField searchField;
	private JTable table;
	private Session3 database = null;
	private Group3 group;
	private DefaultTableModel tableModel;
	private HashMap<String, Activity> tagsByName;
	private HashMap<String, Group3> groupsByName;
	/**
	 * Static, so it is shared by every RecordListFrame; it is read once per constructor call.
	 */
	private static boolean debugMode;
	private static final String[] strings;

	/**
	 * Both steps run once per class load, with the flag cleared before the table is decoded.
	 */
	static
	{
		setDebugMode(false);
		strings = readStrings();
	}

	// Decodes the string table: each blob is a run of chunks, every chunk after the first prefixed by its length.
	private static String[] readStrings()
	{
		String[] result = new String[23];
		java.util.Arrays.fill(result, "");
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { 11, 13 };
		int[] keys = { 121, 100 };
		for (int b = 0; b < blobs.length; b++)
		{
			String blob = blobs[b];
			int chunkLength = firstLengths[b];
			int pos = 0;
			while (pos < blob.length())
			{
				// Chunks fill consecutive slots across both blobs, and after each chunk one char
				// gives the next chunk's length.
				result[count++] = decode(blob.substring(pos, pos + chunkLength), keys[b]);
				pos += chunkLength;
				if (pos >= blob.length())
					break;
				chunkLength = blob.charAt(pos);
				pos++;
			}
		}
		return result;
	}

	/**
	 * Uses the same scheme with its own mask; with key 121, the first char is XORed with 121 ^ 34
	 * = 91. A chunk must hold at least one char, because index 0 is touched before the length
	 * test.
	 */
	private static String decode(String chunk, int key)
	{
		int[] mask = { 34, 13, 115, 55, 101, 127, 14 };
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

	/**
	 * Launch
	 */
	public static void main(String[] args)
	{
		EventQueue.invokeLater(new ListLauncher());
	}

	/**
	 * Only affects frames constructed afterwards, since each constructor reads the flag once for
	 * its row loop.
	 */
	public static void setDebugMode(boolean dbgmode)
	{
		debugMode = dbgmode;
	}

	public static boolean isDebugMode()
	{
		return debugMode;
	}

	public static boolean isNotDebugMode()
	{
		return !isDebugMode();
	}
	
	public Session3 getDatabase()
	{
		return database;
	}
	
	public void setDatabase(Session3 db)
	{
		database = db;
	}
	
	public HashMap<String, Activity> getTagsByName()
	{
		return tagsByName;
	}
	/** The path the list shows. */
	public Group3 getGroup()
	{
		return group;
	}

	public HashMap<String, Group3> getGroupsByName()
	{
		return groupsByName;
	}
	
	public ArrayList<EntryHolder> getEntries()
	{
		// Delegates to the session, so the session must be non-null, set either by the constructor
		// or by setDatabase.
		return database.getEntries();
	}
	
	/**
	 * Create the frame.
	 */
	public RecordListFrame(Session3 db, Group3 grp)
	{
		super();
		
		group = null;
		// Both name maps start empty and are not filled anywhere in this class.
		tagsByName = new HashMap<String,Activity>();
		groupsByName = new HashMap<String,Group3>();
				
		setTitle(strings[12]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[17], strings[14]));
		// The focus listener receives the constructor argument directly, before the database field
		// is assigned below.
		addWindowFocusListener(new DialogFocusRegistrar(this, db));
		
		final JPanel searchPanel = new JPanel();
		contentPanel.add(searchPanel, strings[21]);
		searchPanel.setLayout(new MigLayout("", strings[2], strings[13]));
		
		database = db;
		group = grp;

		// grp must be non-null, because its name is read here to label the search panel.
		searchPanel.add(new JLabel(group.getName()), strings[6]);

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, strings[16]);
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
		Object[] columnNames =
		{
			strings[9], strings[3], strings[18], strings[11], strings[15],
			strings[4], strings[1], strings[0]
		};
		// The model gets the frame and the column names; rows are added below, one per
		// observation.
		tableModel = new ReadOnlyTableModelV(this, null, columnNames);
		table = new RecordTable(this, tableModel);
						
		// while the static flag is set, the first row is read without checking the iterator
		boolean skipFirstCheck = isDebugMode();
		// With the flag clear, this is an ordinary hasNext/next walk over the group's observations
		// in iteration order.
		for(Iterator<Account2> it = group.getObservations().iterator(); skipFirstCheck || it.hasNext(); skipFirstCheck = false)
		{
			Account2 e = it.next();
			int id = e.getIndex();
			double x = e.getOffset().x;
			double y = e.getOffset().y;
			double z = e.getOffset().z;
			// Converts radians to degrees, e.g. an angle of π/2 becomes 90.0.
			double angle = e.getAngle() * 180.0 / Math.PI;
			String org = e.getMoveType();
			long dur = e.getDuration();
			String note = e.getComment();
			// Only the duration is reformatted; the other values go into the row unchanged, in the
			// same order as the column names above.
			String duration = DurationFormatter.format(dur);
			Object[] row =
				{
					id, x, y, z, angle, org, duration, note
				};
			tableModel.addRow(row);
		}
		
		// The table is placed in the scroll pane only after every row has been added.
		scrollPane.setViewportView(table);
		table.addMouseListener(new DialogMouseListener(this));

		final JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[7]);
				
		JButton okButton = new JButton(strings[20]);
		// OK and Cancel both just hide the frame; nothing from the table is written back.
		okButton.addActionListener(evnt -> RecordListFrame.this.setVisible(false));
		
		buttonPanel.setLayout(new MigLayout("", strings[10], strings[5]));
		buttonPanel.add(okButton, strings[19]);
		
		final JButton cancelButton = new JButton(strings[22]);
		cancelButton.addActionListener(evnt -> RecordListFrame.this.setVisible(false));
		
		buttonPanel.add(cancelButton, strings[8]);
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
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

}
