package unnamed;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ContentPanel
extends JPanel {

	public void setOwner(Controller owner) {
		this.owner = owner;
	}
	
	public ProgressPanel getBodyPanel() {
		return this.bodyPanel;
	}
	
	private static final long serialVersionUID = 1;

	private ProgressPanel bodyPanel = null;

	private Controller owner;

	private JPanel wrapper = null;


	public ContentPanel(Controller owner) {
		super();
		this.setBorder(null);

		this.owner = owner;
		this.setLayout(new MigLayout(strings[2], strings[7], strings[3]));
		this.wrapper = new JPanel();
		this.add(this.wrapper, strings[0]);
		this.wrapper.setLayout(new MigLayout(strings[6], strings[1], strings[4]));
		this.bodyPanel = new ProgressPanel(false);
		this.wrapper.add(this.bodyPanel, strings[5]);
	}

	/** The panel as the content of a dialog of its own ({@code dialog}), with no controller. */
	public ContentPanel(java.awt.Window dialog) {
		this((Controller) null);
	}

	/** The panel as the content tab of a schedule window ({@code entry}: the schedule entry shown, null for none). */
	public ContentPanel(AppContext2 context, EntryHolder entry) {
		this((Controller) null);
	}

	private JScrollPane scrollPane;
	private final java.util.Calendar calendar = java.util.Calendar.getInstance();
	private final Context3 context = new Context3();
	private final Result2 result = new Result2();

	/** The time at the middle of the panel. */
	public java.util.Calendar getCalendar() {
		return calendar;
	}

	/** The panel's view state. */
	public Context3 getContext() {
		return context;
	}

	/** What the panel's last pass collected. */
	public Result2 getResult() {
		return result;
	}

	/** Shows {@code time} stepping by {@code unit} (a Calendar field), {@code offset} pixels right of the middle. */
	public void scrollTo(java.util.Calendar time, int unit, double offset) {
		calendar.setTimeInMillis(time.getTimeInMillis() - (long) (offset * context.zone));
		context.scale = unit;
		repaint();
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/** The height the panel needs: its preferred height, at least that of the scroll pane's view. */
	public int computeHeight() {
		int height = getPreferredSize().height;
		return scrollPane == null ? height : Math.max(height, scrollPane.getViewport().getExtentSize().height);
	}

	private static final String[] strings;
	// decodes the string table: every character is xored with the block key and a mask chosen by its position
	static {
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int counter = 0;

		String stringData = "";
		int strLength = stringData.length();
		char chunkLength = '$';
		int position = -1;
		outer:
		while(strLength > 0){
			int key = 116;
			position++;
			String chunk = stringData.substring(position, position+chunkLength);
			int stage = -1;
			while(true){
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch(index%7) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 55;
						break;
					default:
						mask = 60;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while(index < chars.length);

				String intermediateString = new String(chars).intern();
				switch(stage) {
				case 0:
					decoded[counter++] = intermediateString;
					position += chunkLength;
					if(position < strLength) {
						chunkLength = stringData.charAt(position);
						break;
					}
					break outer;
				default:
					decoded[counter++] = intermediateString;
					position += chunkLength;
					if(position < strLength) {
						chunkLength = stringData.charAt(position);
						continue outer;
					}
					stringData = "";
					strLength = stringData.length();
					chunkLength = 5;
					position = -1;
					break;
				}
				key = 22;
				position++;
				chunk = stringData.substring(position, position+chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}


} // class
