package unnamed;

import java.util.EventListener;

/** Told when a held value changes. */
public interface Listener extends EventListener {
	void onChange(ValueHolder holder);
}
