package unnamed;

import annotations.Exported;
import geometry.Point2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;

	/**
	 * A time period on the Gantt.
	 */
	public class TimePeriod implements Exportable {
		private String text = "";
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		
		private boolean active = false;

		/**
		 * Gets the active state.
		 * @return the active boolean
		 */
		public boolean isActive() {
			return active;
		}
		/**
		 * Sets the active state.
		 * @param active the active state boolean
		 */
		public void setActive(boolean active) {
			this.active = active;
		}   
		/**
		 * Looks up a value by name.
		 */
		public Object lookup(String aName) {
			return Resolver.resolve(aName, this); 
		}
		/**
		 * Looks up a value by name and returns it as text.
		 */
		@Exported
		public Object lookupText(String aName) {
			Object result = lookup(aName);
			if (result == null)
				result = new String("");
			return result.toString();
		}
		
		protected Session3 parent;
		public Session3 getParent() {
			return parent;
		}
		public void setParent(Session3 parent) {
			this.parent = parent;
		}
		
		public AppContext4 getRootView() {
			return ((parent != null) ? parent.getView() : null);
		}   
		public TimePeriod(Session3 aParent) {
			super();
			parent = aParent;
		}
		
		//-----  "Interface" Exportable  -----------------------------------------------
		protected AppContext4 view;
		/**  
		 * The label for the entry  
		 */
		private String label = "";
		@Exported
		public String getLabel() {return label; }
		public void setLabel(String aLabel) { label = aLabel; }
		
		/**  
		 * The subtitle for the entry  
		 */
		@Exported
		public String getSubtitle() {return "" ; }
		
		/**  
		 * The footer for the entry  
		 */
		public String getFooter() {return ""; }
		
		/**  
		 * Gets the 'heading' for the line with the specified name. 
		 */
		@Exported
		public String getHeading(String aName) {return "";  }
		
		/**  
		 * Gets the item detail for the item with the specified name. 
		 */
		@Exported
		public String getDetail(String aName) {return ""; }
		//-------------------------------------------------------------------------------
		
		private Calendar start;
		public Calendar getStart() {
			return start;
		}
		public void setStart(Calendar start) {
			this.start = start;
		}
		private Calendar end;
		public Calendar getEnd() {
			return end;
		}
		public void setEnd(Calendar end) {
			this.end = end;
		}
		public String formatStart(String aFormat) {
			return DateFormatter.format(start.getTime(), aFormat);
		}
		public String formatEnd(String aFormat) {
			return DateFormatter.format(end.getTime(), aFormat);
		}
		/**
		 * Gets the duration in days.
		 * @return double indicating number of days (fractional)
		 */
		public double getDurationDays() {
			long s = start.getTimeInMillis();
			long l = end.getTimeInMillis();
			double result = (l - s) / (60 * 1000); //Duration in minutes
			result = result / (24d * 60d); //Duration in days (fractional)
			return result;
		}
		
		/**
		 * Gets the formatted time duration in days (fractional)
		 */
		public String getDurationText() {
			return "" + getDurationDays();  
		}
		@Exported
		public String getDurationLabel() {
			return FormBuilder.formatDuration((long) getDurationDays());  
		}
		///////////////////////////////////////////////////////////////////////////
		private ArrayList<GanttTask> items = new ArrayList<GanttTask>();
		public ArrayList<GanttTask> getItems() {
			return items;
		}
		 
		@Exported
		public String getFirstItemName() {
			return ((items == null || items.size() < 1) ? "" : items.get(0).getName());
		}
		
		@Exported
		public String getSecondItemName() {
			return ((items == null || items.size() < 2) ? "" : items.get(1).getName());
		}
		///////////////////////////////////////////////////////////////////////////
		private ArrayList<Activity> tags = new ArrayList<Activity>();
		public ArrayList<Activity> getTags() {
			return tags;
		}
		 
		@Exported
		public String getFirstTagName() {
			return ((tags == null || tags.size() < 1) ? "" : tags.get(0).getDrawing().getName());
		}
		
		@Exported
		public String getSecondTagName() {
			return ((tags == null || tags.size() < 2) ? "" : tags.get(1).getDrawing().getName());
		}
		///////////////////////////////////////////////////////////////////////////
		public boolean addTag(Activity aTag) {
			if (!tags.contains(aTag)) {
				tags.add(aTag);
				return true;
			}
			return false;
		}
		public boolean removeTag(Activity aTag) {
			if (tags.contains(aTag)) {
				tags.remove(aTag);
				return true;
			}
			return false;
		}
		///////////////////////////////////////////////////////////////////////////
		public boolean addItem(GanttTask aTag) {
			if (!items.contains(aTag)) {
				items.add(aTag);
				return true;
			}
			return false;
		}
		public boolean removeItem(GanttTask aTag) {
			if (items.contains(aTag)) {
				items.remove(aTag);
				return true;
			}
			return false;
		}
		
		/**
		 * Renders the Gantt items.
		 */
		public boolean renderItems(boolean aMode, Point2 aPosition, Graphics2D g2dObject, Calendar curr, Context3 aContext, EventHolder aCollector, int aWidth) {
			String shared = getSharedKey();
			boolean result = false;
			// Without a shared key the first item is rendered before the size check
			for (int i = 0; (shared == null && i == 0) || i < items.size(); i++) {
				GanttTask next = items.get(i);
				if (next.paintRange(aMode, aPosition, g2dObject, this, aCollector, curr, aContext, aWidth, start, this.end)) {
					 ArrayList<TimePeriod> pos = aCollector.periods;
					 if (pos == null) {
						 pos = new ArrayList<TimePeriod>();
						 aCollector.periods = pos;
					 }
					 pos.add(this);
					 result = true;
				}
			}
			return result; 
		}

		/**
		 * Gets a text description of this time entry.
		 * @return a text description.
		 */
		public String describe() {
			String result = strings[0] + label + strings[12];
			result += strings[8];
			result += strings[7] + getFirstItemName() + strings[1];
			result += strings[9] + getSecondItemName() + strings[5];
			result += strings[10]; 
			String shared = getSharedKey();
			
			//Tags
			result += strings[9] + getFirstTagName() + strings[5];
			result += strings[9] + getSecondTagName() + strings[5];
			result += strings[11]; 
			
			//Dates
			result += strings[13] + DateFormatter.format(start.getTime(), strings[3]) + strings[2] + DateFormatter.format(end.getTime(), strings[6]) + strings[5];
			result += strings[4] + getDurationDays() + strings[5];
			if (shared == null) Globals.setCounter(Globals.getCounter() + 1);
			return result;
		}

		private static String sharedKey;
		
		public static void setSharedKey(final String aKey) {
			sharedKey = aKey;
		}
		
		public static String getSharedKey() {
			return sharedKey;
		}
		
		private static final String[] strings = implmentationValues();
		
		/**
		 * Defines internal string table.
		 * 
		 * @return a string array as string table.
		 */
		private static String[] implmentationValues() {
			String[] result = new String[14];
			java.util.Arrays.fill(result, "");
			int index = 0;
			setSharedKey("");
			String buffer = "";
			int length = buffer.length();
			char size = 24;
			int offset = -1;
			int key = 73;
			boolean last = false;
			while (length > 0) {
				offset++;
				result[index++] = decode(buffer.substring(offset, offset + size), key);
				if ((offset += size) < length) {
					// Each following entry is prefixed with its length
					size = buffer.charAt(offset);
				} else if (last) {
					return result;
				} else {
					// Continue with the second block
					last = true;
					buffer = "";
					length = buffer.length();
					size = 12;
					offset = -1;
					key = 40;
				}
			}
			return result;
		}
		
		/**
		 * Decodes one entry of the string table.
		 */
		private static String decode(String value, int key) {
			char[] works = value.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 31;
						break;
					case 1:
						mask = 5;
						break;
					case 2:
						mask = 95;
						break;
					case 3:
						mask = 104;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 27;
						break;
				}
				works[i] = (char) (works[i] ^ (key ^ mask));
				i++;
			} while (i < works.length);
			return new String(works).intern();
		}
	};
