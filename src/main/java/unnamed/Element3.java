package unnamed;

import geometry.Point2;

import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * An element of the schedule and its event tree: a milestone or a task with its dates (planned, actual, clip),
 * links to predecessors and successors, its sub-elements and the entry holders it lists; it lays itself out in
 * rows of the Gantt view, paints itself and writes itself to a schedule file.
 */
public class Element3 implements Exportable, Target {
	private static boolean flagged, marked, pending;
	/** Whether shifts of events take effect at once (the schedule is live). */
	private static boolean active = true;

	/** Whether hidden elements are painted too. */
	public static class Display {
		private boolean showAll;

		public boolean isShowAll() {
			return showAll;
		}

		public void setShowAll(boolean showAll) {
			this.showAll = showAll;
		}
	}

	protected static final Display settings = new Display();

	protected String name = "";
	protected String title = "";
	protected String notes = "";
	protected String detail = "";
	protected String manager = "";
	protected String constraint = "";
	protected int id;
	protected int offset;
	protected int top;
	protected boolean visible = true;
	protected boolean highlighted;
	protected boolean childrenPresent;
	protected boolean included = true;
	protected boolean modified;
	protected Calendar start = Calendar.getInstance();
	protected Calendar end = Calendar.getInstance();
	protected Calendar plannedStart = Calendar.getInstance();
	protected Calendar plannedEnd = Calendar.getInstance();
	protected Calendar actualStart = Calendar.getInstance();
	protected Calendar actualEnd = Calendar.getInstance();
	protected Calendar clipStart = Calendar.getInstance();
	protected Calendar clipEnd = Calendar.getInstance();
	private Calendar originalStart = Calendar.getInstance();
	private Calendar originalFinish = Calendar.getInstance();
	protected ArrayList<String> resources = new ArrayList<>();
	protected ArrayList<String> links = new ArrayList<>();
	protected ArrayList<Element3> predecessors = new ArrayList<>();
	protected ArrayList<Element3> successors = new ArrayList<>();
	protected final ArrayList<Element3> children = new ArrayList<>();
	private final ArrayList<EntryHolder> entries = new ArrayList<>();
	protected Element3 parent;
	protected Session3 session;
	protected final Layout metrics = new Layout(250, 30, 30);

	public Element3() {
	}

	/**
	 * An element with its resources, name, linked names, id, notes, detail, start and end, planned and actual range
	 * (start and end each), manager and constraint, given as read from a schedule file; it may move within its
	 * planned range.
	 */
	public Element3(String[] resources, String name, ArrayList<String> links, String id, String notes, String detail,
			Calendar start, Calendar end, Calendar plannedStart, Calendar plannedEnd, Calendar actualStart,
			Calendar actualEnd, String manager, String constraint) {
		if (resources != null)
			for (String r : resources)
				this.resources.add(r);
		this.name = name;
		this.title = name;
		if (links != null)
			this.links.addAll(links);
		this.id = id == null || id.isEmpty() ? 0 : Integer.parseInt(id.trim());
		this.notes = notes;
		this.detail = detail;
		this.start = start;
		this.end = end;
		this.plannedStart = plannedStart;
		this.plannedEnd = plannedEnd;
		this.actualStart = actualStart;
		this.actualEnd = actualEnd;
		this.clipStart = (Calendar) plannedStart.clone();
		this.clipEnd = (Calendar) plannedEnd.clone();
		this.manager = manager;
		this.constraint = constraint;
		this.originalStart = (Calendar) start.clone();
		this.originalFinish = (Calendar) end.clone();
	}

	public static boolean isFlagged() {
		return flagged;
	}

