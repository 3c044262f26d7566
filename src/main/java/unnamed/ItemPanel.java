/*
 * Runs a two-step mouse workflow that collects two locations and turns them into one combined
 * vector. createSteps declares both steps, and isAcceptable refuses a second location equal to the
 * first. fetchInput then reads stored items 0 and 1 and combines them through Geometry2.
 * processResult reports nothing back. Labels, names and the error text all come from the string
 * table that the static block fills.
 */
package unnamed;

import unnamed.Location;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

public class ItemPanel extends Workflow {

	public ItemPanel(){}

	public ItemPanel(List<MenuEntry> menuItems, int mask)
	{
		super(menuItems, mask);
	}

	public ItemPanel(JToolBar toolBar, int mask)
	{
		super(toolBar, mask);
	}

	@Override
	public List<ResourceConfig> createSteps()
	{
		// Both steps use Event2, and each pairs a message built from one table entry with a second
		// table entry.
		ResourceConfig
			entries[] = {
		new ResourceConfig(Event2.class, new Messages(strings2[0]), strings2[4]),
		new ResourceConfig(Event2.class, new Messages(strings2[6]), strings2[3]),
		};
		return CollectionUtil.toList(entries);
	}

	@Override
	protected boolean usesMouse() {
		return true;
	}

	@Override
	public Messages getLabel()
	{
		return new Messages(strings2[1]);
	}

	@Override
	public String getName()
	{
		return strings2[2];
	}

	@Override
	public ResourceModule getContext()
	{
		return AppContext3.getInstance().getModule();
	}

	/**
	 Rejects a second value that equals the first one.
	 */
	@Override
	public boolean isAcceptable(Object value)
	{
		if (!super.isAcceptable(value))
		{
			return false;
		}
		// Only the value offered at position 1 is compared with the stored first item; other
		// positions pass once the superclass accepts them.
		if (index != 1)
		{
			return true;
		}
		Location
			location = this.getItem(0), next = NumberUtil.toValue(value);
		if (location.equals(next))
		{
			Log.logger.error(strings2[5]);
			return false;
		}
		return true;
	}

	@Override
	public Object fetchInput()
	{
		// Both steps must already hold items; an item list shorter than two makes getItem fail
		// here.
		return new Vector3(Geometry2.combine(this.getItem(0), this.getItem(1)));
	}

	@Override
	protected Result processResult(Object value)
	{
		return Result.SILENT;
	}

	public Location getItem(int index)
	{
		// Converts the stored raw item with NumberUtil.toValue; index must lie within items.
		return NumberUtil.toValue(items.get(index));
	}

	private static final String[] strings2;

	// Decodes the string table.
	static
	{
		String[]
			strings = new String[7];
		java.util.Arrays.fill(strings, "");
		int
			count = 0;
		String
			data = "";
		int
			dataLength = data.length();
		char
			chunkLength = '\u001a';
		int
			key = 26;
		boolean
			lastBlock = false;
		for(int i = -1; dataLength > 0;)
		{
			i++;
			char[]
				chars = data.substring(i, i + chunkLength).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch (k % 7)
				{
					case 0: mask = 38; break;
					case 1: mask = 75; break;
					case 2: mask = 78; break;
					case 3: mask = 43; break;
					case 4: mask = 89; break;
					case 5: mask = 77; break;
					default: mask = 112;
				}
				// Each char is XORed with key ^ mask, and mask repeats every seven positions.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			}
			while (k < chars.length);
			strings[count++] = new String(chars).intern();
			i += chunkLength;
			if (i < dataLength)
			{
				// The char right after a chunk gives the next chunk's length, and decoded chunks
				// fill strings in order.
				chunkLength = data.charAt(i);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			// second block, decoded with another key
			data = "";
			dataLength = data.length();
			chunkLength = '<';
			i = -1;
			key = 103;
			lastBlock = true;
		}
		strings2 = strings;
	}

}
