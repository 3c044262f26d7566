/*
 * Holds the state of one scene element: two element lists, an optional node and target, transform
 * and offset data, and display flags. toString and collectValues together build a text listing of
 * selected fields. collectValues maps each key from the string table to one field's current value
 * and falls back to default text. withTarget stores a new Event2 and returns this, so calls can be
 * chained. The class is marked deprecated.
 */
package unnamed;

import annotations.Nullable;
import unnamed.Location;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneElement {

	/**
	 * Set at the end of the static block from table entry 6, so it is ready once the class is
	 * initialized.
	 */
	public static final String defaultName;

	private static final String[] STRINGS;

	// Decodes the string table.
	static
	{
		String[]
			strings = new String[23];
		java.util.Arrays.fill(strings, "");
		int
			count = 0;
		String
			data = "";
		int
			dataLength = data.length();
		char
			chunkLength = '\u001b';
		int
			key = 50;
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
					case 0: mask = 39; break;
					case 1: mask = 80; break;
					case 2: mask = 71; break;
					case 3: mask = 46; break;
					case 4: mask = 26; break;
					case 5: mask = 73; break;
					default: mask = 97;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			}
			while (k < chars.length);
			// Chunks are stored in read order, so an entry's index depends on where its chunk sits
			// in the data.
			strings[count++] = new String(chars).intern();
			i += chunkLength;
			if (i < dataLength)
			{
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
			chunkLength = '\u001e';
			i = -1;
			key = 11;
			lastBlock = true;
		}
		STRINGS = strings;
		// Must follow the STRINGS assignment, because it reads from that table.
		defaultName = STRINGS[6];
	}

	final private ElementList firstList;
	final private ElementList secondList;

	public int
			indices[] = null;

	public Object
			userData = null;

	public boolean
			dirty = false;

	/**
	 * Stays null until setNode is called; hasNode reports whether it is set.
	 */
	@Nullable private Item node = null;

	public ElementList getFirstList()
	{
		return firstList;
	}

	public ElementList getSecondList()
	{
		return secondList;
	}


	@Nullable
	public Item getNode()
	{
		return node;
	}


	/**
	 Returns the position of the target's owner, or {@code null} if there is no target.
	 */
	@Nullable
	public Location getTargetPosition()
	{
		// Calls getTarget twice and expects the target's owner to be non-null.
		return this.getTarget() != null ? this.getTarget().getOwner().getPosition() : null;
	}

	/**
	 @see #getTargetPosition() */
	@Nullable
	public Event2 getTarget()
	{
		return target;
	}

	@Nullable
	private Event2 target = null;

	/**
	 Stores a copy of {@code target}, or {@code null}.
	 */
	public SceneElement withTarget(Event2 target) {

		if (Component2.debug && target != null) {
			Log.logger.debug(STRINGS[14] + target);
		}

		// Stores a new Event2 built from the argument rather than the argument itself; passing
		// null clears the target.
		this.target = target != null ? new Event2(target) : null;
		return this;
	}


	@Override
	public String toString()
	{
		// The output follows this key order, one entry per key, so nine entries in all.
		String[]
			fields = {
				STRINGS[6],STRINGS[9],STRINGS[10],STRINGS[16],STRINGS[8],STRINGS[18],STRINGS[20],STRINGS[4],STRINGS[0],
		};

		StringBuilder
			stringBuilder = new StringBuilder();
		List<String>
			list = collectValues(fields);
		for(String string : list)
		{
			// Every entry is preceded by the separator, so the result begins with a separator.
			stringBuilder.append(STRINGS[22]);
			stringBuilder.append(string);
		}
		return stringBuilder.toString();
	}


	public String
			label = null;

	public Object
			payload = null,
			attachment = null;

	public Shape3DNode source = null;

	/**
	 Defaults to {@code new Transform3D()}.
	 */
	public Transform3D
			transform = new Transform3D();

	/**
	 Defaults to {@code new Location()}.
	 */
	public Location offset = new Location();

	public Location
			origin = null;

	public Vector3
			bounds = null;

	public PickOutcome
			options = new PickOutcome();

	public double
			offsetX = 0D, offsetY = 0D,
			zoom = 1D;


	public boolean visible = false;

	public boolean enabled = true,
			locked = false;

	public Item
			secondaryNode;


	/**
		{@link #collectValues(String[])} uses {@link SceneObject2#describe()}. */
	public SceneObject2 extra = null;

	/**
	 Pairs each field key with the current value of that field; keys that name no field get the default text.
	 */
	public List<String> collectValues(String[] parameters)
	{
		List<String>
			list = new ArrayList<>();
		for(String parameter : parameters)
		{
			// This default text stays when a key matches no branch or the referenced object is
			// null.
			String
				value = STRINGS[3];
			if (parameter.equals(STRINGS[1]))
			{
				if (options != null)
				{
					value = options.toString();
				}
			}
			else if (parameter.equals(STRINGS[15]))
			{
				value = Boolean.toString(this.visible);
			}
			else if (parameter.equals(STRINGS[19]))
			{
				if (secondaryNode != null)
				{
					value = secondaryNode.describe();
				}
			}
			else if (parameter.equals(STRINGS[17]))
			{
				if (source != null)
				{
					// Expects source's model to be non-null.
					value = source.getModel().getName();
				}
			}
			else if (parameter.equals(STRINGS[11]))
			{
				value = Boolean.toString(this.locked);
			}
			else if (parameter.equals(STRINGS[5]))
			{
				Item
					item = getNode();
				if (item != null)
				{
					value = item.describe();
				}
			}
			else if (parameter.equals(STRINGS[13]))
			{
				if (getTarget() != null)
				{
					value = getTarget().toString();
				}
			}
			else if (parameter.equals(STRINGS[7]))
			{
				value = this.offset.toString();
			}
			else if (parameter.equals(STRINGS[21]))
			{
				if (extra != null)
				{
					value = extra.describe();
				}
			}
			else if (parameter.equals(STRINGS[2]))
			{
				if (firstList != null)
				{
					value = firstList.toString();
				}
			}
			else if (parameter.equals(STRINGS[12]))
			{
				if (secondList != null)
				{
					value = secondList.toString();
				}
			}
			// Joining key, an empty string and the value with spaces gives two spaces between
			// them, so key "k" and value "v" become "k  v".
			list.add(String.join(" ", parameter, "", value));
		}
		return list;
	}


	public SceneElement() {
		// Both lists are created only here and are final, so the getters return non-null lists.
		this.firstList = new ElementList();
		this.secondList = new ElementList();
	}

	public boolean hasOptions()
	{
		// A null options object counts as having no options.
		return options == null ? false : options.isValid();
	}

	public boolean hasNode()
	{
		return node != null ? true : false;
	}


	public void setNode(@Nullable Item i)
	{
		this.node = i;
	}


}
