package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigReader 
{
	/**
	 * Read the configuration file.
	 * 
	 * @param name name of the file.
	 */
	private void readConfig(String name)
	{
		Map<String, List<String>> configtext = new HashMap<String, List<String>>();
		Map<String, String> config = new HashMap<String, String>();
		
		File file = new File(name);
		
		try (InputStream stream = new FileInputStream(file))
		{
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			boolean readEntry = false;
			String currentEntry = "";
			List<String> currentConfig = null;
			int lineNumber = 0;
			
			String line = null;
			
			while ( (line=br.readLine())!=null )
			{
				lineNumber++;
				if ( line.trim().startsWith(strings[1]) )
				{
					String[] entry   = line.trim().split(" ");
					currentEntry = entry[1];
					int idx = 2;
					boolean loop = idx < entry.length;
					while (loop && !strings[4].equals(entry[idx].trim().toLowerCase())) 
					{
						currentEntry += (" " + entry[idx]);
						idx++;
						if (idx >= entry.length) 
						{
							loop = false;
						}
					}
					readEntry = true;
					currentConfig = new ArrayList<String>();
					configtext.put(currentEntry, currentConfig);
				}
				else if ( line.trim().startsWith(strings[2]) )
				{
					readEntry = false;
				}
				else if (readEntry)
				{
					currentConfig.add(line.trim()); 
					if (line.trim().startsWith(strings[5]))
					{
						String[] temp = line.trim().split(strings[3]);
						String key = temp[0].trim();
						String value = temp[1].trim();
						if (value.startsWith("")) 
						{
							value = value.substring(1);
						}
						config.put(currentEntry, value);
					}
				}
			}
			br.close();
		}
		catch ( Exception exc )
		{
			Log.logger.error(strings[0] + name);
			Log.logger.error(Log.describe(exc));
		}
		
	}	
	
	private static final String[] strings;
	
	static
	{
		// decodes the packed string table: each part is a sequence of length-prefixed, XOR-masked segments
		String[] strs = new String[6];
		java.util.Arrays.fill(strs, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '1';
		int base = 83;
		boolean firstPart = true;
		int pos = -1;
		
		while (packedLength > 0)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int idx = 0;
			do
			{
				int mask;
				switch (idx % 7)
				{
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 3;
						break;
					case 4:
						mask = 4;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 126;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (base ^ mask));
				idx++;
			}
			while (idx < chars.length);
			strs[count++] = new String(chars).intern();
			
			pos += segmentLength;
			if (pos < packedLength)
			{
				segmentLength = packed.charAt(pos);
			}
			else if (firstPart)
			{
				packed = "";
				packedLength = "".length();
				segmentLength = '\u0002';
				pos = -1;
				base = 113;
				firstPart = false;
			}
			else
			{
				break;
			}
		}
		strs[1] = "begin";
		strs[2] = "end";
		strs[3] = "=";
		strs[5] = "value";
      
      strings = strs;
      
	}		
	
}
