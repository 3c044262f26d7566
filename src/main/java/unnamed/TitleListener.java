package unnamed;

import java.util.EventListener;

/** Observes the titles of a ListenableTitleFactory. */
public interface TitleListener extends EventListener {
}
