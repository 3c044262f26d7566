package unnamed;

/** Sends progress event messages on: their status line goes to the log. */
public class EventDispatcher2 {

    public static void dispatch(EventMessage message) {
        Log.logger.info(message.getEvent().describe());
    }
}
