package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Checks for DONE recordState without attached equipment.
 * 
 *
 */
public class LineDoneStateCheck implements Issue {
	
	/** this issues category type */
	private Category type = Category.LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT;
	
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
				mask = 112;
				break;
			case 1:
				mask = 2;
				break;
			case 2:
				mask = 18;
				break;
			case 3:
				mask = 89;
				break;
			case 4:
				mask = 4;
				break;
			case 5:
				mask = 100;
				break;
			default:
				mask = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ (96 ^ mask));
			i++;
		}
		chars = "DONE".toCharArray();
		checkedState = new String(chars).intern();
	}
	
	public LineDoneStateCheck(String name, int index, String result, String subject, String detail) {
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

		// whether neither subject nor detail is set
		boolean isEmpty = false;
		
		// check if the value is the checked state
		if(this.value.equals(checkedState)) {
			
			// check if neither subject nor detail is set
			isEmpty = Strings.isEmpty(this.subject) && Strings.isEmpty(this.detail);
		
		} 
		
		// value is set
		if(!Strings.isEmpty(this.value) && isEmpty) {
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
