package unnamed;

/** The context a {@link ConfigFrame} works in: gives the session whose settings the frame edits. */
public interface SessionContext {

	Session3 getController();
}