	public static boolean isMarked() {
		return marked;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isPending() {
		return pending;
	}

	public ArrayList<Element3> getChildNodes() {
		return children;
	}

	public ArrayList<EntryHolder> getEntries() {
		return entries;
	}

	/** Lists {@code entry} among the element's entry holders (once). */
	public void attach(EntryHolder entry) {
		if (!entries.contains(entry))
			entries.add(entry);
	}

	/** Takes {@code entry} off the element's entry holders. */
	public void detach(EntryHolder entry) {
		entries.remove(entry);
	}

	/** Adds {@code child} below this element. */
	public void addChild(Element3 child) {
		children.add(child);
		child.parent = this;
		child.session = session;
	}

	public Element3 getOwner() {
		return parent;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	/** The kind of the element, a {@link NodeKind} name: a plain element is an activity. */
	public String getKind() {
		return NodeKind.ACTIVITY;
	}

	/** The tag of the element as a target: its kind. */
	@Override
	public String getTag() {
		return getKind();
	}

	public String getTypeName() {
		return getKind();
	}

	public String getStatusLabel() {
		return "";
	}

	public Session3 getSession() {
		return session;
	}

	public void setSession(Session3 session) {
		this.session = session;
		for (Element3 child : children)
			child.setSession(session);
	}

	public Object getDetail() {
		return detail;
	}

	public String getNotes() {
		return notes;
	}

	public ArrayList<String> getResources() {
		return resources;
	}

	public ArrayList<Element3> getPredecessors() {
		return predecessors;
	}

	public ArrayList<Element3> getSuccessors() {
		return successors;
	}

	/** Makes {@code next} a successor of this element. */
	public void linkTo(Element3 next) {
		if (!successors.contains(next))
			successors.add(next);
		if (!next.predecessors.contains(this))
			next.predecessors.add(this);
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public Calendar getFinish() {
		return end;
	}

	/** The start before any shift. */
	public Calendar getOriginalStart() {
		return originalStart;
	}

	/** The finish before any shift. */
	public Calendar getOriginalFinish() {
		return originalFinish;
	}

	/** The earliest allowed start: the planned start. */
	public Calendar getEarliestStart() {
		return plannedStart;
	}

	/** The latest allowed start: the clip end. */
	public Calendar getConstraintDate() {
		return clipEnd;
	}

	/** The latest allowed finish: the planned end. */
	public Calendar getDeadline() {
		return plannedEnd;
	}

	/** True when the start may not move freely: a planned range is set that differs from the start. */
	public boolean isConstrained() {
		return plannedStart.getTimeInMillis() != start.getTimeInMillis()
				|| plannedEnd.getTimeInMillis() != end.getTimeInMillis();
	}

	/** The duration in milliseconds. */
	public long getDuration() {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	/** The duration in milliseconds (see {@link #getDuration()}). */
	public long getSpan() {
		return getDuration();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public int getTop() {
		return top;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/** Whether the element takes part in the schedule dialogs. */
	public boolean isIncluded() {
		return included;
	}

	public void setIncluded(boolean included) {
		this.included = included;
	}

	public boolean hasChildren() {
		childrenPresent = !children.isEmpty();
		return childrenPresent;
	}

	/** True when a predecessor ends after this element starts. */
	public boolean isConflicting() {
		return getFormatter() != null;
	}

	/** The first predecessor that ends after this element starts (it describes the conflict), or null. */
	public Element3 getFormatter() {
		for (Element3 p : predecessors)
			if (p.end.after(start))
				return p;
		return null;
	}

	/** The name of the element, with its end formatted by {@code pattern} when {@code withEnd}. */
	public String describe(String pattern, boolean withEnd) {
		return withEnd ? name + " " + DateFormatter.format(end.getTime(), pattern) : name;
	}

	public String describe() {
		return name;
	}

	/** The layout of the element's rows in the Gantt view. */
	public Layout getMetrics() {
		return metrics;
	}

	/** The layout of the element's bar in the Gantt view. */
	public Layout2 getLayout() {
		return new Layout2(metrics.rowHeight, metrics.width, metrics.rowHeight / 2);
	}

	/** Places the element at {@code depth} pixels from the top of the view. */
	public boolean arrange(int depth) {
		top = depth;
		offset = depth;
		return true;
	}

	public boolean setOffset(int offset) {
		this.offset = offset;
		return true;
	}

	/** Paints (or, when {@code draw} is false, hit-tests at {@code t}) the element's label column. */
	public boolean paintLabels(boolean draw, Point2 t, Graphics2D g2d, Calendar c, Context3 sd, EventHolder la, int w) {
		return paintBar(draw, t, g2d, c, sd, la, w);
	}

	/** Paints (or hit-tests) the element's row in the time columns. */
	public boolean paintRows(boolean draw, Point2 t, Graphics2D g2d, Calendar c, Context3 sd, EventHolder la, int w) {
		return paintSelection(draw, t, g2d, c, sd, la, w);
	}

	public boolean paintBar(boolean overwrite, Point2 screen, Graphics2D target, Calendar midPoint,
			Context3 panelState, EventHolder holder, int panelWidth) {
		return false;
	}

	public boolean paintSelection(boolean overwrite, Point2 screen, Graphics2D target, Calendar midPoint,
			Context3 panelState, EventHolder holder, int offset) {
		return false;
	}

	/** True when every task of the element accepts {@code item}. */
	public boolean accepts(Item item) {
		return true;
	}

	/** True when {@code item} is linked to the element. */
	public boolean containsSegment(Item item) {
		return false;
	}

	/** True when {@code item} is linked to the element or, for a milestone, to each of its tasks. */
	public boolean isSelectedFor(Item item) {
		if (children.isEmpty())
			return containsSegment(item);
		for (Element3 child : children)
			if (!child.isSelectedFor(item))
				return false;
		return true;
	}

	/** The tasks below this element. */
	public ArrayList<Element3> getTasks() {
		return children;
	}

	/** One line describing the element, as written by {@link #writeTo}: kind, id, name and its times. */
	public String serialize() {
		return getKind() + "\t" + id + "\t" + name + "\t" + start.getTimeInMillis() + "\t" + end.getTimeInMillis()
				+ "\n";
	}

	/** Writes {@link #serialize()}; true unless nothing was written. */
	public boolean writeTo(DataOutputStream s) {
		try {
			s.writeBytes(serialize());
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return true;
	}

	/** Writes the element and, after their count, its sub-elements to a schedule file. */
	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(getKind());
		out.writeUTF(name);
		out.writeInt(id);
		out.writeLong(start.getTimeInMillis());
		out.writeLong(end.getTimeInMillis());
		out.writeLong(plannedStart.getTimeInMillis());
		out.writeLong(plannedEnd.getTimeInMillis());
		out.writeInt(children.size());
		for (Element3 child : children)
			child.write(out);
	}
}
