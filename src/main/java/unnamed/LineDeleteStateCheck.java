package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Checks for DELETE recordState with attached equipment.
 * 
 *
 */
public class LineDeleteStateCheck implements Issue {
	
	/** this issues category type */
	private Category type = Category.LINECHECK_STATE_DELETE_WITH_EQUIPMENT;
	
	/** the source name */
	private String name;
	
	/** the line index of the issue */
	private int index;
	
	/** the index in the line where the error was encountered */
	private int errorIndex = -1;
	
	/** container for the recordstate */
	private String value = "";
	
	/** subject, empty if not given */
	private String subject = "";
	
	/** detail, empty if not given */
	private String detail = "";
	
	/** record state for which subject and detail are checked */
	private static final String checkedState;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 43;
				break;
			case 1:
				mask = 92;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 27;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 8;
				break;
			default:
				mask = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ (41 ^ mask));
			i++;
		}
		chars = "DELETE".toCharArray();
		checkedState = new String(chars).intern();
	}
	
	public LineDeleteStateCheck(String name, int index, String result, String subject, String detail) {
		this.name = name;
		this.index = index;
		
		if(Strings.isNotEmpty(result))
			this.value = result;
		
		if(Strings.isNotEmpty(subject))
			this.subject = subject;
		
		if(Strings.isNotEmpty(detail))
			this.detail = detail;
	}

	@Override
	public Category getCategory() {
		return this.type;
	}
	
	@Override
	public boolean isHidden() {

		// whether subject or detail is set
		boolean hasSubjectValue = false;
		
		// check if the value is the checked state
		if(this.value.equals(checkedState)) {
			
			// check if any value is set for subject and detail
			hasSubjectValue = Strings.isNotEmpty(this.subject) || Strings.isNotEmpty(this.detail);
		
		} 
		
		// value is set
		if(!Strings.isEmpty(this.value) && hasSubjectValue) {
			return false;	// issue
		} else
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
