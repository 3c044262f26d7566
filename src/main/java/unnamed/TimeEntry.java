/*
 * Holds one time span as start and end Calendars, plus a label, name, active flag and an ordered
 * list of distinct Item2 objects. Accessors turn these into text for export, duration values in
 * days, and a describe string built from a static label table filled once at class load. drawItems
 * asks every item to draw itself within the entry's span and records this entry into the shared
 * Result2 for each item that reports a hit.
 */
package unnamed;

import annotations.Exported;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;

public class TimeEntry {
	
	private String name = "";

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	

	private boolean active = false;
	
	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }	
	
	public Object resolve(String key) {
		// Lookup is delegated to Resolver with this entry as the target object.
		return Resolver.resolve(key, this);
	}

	@Exported
	public Object resolveText(String key) {
		// A null result becomes an empty string, so callers always receive non-null text.
		Object val = resolve(key);
        if (val == null)
            return new String("");
    	 return val.toString();
	}	
	
	
	
	
	//
	// Constants
	//
	
	private static final int SECONDS_PER_DAY = 86400;
	private static final int MINUTES_PER_DAY = 1440;
	
	//
	// Attributes
	//
	
	protected AppContext4 context;
	protected Session3 config;
	
	public Session3 getConfig() { return config; }		
	public void setConfig(Session3 config) { this.config = config; }	
	/**
	 * Derived from config rather than the context field; null when no config is set.
	 */
	public AppContext4 getContext() { return (config != null) ? config.getContext() : null; }
	
	//
	// Constructors
	//
	
	public TimeEntry(Session3 config) {
		this.config = config;
	}
	
	//
	// Fields
	//

	private String label = "";
	private Calendar start;
	private Calendar end;
	
	@Exported
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }

	public String getDetail() { return ""; }
	
    public Calendar getStart() { return start; }
	/** The day number (days since 1970) of the entry's start. */
	public int getStartIndex() { return (int) (start.getTimeInMillis() / 86_400_000L); }
	public void setStart(Calendar start) { this.start = start; }

    public Calendar getEnd() { return end; }
	public void setEnd(Calendar end) { this.end = end; }
	
    /**
     * Both format methods need the corresponding Calendar to be set.
     */
    public String formatStart(String format) { return DateFormatter.format(start.getTime(), format); }
	public String formatEnd(String format) { return DateFormatter.format(end.getTime(), format); }
	
	public double getDurationDays() { 
		// Worked example: a 90-minute span is 5,400,000 ms, which gives 90 whole minutes and 90 /
		// 1440 = 0.0625 days; leftover seconds are dropped by the integer division.
		long start_long = start.getTimeInMillis();
		long end_long = end.getTimeInMillis();
		// whole minutes first, then converted to days
		return (((end_long - start_long) / 60000) / (double) MINUTES_PER_DAY);
	}
	public String getDurationText() { return Double.toString(getDurationDays()); }
	/**
	 * The cast truncates, so 1.75 days is formatted as 1 and any span under a day as 0.
	 */
	public String getDurationLabel() { return FormBuilder.formatDuration((long)getDurationDays()); }
	
	
	private ArrayList<Item2> items = new ArrayList<Item2>();
	public ArrayList<Item2> getItems() { return items; }	
	
	@Exported
	public String getFirstText() { return ((items != null && items.size() >=1) ? items.get(0).getText() : ""); }
	@Exported
	public String getSecondText() { return ((items != null && items.size() >=2) ? items.get(1).getText() : ""); }	
	
	@Exported
	public String getFirstDetail() { return ((items != null && items.size() >=1) ? items.get(0).getRelated().getText() : ""); }
	@Exported
	public String getSecondDetail() { return ((items != null && items.size() >=2) ? items.get(1).getRelated().getText() : ""); }	
	
	/**
	 * Duplicates, as judged by the list's contains, are rejected and reported with false; accepted
	 * items keep insertion order.
	 */
	public boolean addItem(Item2 item) { 
		if (!items.contains(item)) {
			items.add(item);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false when the item is absent, so callers can tell whether anything changed.
	 */
	public boolean removeItem(Item2 item) {
		if (items.contains(item)) {
			items.remove(item);
			return true;
		}
		return false;
	}

	public boolean drawItems(boolean baseOnEntryTime, App.Point2 item, Graphics2D g2d, Calendar startingPointTime, Context3 bundle, Result2 result, int modeMask) {
		boolean found = false;
		int index = 0;
		// Every item is drawn even after a hit, and the entry is added once per hit, so two
		// matching items put it into result.entries twice.
		while (index < items.size()) {
			if (items.get(index).draw(baseOnEntryTime, item, g2d, this, result, startingPointTime, bundle, modeMask, start, end)) {
				found = true;
				if (result.entries == null)
					result.entries = new ArrayList();	
				result.entries.add(this);	
			}
			index++;
		}		
		return found;
	}
	
	public String describe() {
		final String[] strings = getStrings();
		 // Requires start and end to be set, because both are formatted further down.
		 String descr = labels[1] + label + labels[8];
		 descr += labels[12];
		 descr += labels[9] + getFirstText() + labels[10];
		 descr += labels[0] + getSecondText() + labels[2];
		 descr += labels[13];
		 descr += labels[6];
		 descr += labels[3] + DateFormatter.format(start.getTime(), labels[5]) + labels[11] + DateFormatter.format(end.getTime(), labels[4]) + labels[2];
		 descr += labels[7] + getDurationDays() + labels[2];
		 // getStrings is non-null after class load, so the counter only advances if
		 // setStrings(null) was called at some point.
		 if (strings == null) { Counter.setCount(Counter.getCount() + 1); }
		 return descr;
	}
	
	private static String[] strings;
	private static final String[] labels;
	static {
		// decodes the label table: two length-prefixed segments, each xor-ed with a rotating key
		final String[] labels_temp = new String[14];
		int index = 0;
		// Installs a three-element array so getStrings is non-null once the class has loaded.
		setStrings(new String[3]);
		String str = "";
		int l = str.length();
		int offset = 11;
		int base = 63;
		int i = -1;
		// Prefilling with empty strings leaves any slot the loop never reaches usable rather than
		// null.
		java.util.Arrays.fill(labels_temp, "");
		while (l > 0) {
			// Reads the next chunk starting after the current position; the first chunk of the
			// first segment is 11 chars long.
			char[] array = str.substring(++i, i + offset).toCharArray();
			for (int j = 0; j < array.length; j++) {
				int k;
				switch (j % 7) {
				case 0: k = 119; break;
				case 1: k = 89; break;
				case 2: k = 30; break;
				case 3: k = 48; break;
				case 4: k = 60; break;
				case 5: k = 66; break;
				default: k = 92; break;
				}
				array[j] ^= base ^ k;
			}
			labels_temp[index++] = new String(array).intern();
			// When more text remains, the char following the chunk gives the next chunk's length.
			if ((i += offset) < l) {
				offset = str.charAt(i);
				continue;
			}
			// base switches to 24 for the second segment, so reaching its end stops the loop.
			if (base == 24)
				break;
			str = "";
			l = str.length();
			// The second segment starts with a chunk of 33 chars and a different base, and its
			// decoded entries continue filling the same array.
			offset = 33;
			i = -1;
			base = 24;
		}
		labels = labels_temp;
	}
	
	/**
	 * Shared by all instances and read by EntryGroup as well, so replacing it affects every
	 * caller.
	 */
	public static void setStrings(String[] strings) { TimeEntry.strings = strings; }
	public static String[] getStrings() { return strings; }
}
