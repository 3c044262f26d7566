/*
 * Loads a directory of media files into TrackRecord entries and reports status on a label. load
 * shows a first status text, then checks the path. If the path is not a directory, load switches
 * to an error style and stops. Otherwise it hands itself, the entries list and the directory to a
 * FileLoadWorker. collectFiles walks the tree recursively, adding a record per file and skipping
 * directories named like the filter or like a fixed table entry. Every label text and font name
 * comes from the TEXT table, built once by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class FolderLoader
{

	/**
	 * Created empty by the constructor. setEntries replaces the list reference rather than copying
	 * it.
	 */
	private List<TrackRecord> entries = null;

	public PropertyStore getModel()
	{
		return this.model;
	}

	PropertyStore		 model	  = null;

	public void setEntries(List<TrackRecord> entries)
	{
		this.entries = entries;
	}

	public List<TrackRecord> getEntries()
	{
		return entries;
	}

	public int count = 0;


	JLabel       label    = null;
	private File directory = null;
	private String       filter   = null;
	ProgressPanel callback = null;
	boolean loading = false;
	/**
	 * Five strings. Every slot is filled first, so a slot the decoding loop never reaches is
	 * non-null.
	 */
	private static final String[] TEXT;

	// decodes the packed string table
	static
	{
		// Chunks are read from the packed text. The first length comes from the initial chunk
		// value, and each later chunk is preceded by one character giving its length. When the
		// first block runs out, a second block with its own key and first length is read. The loop
		// ends after that block.
		String[] table = new String[5];
		java.util.Arrays.fill(table, "");
		int index = 0;
		String packed = "";
		int chunk = ':';
		int key = 125;
		int pos = 0;
		while (pos < packed.length())
			{
				table[index++] = decode(packed.substring(pos, pos + chunk), key);
				pos += chunk;
				if (pos < packed.length())
					{
						chunk = packed.charAt(pos);
						pos++;
					}
				else if (key == 125)
					{
						// second packed block
						packed = "";
						chunk = '\u0017';
						key = 121;
						pos = 0;
					}
				else
					{
						break;
					}
			}
		TEXT = table;
	}

	/**
	 * Each character is XORed with key ^ mask, where mask cycles through seven values by position.
	 * The result is interned.
	 */
	private static String decode(String part, int key)
	{
		char[] chars = part.toCharArray();
		int i = 0;
		do
			{
				int mask;
				switch (i % 7)
					{
						case 0:
							mask = 83;
							break;
						case 1:
							mask = 32;
							break;
						case 2:
							mask = 10;
							break;
						case 3:
							mask = 48;
							break;
						case 4:
							mask = 10;
							break;
						case 5:
							mask = 52;
							break;
						default:
							mask = 101;
							break;
					}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
		while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The filter is lower-cased here. A null filter means no directory is skipped by the filter
	 * name.
	 */
	public FolderLoader(File aDirectory, JLabel _label, String theFilter, ProgressPanel panel)
	{
		this.directory = aDirectory;
		this.label = _label;
		this.callback = panel;
		this.filter = null;
		if (theFilter != null) { this.filter = theFilter.toLowerCase(); }
		this.entries = new ArrayList<>();
	}





	/**
	* Collect files from filesystem
	*     <p>
	*     Recurse through the supplied directories, adding every file found to the target list.
	*     Directories matching the filter are skipped.
	*
	* @param root           The initial directory
	* @param target         List which will be populated with files and returned; created when null
	* @param cbLoadProgress Callback receiving the progress fraction and the number of files collected
	* @return the populated list
	*/
	final List<TrackRecord> collectFiles(File root, List<TrackRecord> target, BiConsumer<Float, Integer> cbLoadProgress)
		{
			// A null callback becomes a no-op, so the loop and the recursion never need to check
			// for it.
			if (cbLoadProgress == null) { cbLoadProgress = (pct, count) -> {}; }
			if (target == null) { target = new ArrayList<>(); }
			File[] files = root.listFiles(MediaTools.mediaFilter);
			int count = 0;
			// Progress is relative to the current directory's listing, while the second value
			// counts the whole tree. Example: the third of four entries reports 0.75 along with
			// every record collected so far. Directories advance count but report nothing.
			int total = files.length;
			for (File file : files)
				{
					count++;
					if (file.isDirectory())
						{
							if ((filter != null) && file.getName().equalsIgnoreCase(filter)) { continue; }
							if (file.getName().equalsIgnoreCase(TEXT[4])) { continue; }
							// The recursion shares the same target list and callback, so records
							// from all depths land in one list.
							collectFiles(file, target, cbLoadProgress);
							continue;
						}
					target.add(new TrackRecord(file));
					cbLoadProgress.accept((float) count / total, target.size());
				}
			return target;
		}

	
	/**
	 * Uses its parameter, not the directory given to the constructor.
	 */
	public void load(File directory)
	{


		label.setText(TEXT[0]);
		label.setFont(new Font(TEXT[1], Font.BOLD, 12));
		label.setForeground(Color.ORANGE);
		if ((directory == null) || !directory.isDirectory())
			{
				label.setText(TEXT[3]);
				label.setFont(new Font(TEXT[2], Font.BOLD, 12));
				label.setForeground(Color.RED);
				return;
			}

		new FileLoadWorker(this, entries, directory).execute();

	}

}
