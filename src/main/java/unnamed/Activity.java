package unnamed;

import annotations.Exported;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

public class Activity implements ContextMenuProvider, Evaluator {
	
	/**
	 * Returns a reference to the application model object.
	 * @return The application model object.
	 */
	public Session3 getOwner() {
		return owner;
	}
	public void setOwner(Session3 owner) {
		this.owner = owner;
	}
public Controller getModel() { return (owner != null) ? owner.getController() : null; }
	
	/**
	 * Returns a reference to the drawing of this activity.
	 * @return The drawing of this activity.
	 */
	public Item getDrawing() {
		return drawing;
	}
	
	/**
	 * Return the color of this activity (drawing).
	 */
	public Color getColor() {
		return (drawing == null) ? Color.YELLOW : drawing.getFillColor();
	}
	
	/**
	 * Change the color of the activity to reflect the activation state.
	 * @param active true when the activity is active, false otherwise.
	 */
	private void applyColor(boolean active) {
		if(drawing == null) return;
		if(active) {
			drawing.setColor(Color.RED, false, false);
			if(Activity.getCurrentKey() != null) {
				drawing.setColor(this.getColor(), false, false);
			}
		} else {
			drawing.setColor(getColor(), false, false);
		}
		drawing.update();
		drawing.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
	}
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void toggleActive() {
		boolean a = active;
		for(GanttTask ts : items) {
			if(ts.isExpanded()) {
				a = !active;
				break;
			}
		}
		if(a) {
			active = !active;
			applyColor(active);
		}
	}
	
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Returns a list of GanttTask objects of this activity.
	 * @return A list of GanttTask objects of this activity.
	 */
	public ArrayList<GanttTask> getItems() {
		return items;
	}

	/**
	 * Sets the collection of task names present in the activity.
	 * @param names A collection of task names present in the activity.
	 */
	public void setNames(ArrayList<String> names) {
		this.names.clear();
		if(names != null) {
			this.names.addAll(names);
		}
	}
	
	/**
	 * Return a list of task names present in the activity.
	 * @return A list of task names present in the activity.
	 */
	public ArrayList<String> getNames() {
		return names;
	}
	
	/**
	 * Returns a list of labels of items present in the activity.
	 * Without items, the stored names are returned instead. 
	 * @return A list of item labels.
	 */
	public ArrayList<String> getItemLabels() {
		ArrayList<String> l = new ArrayList<String>();
		if(items == null || items.size() == 0) {
			l.addAll(names);
			return l;
		}
		for(GanttTask ts : items) {
			l.add(ts.getName());
			
		}
		return l;
	}
	
	/**
	 * Creates an empty activity.
	 */
	public Activity() { }
	
	/**
	 * Creates an activity, referencing the owning model application.
	 * @param owner The application model object.
	 */
	public Activity(Session3 owner) {
		this.drawing = null;
		this.owner = owner;
	}

	/**
	 * Creates an activity, referencing the provided drawing item on the page
	 * and the model application.
	 * @param owner The application model object.
	 * @param drawing The drawing of the activity.
	 */
	public Activity(Session3 owner, Item drawing) {
		this.drawing = drawing;
		this.owner = owner;
	}

	/**
	 * Adds a gantt task item to the activity.
	 * @param a The task item added to the activity.
	 * @return true if the item was added successfully, false otherwise.
	 */
	public boolean addItem(GanttTask a, boolean dirty) {
		if(items.contains(a)) return false;
		items.add(a);
		String s = (String)drawing.getProperty(Activity.notesKey);
		s = (s == null) ? "" : s;
		s += s.equals("") ? "" : "";
		s += a.getName();
		drawing.setProperty(Activity.notesKey, s, dirty);
		return true;
	}

	/**
	 * Remove a task from the activity.
	 * @param a The task to remove.
	 * @return true if the task was successfully removed, false otherwise.
	 */
	public boolean removeItem(GanttTask a, boolean dirty) {
		if(items.contains(a) == false) return false;
		items.remove(a);
		String s = (String)drawing.getProperty(Activity.stringTable[12]);
		if(s == null) return true;
		String t = "";
		for(String u : s.split("")) {
			u = u.trim();
			if(a.getName().equals(u) == false) {
				t += t.equals("") ? "" : "";
				t += u;
			}
		}
		drawing.setProperty(Activity.notesKey, t, false);
		if(dirty) {
			drawing.notifyChange(ChangeKind.METADATA_SET_MODIFIED, false);
		}
		return true;
	}
	
	/**
	 * Removes all items from the activity and clears the list of names.
	 */
	public void clearAll(boolean dirty) {
		items.clear();
		names.clear();
		if(drawing == null) return;
		drawing.setProperty(Activity.notesKey, "", dirty);
	}
	
	public void load(DataInputStream stream, String application, String version, Account access) {
		if(stream == null) return;
		clearAll(false);
		try {
			String location = (application != null) ? application.trim().toLowerCase() : Activity.stringTable[0];
			drawing = ResourceFactory.read(stream, access, application, version, true);
			String s = ""; 
			int count = stream.readInt();
			for(int i = 0; i < count; i++) {
				s = "" + stream.readUTF();
				names.add(s);
			}
			int red = stream.readInt();
			int green = stream.readInt();
			int blue = stream.readInt();
			color = new Color(red, green, blue);
			drawing.setColor(color, true, true);
			drawing.setAlpha(0.5f, true);
			drawing.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			return;
		}		
	}
	
