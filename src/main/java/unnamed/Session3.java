package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * The schedule ("4D") session of a schedule window: its milestones and their tasks, the activities that link
 * drawings to tasks, the periods they span, the entries and the models of the window's tables. It loads and lists
 * the elements of a schedule file and tells its state listeners when they change. Also holds the current key table
 * (a guard store, never null).
 */
public class Session3 implements Config {

	private static String[] keys = new String[0];

	private final Controller controller;
	private final EventListenerList listeners = new EventListenerList();
	private final ArrayList<Milestone> milestones = new ArrayList<>();
	private final ArrayList<Activity> activities = new ArrayList<>();
	private final ArrayList<TimePeriod> periods = new ArrayList<>();
	private final ArrayList<EntryHolder> entries = new ArrayList<>();
	private final HashMap<String, Integer> properties = new HashMap<>();
	private final LinkedHashMap<String, Element3> elements = new LinkedHashMap<>();
	private final PeriodGroup periodGroup;
	private final EntryGroup entryGroup;
	private final ResultModel resultModel;
	private final ToolHost projectTreeController;
	private final ProjectTree projectTree;
	private final TreeController2 eventTreeController;
	private final ListenerHolder listenerHolder;
	private final SelectionWrapper selectionWrapper;
	private final ObjectTreeController objectTreeController;
	private EntryHolder entryHolder;
	private boolean expanded;
	private int[] timeUnits = new int[0];
	private final Calendar currentTime = Calendar.getInstance();

	/** A session of no schedule window, with no elements yet. */
	public Session3() {
		this(null);
	}

	/** A session of the schedule window of {@code controller}, with no elements yet. */
	public Session3(Controller controller) {
		this.controller = controller;
		AppContext4 view = getContext();
		periodGroup = new PeriodGroup(view);
		periodGroup.setPeriods(periods);
		entryGroup = new EntryGroup(view);
		resultModel = new ResultModel(this);
		projectTreeController = new ToolHost(this, view, activities);
		projectTree = new ProjectTree(this, view, new ArrayList<>());
		eventTreeController = new TreeController2(this, view, new ArrayList<>());
		listenerHolder = new ListenerHolder(this);
		selectionWrapper = new SelectionWrapper(this);
		objectTreeController = new ObjectTreeController(this);
	}

	public static String[] currentKeys() {
		return keys;
	}

	/** The controller of the session's dialogs: the application context. */
	public AppContext4 getDialogController() {
		return AppContext4.getInstance();
	}

	/** The context of the session: the application context. */
	public AppContext4 getContext() {
		return AppContext4.getInstance();
	}

	/** The view the session's elements show in: the application context. */
	public AppContext4 getView() {
		return getContext();
	}

	/** The controller of the schedule window that owns the session. */
	public Controller getController() {
		return controller;
	}

	public void addStateListener(StateListener listener) {
		listeners.add(StateListener.class, listener);
	}

	/** Tells the state listeners that the session's elements changed: they rebuild (V) and repaint (W). */
	public void fireChanged() {
		Change change = new Change();
		for (StateListener listener : listeners.getListeners(StateListener.class)) {
			listener.onEventV(change);
			listener.onEventW(change);
		}
	}

	public PeriodGroup getPeriodGroup() {
		return periodGroup;
	}

	public EntryGroup getEntryGroup() {
		return entryGroup;
	}

	public ResultModel getResultModel() {
		return resultModel;
	}

	/** The tree of the session's activities (the project tab). */
	public ToolHost getProjectTreeController() {
		return projectTreeController;
	}

	public ProjectTree getProjectTree() {
		return projectTree;
	}

	/** The tree of the session's milestones and tasks (the events tab). */
	public TreeController2 getEventTreeController() {
		return eventTreeController;
	}

	public ListenerHolder getListenerHolder() {
		return listenerHolder;
	}

	public SelectionWrapper getSelectionWrapper() {
		return selectionWrapper;
	}

