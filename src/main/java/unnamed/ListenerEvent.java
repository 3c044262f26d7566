package unnamed;

import java.util.EventObject;

/** The change of a control's value, from the control. */
public class ListenerEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ListenerEvent(Object source) {
		super(source);
	}
}