	public void save(DataOutputStream stream, String application, String version, boolean access, Path location) {
		try {
			SaveContext actx = new SaveContext()
				.withStream(stream)
				.withApplication(application)
				.withVersion(version)
				.withAccess(access)
				.withLocation(location)
				.withAttributes((Map)null);
			drawing.writeItem(actx);
			stream.writeInt(items.size());
			for(GanttTask ts : items) {
				stream.writeUTF(ts.getName());
			}
			stream.writeInt(color.getRed());
			stream.writeInt(color.getGreen());
			stream.writeInt(color.getBlue());
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			return;
		}
	}
	
	@Override
	public ArrayList<MenuEntry> items(Object target) {
		ArrayList<MenuEntry> entries = new ArrayList<MenuEntry>();
		
		AppContext2 app = getModel().getContext();
		MenuItem item;
		
		item = MenuItemFactory2.createItem
			(Activity.stringTable[11], Activity.stringTable[4], true, false,
			() -> {
				getModel().display(getDrawing(), null, true, RenderMode2.DEFAULT);
			}
		);
		entries.add(item);
		if(getModel().getView() != null) {
			item = MenuItemFactory2.createItem
				(Activity.stringTable[9], Activity.stringTable[6], true, false, 
				() -> {
					getModel().displayIn(getDrawing(), getModel().getView(), null);
				}
			);
			entries.add(item);
		}
		item = MenuItemFactory2.createItem
			(Activity.stringTable[10], "", true, false,
			() -> {
				app.getSecondTable().showPopup(app.getController(), getDrawing());
			}
		);
		entries.add(item);
		entries.add(MenuItemFactory2.createItem("Link page", "", true, false, () -> PageLinker.link(app, getDrawing())));
		if(Guard.level() != 0) {
			Activity.setCurrentKey("");
		}
		
		return entries;
	}
	
	@Override
	public Object evaluate(String method, String... parameters) {
		if(parameters.length == 0 && method.equals(Activity.stringTable[13]))
			return getLabel();
		if (parameters.length == 0) return null;
		if (parameters[0].equals(Activity.stringTable[8])) return getLabel();
		if(parameters[0].equals(Activity.stringTable[7])) return getText();
		if(parameters[0].equals(Activity.stringTable[2])) return getNotes();
		if(parameters[0].equals(Activity.stringTable[1])) return getComment();
		if(parameters[0].equals(Activity.stringTable[5])) return getDescription();
		return null;
	}

	/** The property {@code key} of the activity's drawing, or null. */
	@Override
	public Object getProperty(String key) {
		return (drawing != null) ? drawing.getProperty(key) : null;
	}

	@Exported
	public String getLabel() {
		return (drawing != null) ? drawing.getTitle() : "";
	}

	@Exported
	public String getText() {
		return (drawing != null) ? drawing.getText() : "";
	}
	
	public String getContent() {
		return (drawing != null) ? drawing.getText() : "";
	}
	
	@Exported
	public String getNotes() {
		return "";
	}
	
	@Exported
	public String getComment() {
		return "";
	}
	
	@Exported
	public String getDescription() {
		return "";
	}
	
	/**
	 * The model application.
	 */
	protected Session3 owner;
	
	/**
	 * The application host.
	 */
	protected AppContext4 host;
	
	/**
	 * The drawing of this activity.
	 */
	private Item drawing = null;
	
	/**
	 * The color of the activity. 
	 */
	private Color color = Color.YELLOW;
	
	/**
	 * The activation state of the activity.
	 */
	private boolean active = false;
	
	/**
	 * A list of tasks present in this activity.
	 */
	private ArrayList<GanttTask> items = new ArrayList<GanttTask>();
	
	/**
	 * A list of names present in the activity, as read by load.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	
	private static String currentKey;
	
    public static void setCurrentKey(String key) {
    	Activity.currentKey = key;
    }
    
    public static String getCurrentKey() {
    	return Activity.currentKey;
    }
    
    public static final String notesKey; 
    private static final String[] stringTable;

    // decodes the string table from two encoded blocks
    static {
    	String[] table = new String[14];
    	java.util.Arrays.fill(table, "");
    	int count = 0;
    	String data = "";
    	int dataLength = "".length();
    	setCurrentKey(null);
    	int key = 9;
    	boolean second = false;
    	char chunkLength = '\u0004';
    	int index = -1;
    	while (dataLength > 0) {
    		index++;
    		char[] chars = data.substring(index, index + chunkLength).toCharArray();
    		for (int k = 0; k < chars.length; k++) {
    			int mask;
    			switch (k % 7) {
    				case 0:
    					mask = 77;
    					break;
    				case 1:
    					mask = 65;
    					break;
    				case 2:
    					mask = 86;
    					break;
    				case 3:
    					mask = 125;
    					break;
    				case 4:
    					mask = 58;
    					break;
    				case 5:
    					mask = 61;
    					break;
    				default:
    					mask = 93;
    					break;
    			}
    			chars[k] = (char) (chars[k] ^ (key ^ mask));
    		}
    		table[count++] = new String(chars).intern();
    		if ((index += chunkLength) < dataLength) {
    			chunkLength = data.charAt(index);
    			continue;
    		}
    		if (second) {
    			break;
    		}
    		data = "";
    		dataLength = "".length();
    		chunkLength = '\u0011';
    		index = -1;
    		key = 110;
    		second = true;
    	}
    	stringTable = table;
    	notesKey = stringTable[3];
    }
    
}
