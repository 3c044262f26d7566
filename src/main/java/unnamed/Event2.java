package unnamed;

/** An event delivered to event sinks (e.g. a hit of a range query). */
public class Event2 extends java.util.EventObject {

	public Event2(Object source) {
		super(source);
	}
}