	public ObjectTreeController getObjectTreeController() {
		return objectTreeController;
	}

	public ArrayList<Milestone> getMilestones() {
		return milestones;
	}

	public ArrayList<Activity> getActivities() {
		return activities;
	}

	public ArrayList<TimePeriod> getPeriodList() {
		return periods;
	}

	public ArrayList<EntryHolder> getEntries() {
		return entries;
	}

	private final ArrayList<Book> books = new ArrayList<>();

	/** The model objects of the session. */
	public ArrayList<Book> getBooks() {
		return books;
	}

	private final ArrayList<Group3> paths = new ArrayList<>();
	private final ObjectInspector inspector = new ObjectInspector();
	private final SceneReference scene = new SceneReference();

	/** The scene the session's items are placed in. */
	public SceneReference getScene() {
		return scene;
	}

	/** The waypoint paths of the session. */
	public ArrayList<Group3> getPaths() {
		return paths;
	}

	/** Adds a new path to the session. */
	public void addPath(Group3 path) {
		paths.add(path);
		fireChanged();
	}

	/** Keeps an edited path: the session holds it (again) and its listeners hear of the change. */
	public void storePath(Group3 path) {
		if (!paths.contains(path))
			paths.add(path);
		fireChanged();
	}

	private final ArrayList<java.awt.Window> dialogs = new ArrayList<>();

	/** Keeps {@code dialog} among the dialogs open on the session's entries. */
	public void registerDialog(java.awt.Window dialog) {
		dialogs.add(dialog);
	}

	/** Takes {@code leaf} out of the entry folder that holds it; the listeners hear of the change. */
	public void removeNode(Item2 leaf) {
		if (leaf.getHolder() instanceof EntryHolder holder)
			holder.getEntries().remove(leaf);
		fireChanged();
	}

	/** Takes {@code holder} out of the session's entries; the listeners hear of the change. */
	public void removeEntry(EntryHolder holder) {
		entries.remove(holder);
		fireChanged();
	}

	/** The session's other entry folders linked to the schedule element of {@code holder}. */
	public java.util.List<EntryHolder> collectReferences(EntryHolder holder) {
		java.util.List<EntryHolder> references = new ArrayList<>();
		for (EntryHolder other : entries)
			if (other != holder && holder.getTask() != null && other.getTask() == holder.getTask())
				references.add(other);
		return references;
	}

	/** The session's own folder {@code holder}: itself when the session holds it, else null. */
	public EntryHolder resolve(EntryHolder holder) {
		return entries.contains(holder) ? holder : null;
	}

	/** Keeps {@code holder} among the session's entries; the listeners hear of the change. */
	public void registerHolder(EntryHolder holder) {
		if (holder != null && !entries.contains(holder))
			entries.add(holder);
		fireChanged();
	}

	/** The editor of the session's items: the application's. */
	public ItemEditor getEditor() {
		return editor;
	}

	private final ItemEditor editor = new ItemEditor();

