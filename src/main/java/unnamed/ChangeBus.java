package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The program's bus of path events: each posted event goes to every registered change source. */
public class ChangeBus {
	private final Set<ChangeSource> sources = new CopyOnWriteArraySet<>();

	public void register(ChangeSource source) {
		sources.add(source);
	}

	public void unregister(ChangeSource source) {
		sources.remove(source);
	}

	/** Tells every registered source of {@code event}. */
	public void post(PathEvent event) {
		for (ChangeSource source : sources)
			source.refresh(event);
	}
}
