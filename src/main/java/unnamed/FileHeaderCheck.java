/*
 * Checks a file's header column names against the declared order of FileHeaderKey, reported as an
 * Issue in category FILECHECK_HEADER. The constructor stores the source name, line index and
 * names, and isHidden does the checking: it returns true when every name is a FileHeaderKey at its
 * own ordinal position. An unknown name is logged and gives false.
 */
package unnamed;

import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

public class FileHeaderCheck implements Issue {
	
	private Category type = Category.FILECHECK_HEADER;
	
	private String name;
	
	private int index;
	
	private String[] names = null;
	
	private static final String errorMessage;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 5;
				break;
			case 1:
				mask = 75;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 126;
				break;
			case 4:
				mask = 38;
				break;
			case 5:
				mask = 70;
				break;
			default:
				mask = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ (87 ^ mask));
			i++;
		}
		errorMessage = new String(chars).intern();
	}
	
	public FileHeaderCheck(String name, int index, String[] names) {
		this.name = name;
		this.index = index;
		this.names = names;
	}
	
	@Override
	public Category getCategory() {
		return this.type;
	}
	
	@Override
	public boolean isHidden() {
		
		// A count that differs from the key count is allowed only if every key except path occurs
		// somewhere in the names.
		if(names.length != FileHeaderKey.values().length) {
			
			if(!matchesNames(names))
				return false;
		} 
		
		for(int i = 0; i < this.names.length; i++) {
			try {
				// valueOf throws for a name that is not a constant. That exception is caught
				// below, so an unknown name ends the check as false.
				FileHeaderKey key = FileHeaderKey.valueOf(names[i]);
				
				if(key == null) { // name does not match any of the expected names
					return false;
				} else { // check if order matches
					if(key.ordinal() != i)
						return false;
				}
			} catch (Exception e) {
				Log.logger.error(errorMessage, names[i]);
				return false;
			}
		}
		
		return true;
		
	}
	
	private boolean matchesNames(String[] names) {
		// The containment test works on the joined text, so a key name found inside a longer entry
		// also counts as present.
		String stringRep = Arrays.toString(names);
		
		for(FileHeaderKey key : FileHeaderKey.values()) {
			if(stringRep.contains(key.name())) {
				continue;
			} else if(FileHeaderKey.path.name().equals(key.name())) {
				continue;
			} else
				return false;
		}
		
		return true;
		
	}
	
	@Override
	public Map<String, EventListener> getHandlers() {
		return new HashMap<String, EventListener>(); 
	}
	
	@Override
	public String getSourceName() {
		return this.name;
	}

	@Override
	public int getLine() {
		return this.index;
	}
	
}
