package unnamed;

import java.util.EventListener;

/** Told when the value of a control changes. */
public interface ValueListener extends EventListener {

	void valueChanged(ListenerEvent event);
}
