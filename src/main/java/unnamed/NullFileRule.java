package unnamed;

import java.io.File;

import geometry.Transform;

public final class NullFileRule implements AppState
{
	protected static final ExtensionFileType[] patterns;
	
	private static final int[] MASKS = { 106, 81, 90, 6, 95, 73, 20 };
	
	private static final String[] strings = decodeStrings();
	
	static
	{
		patterns = new ExtensionFileType[] { new ExtensionFileType(strings[1]) };
	}
	
	private static String[] decodeStrings()
	{
		String[] result = new String[5];
		java.util.Arrays.fill(result, "");
		int count = decodeChunk("", '\b', 91, result, 0);
		decodeChunk("", '\u0006', 112, result, count);
		return result;
	}
	
	// The data is a run of segments; each following segment is preceded by a char holding its length.
	private static int decodeChunk(String data, int firstLength, int key, String[] out, int index)
	{
		int length = firstLength;
		int position = 0;
		
		while (position < data.length())
		{
			out[index++] = unmask(data.substring(position, position + length), key);
			position += length;
			
			if (position >= data.length())
			{
				return index;
			}
			
			length = data.charAt(position);
			position++;
		}
		return index;
	}
	
	private static String unmask(String segment, int key)
	{
		char[] chars = segment.toCharArray();
		int i = 0;
		
		do
		{
			chars[i] = (char) (chars[i] ^ (key ^ MASKS[i % 7]));
			i++;
		}
		while (i < chars.length);
		
		return new String(chars).intern();
	}
	
	@Override
	public String getDisplayName() { return null; }
	
	@Override
	public Messages getSettings() { return DEFAULT_SETTINGS; }
	
	@Override
	public String toString() { return strings[4]; }
	
	@Override
	public FileGroup getKind() { return FileGroup.NONE; }
	
	@Override
	public ExtensionFileType[] getPatterns() { return patterns; }
	
	@Override
	public boolean isDirectory() { return false; }
	
	@Override
	public String getLabel() { return strings[0]; }
	
	@Override
	public boolean reportFile(File file, SceneObject2 holder, MultiValueStore store, Transform transform)
	{
		store.add(strings[3], strings[2]);
		return false;
	}
	
	@Override
	public boolean acceptsItem(FileFilter2 imageFileType)
	{
		return false;
	}

	@Override
	public boolean matchesItem(FileFilter2 imageFileType)
	{
		return false;
	}
	
	@Override
	public boolean isFolder()
	{
		return false;
	}

	@Override
	public Group2 getEntry(DocumentLoader path)
	{
		return null;
	}

	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public boolean isHidden()
	{
		return true;
	}

	@Override
	public FileGroup getLocation()
	{
		return FileGroup.NONE;
	}
}