	/** The windows open on {@code path}: its trajectory editors when {@code editors}, its record lists when {@code lists}. */
	public java.util.List<java.awt.Window> find(Group3 path, boolean editors, boolean lists) {
		java.util.List<java.awt.Window> found = new ArrayList<>();
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && (editors && w instanceof TrajectoryEditor e && e.project == path
					|| lists && w instanceof RecordListFrame r && r.getGroup() == path))
				found.add(w);
		return found;
	}

	/** The session's own path of the name of {@code path}, else {@code path} itself. */
	public Group3 resolve(Group3 path) {
		for (Group3 p : paths)
			if (p.getName().equals(path.getName()))
				return p;
		return path;
	}

	/** Opens {@code path} in a trajectory editor when {@code edit}, else in its record list. */
	public void open(Group3 path, boolean edit) {
		javax.swing.JFrame frame = edit ? new TrajectoryEditor(this, path) : new RecordListFrame(this, path);
		frame.setVisible(true);
		frame.pack();
	}

	/** Takes {@code path} out of the session. */
	public void remove(Group3 path) {
		paths.remove(path);
		fireChanged();
	}

	/** The property view of the session's scene objects. */
	public ObjectInspector getInspector() {
		return inspector;
	}

	private final ArrayList<Item2> entryItems = new ArrayList<>();
	private Item2 activeEntry;

	/** The elements made for the session's model objects (see EntryPopulator). */
	public ArrayList<Item2> getEntryItems() {
		return entryItems;
	}

	public void setActiveEntry(Item2 entry) {
		activeEntry = entry;
	}

	public EntryHolder getEntryHolder() {
		return entryHolder;
	}

	/** Makes {@code holder} the entry shown in the window's content tab (none for null). */
	public void setEntryHolder(EntryHolder holder) {
		this.entryHolder = holder;
	}

	/** The names of the properties of the schedule file, by their index. */
	public HashMap<String, Integer> getProperties() {
		return properties;
	}

	/** The milestones of the schedule file, by name. */
	public Map<String, Element3> getElements() {
		return elements;
	}

	/** Adds {@code milestone} to the session's elements. */
	public void addMilestone(Milestone milestone) {
		milestones.add(milestone);
		elements.put(milestone.getName(), milestone);
		milestone.setSession(this);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Expands (shows the hidden elements too) or collapses the Gantt view. */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		Element3.settings.setShowAll(expanded);
	}

	/** The time units of the Gantt view's header rows, as {@link Calendar} fields. */
	public void setTimeUnits(int... units) {
		this.timeUnits = units;
	}

	public int[] getTimeUnits() {
		return timeUnits;
	}

	/** The time shown in the Gantt view. */
	public Calendar getCurrentTime() {
		return currentTime;
	}

	/** The start of the earliest period (now when there is none). */
	public Calendar getEarliestTime() {
		Calendar earliest = null;
		for (TimePeriod p : periods)
			if (earliest == null || p.getStart().before(earliest))
				earliest = p.getStart();
		return earliest != null ? earliest : Calendar.getInstance();
	}

	/** The end of the latest period (now when there is none). */
	public Calendar getLatestTime() {
		Calendar latest = null;
		for (TimePeriod p : periods)
			if (latest == null || p.getEnd().after(latest))
				latest = p.getEnd();
		return latest != null ? latest : Calendar.getInstance();
	}

	/**
	 * Lays the milestones out in rows from the top of the Gantt view ({@code from} to {@code to} at {@code scale}
	 * ms per pixel, {@code step} pixels a time unit, {@code width} x {@code height} pixels): each milestone takes
	 * its header, and its task rows when the view is expanded.
	 */
	public void updateView(Calendar from, Calendar to, double scale, int step, int width, int height) {
		int top = DateMath.topMargin;
		for (Milestone m : milestones) {
			m.arrange(top);
			top += m.getMetrics().headerHeight + (expanded ? m.getMetrics().rowHeight * m.getTasks().size() : 0);
		}
	}

	/** Highlights the tasks whose name contains {@code id}; true when one does. */
	public boolean matches(String id) {
		boolean matched = false;
		for (Milestone m : milestones)
			for (Element3 t : m.getTasks()) {
				boolean match = id != null && !id.isEmpty() && t.getName().contains(id);
				t.setHighlighted(match);
				matched |= match;
			}
		return matched;
	}

	/** The activity of {@code drawing}, made (and listed) when it has none yet. */
	public Activity createActivity(Item drawing) {
		Activity activity = findActivity(drawing);
		if (activity == null) {
			activity = new Activity(this, drawing);
			activities.add(activity);
		}
		return activity;
	}

	/** Lists {@code activity} in the session (once) and refreshes the periods. */
	public void addActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
		refresh(activity);
	}

	/** Selects the drawing of {@code activity} in the application's view. */
	public void selectActivity(Activity activity) {
		selectDrawing(activity.getDrawing());
	}

	/** The activity of {@code drawing}, or null. */
	public Activity findActivity(Item drawing) {
		for (Activity a : activities)
			if (a.getDrawing() == drawing)
				return a;
		return null;
	}

	/** Selects {@code drawing} in the application's view. */
	public void selectDrawing(Item drawing) {
		AppContext4.withInstance(c -> c.select(drawing, this, true, false));
	}

	/** Takes the changed links of {@code task} into the session. */
	public void attach(GanttTask task) {
		for (Activity a : task.getChildren())
			if (!activities.contains(a))
				activities.add(a);
		refresh((Activity) null);
	}

	/** Takes the changed times or links of {@code task} into the session. */
	public void updateTask(GanttTask task) {
		refresh((Activity) null);
	}

	/** Takes the changed links of {@code entry} into the session. */
	public void updateEntry(EntryHolder entry) {
		refresh((Activity) null);
	}

	public void updateTasks(ArrayList<GanttTask> tasks) {
		refresh((Activity) null);
	}

	/**
	 * Recomputes the periods after {@code activity} (or any, for null) changed: each activity with two or more tasks
	 * spans a period from its first task's start (entry) to its last task's end (exit); then rebuilds the trees.
	 */
	public void refresh(Activity activity) {
		periods.clear();
		for (Activity a : activities) {
			if (a.getItems().size() < 2)
				continue;
			GanttTask entry = a.getItems().get(0);
			GanttTask exit = a.getItems().get(0);
			for (GanttTask t : a.getItems()) {
				if (t.getStart().before(entry.getStart()))
					entry = t;
				if (t.getEnd().after(exit.getEnd()))
					exit = t;
			}
			TimePeriod period = new TimePeriod(this);
			period.setLabel(a.getLabel());
			period.setStart(entry.getStart());
			period.setEnd(exit.getEnd());
			period.addItem(entry);
			period.addItem(exit);
			period.addTag(a);
			periods.add(period);
		}
		periodGroup.setPeriods(periods);
		projectTreeController.rebuildTree(activities);
		eventTreeController.rebuild(new ArrayList<Element3>(milestones));
		fireChanged();
	}

	/**
	 * Reads a schedule file written by the save action: the line of property names, each ended by ";", then the
	 * milestones, each with its tasks; they replace the session's elements. True (busy) when the file held no milestone.
	 */
	public boolean load(DataInputStream in, Object origin, Catalog catalog) throws IOException {
		milestones.clear();
		elements.clear();
		properties.clear();
		activities.clear();
		@SuppressWarnings("deprecation")
		String line = in.readLine();
		if (line != null && !line.isEmpty())
			for (String name : line.split(";"))
				properties.put(name, properties.size());
		while (true) {
			Element3 element;
			try {
				element = readElement(in, null);
			} catch (EOFException end) {
				break;
			}
			if (element instanceof Milestone)
				addMilestone((Milestone) element);
		}
		refresh((Activity) null);
		return milestones.isEmpty();
	}

	private Element3 readElement(DataInputStream in, Milestone owner) throws IOException {
		String kind = in.readUTF();
		String name = in.readUTF();
		int id = in.readInt();
		Calendar start = calendar(in.readLong());
		Calendar end = calendar(in.readLong());
		Calendar plannedStart = calendar(in.readLong());
		Calendar plannedEnd = calendar(in.readLong());
		Element3 element = NodeKind.BUSINESS.equals(kind)
				? new Milestone(null, name, null, String.valueOf(id), "", "", start, end, plannedStart, plannedEnd,
						(Calendar) start.clone(), (Calendar) end.clone(), "", "")
				: new GanttTask(owner, null, name, null, String.valueOf(id), "", "", start, end, plannedStart,
						plannedEnd, (Calendar) start.clone(), (Calendar) end.clone(), "", "");
		int count = in.readInt();
		for (int i = 0; i < count; i++)
			element.addChild(readElement(in, element instanceof Milestone ? (Milestone) element : owner));
		return element;
	}

	private static Calendar calendar(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}
}
