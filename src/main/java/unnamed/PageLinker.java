/*
 * Turns a drawing item into a new, editable activity on the session while freezing the original in
 * place. link duplicates the item, copies its drawing property into the copy's label property,
 * locks the source, then registers and selects an activity built around the copy.
 */
package unnamed;

/**
 * Provides linking functionality when using the page linker
 * within two pages.
 */
public class PageLinker {
	public static void link(AppContext2 app, Item item) {
		Session3 dd = null;
		Activity a = null; 
		// Returns without effect if app, item, the controller or the duplicate is null.
		if(app == null || item == null) return;
		dd = app.getController();
		if(dd == null) return;
		Item di = Model.duplicate(item, item.getOwner() == null ? null : item.getOwner().getContext(), null);
		if(di == null) return;
		// A missing drawing property becomes an empty label rather than null.
		String s = (String)di.getProperty(PageLinker.drawingKey);
		s = (s == null) ? "" : s;
		di.setProperty(PageLinker.labelKey, s, false);
		// The source stays fixed so that only the half-transparent copy can be moved, resized or
		// selected.
		item.setMovable(false, true);
		item.setResizable(false, true);
		item.setSelectable(false, true);
		a = new Activity(dd, di);
		a.setColor(di.getFillColor());
		di.setAlpha(0.5f, true);
		di.setMovable(true, true);
		di.setResizable(true, true);
		di.setSelectable(true, true);
		dd.addActivity(a);
		dd.selectActivity(a);
	}
	
	private static final String[] stringTable;

	// decodes the string table
	static {
		String[] table = new String[2];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0011';
		int index = -1;
		while (dataLength > 0) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 47;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 30;
						break;
				}
				chars[k] = (char) (chars[k] ^ (90 ^ mask));
			}
			table[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			break;
		}
		stringTable = table;
		// These two entries are the property keys read by link.
		stringTable[0] = "drawing";
		stringTable[1] = "label";
	}

	/**
	 * Static initializers run in textual order, so this reads stringTable after the block above
	 * has set it.
	 */
	private static final String labelKey = PageLinker.stringTable[1];	
	private static final String drawingKey = PageLinker.stringTable[0];	
}
