package unnamed;

/** Carries a {@link BaseEvent} to the {@link EventDispatcher2}. */
public class EventMessage {

    private final BaseEvent event;

    public EventMessage(BaseEvent event) {
        this.event = event;
    }

    public BaseEvent getEvent() {
        return event;
    }
}
