package unnamed;

import java.util.EventListener;

/** Listens to a filter bar: a filter was applied, or cleared. */
public interface FilterListener extends EventListener {
    void onHolderOpened(FilterEvent event);

    void onHolderClosed(FilterEvent event);
}
