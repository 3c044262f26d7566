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

	/** The properties the event was built from, or null when its source is something else. */
	public PropertyStore getProperties() {
		return source instanceof PropertyStore ? (PropertyStore) source : null;
	}
}
