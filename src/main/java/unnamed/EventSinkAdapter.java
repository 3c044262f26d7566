package unnamed;

/**
 * Convenience adapter with an empty {@link EventSink#onEvent(Event2)} implementation.
 */
public abstract class EventSinkAdapter implements EventSink {


	@Override
	public void onEvent(Event2 event) {
	}
}
