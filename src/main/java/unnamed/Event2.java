package unnamed;

/** An event delivered to event sinks (e.g. a hit of a range query); also a workflow input. */
public class Event2 extends java.util.EventObject implements ResourceModule {

	/** The kind of the event. */
	public final EventType2 type;

	public Event2(Object source) {
		this(source, EventType2.DEFAULT);
	}

	public Event2(Object source, EventType2 type) {
		super(source);
		this.type = type;
	}

	/** The point the event is about: the source of the event it was copied from, else its own source. */
	public SurfacePoint getOwner() {
		return source instanceof Event2 ? ((Event2) source).getOwner() : (SurfacePoint) source;
	}

	public EventType2 getType() {
		return type;
	}

	/** The guard values of the pick (null unless set). */
	private static int[] flags;

	/** What a pick event hit, of which kind; its user data, and the angular position of a panorama hit. */
	private Object object;
	private PickType pickType;
	public Object userData;
	public geometry.AngularPoint angularPosition;

	/** The item under the pick, refreshed while the pick hovers over it; or null. */
	public Item target;

	/** Where the pick hit, as a candidate point. */
	public Candidate getCandidate() {
		return new PickSource(getLocation());
	}

	public static int[] flags() {
		return flags;
	}

	public void setObject(Object object, PickType pickType) {
		this.object = object;
		this.pickType = pickType;
	}

	public Object getObject() {
		return object;
	}

	public PickType getPickType() {
		return pickType;
	}

	/** Where a pick hit: the location of its pick source (also of the event it was copied from), or its source location (a tool panel's click), else null. */
	public Location getLocation() {
		if (source instanceof Event2)
			return ((Event2) source).getLocation();
		if (source instanceof Location)
			return (Location) source;
		return source instanceof PickSource ? ((PickSource) source).getLocation() : null;
	}

	/** Sorts {@code events} by the distance of their locations from {@code origin}, those without a location last. */
	public static void sortByDistance(java.util.List<Event2> events, Location origin) {
		events.sort(java.util.Comparator.comparingDouble(e -> e.getLocation() == null ? Double.POSITIVE_INFINITY : e.getLocation().distance(origin)));
	}

	/** The progress (0 to 1) of the task sequence that fired the event, or 0. */
	public double getProgress() {
		Object progress = getProperties() == null ? null : getProperties().get("progress");
		return progress instanceof Double ? (Double) progress : 0;
	}

	/** Whether the task sequence that fired the event has run all its groups (step 2, mode 3). */
	public boolean isFinished() {
		PropertyStore properties = getProperties();
		return properties != null && Integer.valueOf(2).equals(properties.get("step")) && Integer.valueOf(3).equals(properties.get("mode"));
	}

	/** The properties the event was built from, or null when its source is something else. */
	public PropertyStore getProperties() {
		return source instanceof PropertyStore ? (PropertyStore) source : null;
	}
}
