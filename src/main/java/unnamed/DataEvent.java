package unnamed;

import java.util.EventObject;

/** A change of the data shown in a table; its session holds the values of the change (e.g. the row concerned). */
public class DataEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final DataSession2 session;

	public DataEvent(Object source, DataSession2 session) {
		super(source);
		this.session = session;
	}

	public DataSession2 getSession() {
		return session;
	}
}
