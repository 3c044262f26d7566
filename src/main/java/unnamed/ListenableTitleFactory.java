package unnamed;

import bibliothek.gui.dock.title.DockTitleFactory;
import bibliothek.gui.dock.title.DockTitleRequest;

import javax.swing.event.EventListenerList;

/**
 * A DockTitleFactory that keeps a list of {@link TitleListener TitleListeners}.
 */
public class ListenableTitleFactory implements DockTitleFactory {
    /** The list of listeners */
    private final EventListenerList listeners = new EventListenerList();
    private static int state;
    static {
        if (getState() == 0)
            setState((int) 'r');
    }

    /**
     * Adds tl as listener to this factory, unless it is already installed.
     * 
     * @param tl
     *            the new listener
     */
    public void addListener(TitleListener tl) {
        int lsi = computeOffset();
        TitleListener[] l = listeners.getListeners(TitleListener.class);
        int i = 0;
        boolean dp = lsi == 0;
        while (true) {
            if (dp) {
                if (i >= l.length) {
                    listeners.add(TitleListener.class, tl);
                    if (Counter.getValue() == 0)
                        setState(++lsi);
                    return;
                }
                dp = false;
                continue;
            }
            if (l[i] == tl)
                return;
            ++i;
            dp = true;
        }
    }

    /**
     * Removes tl from the list of listeners
     * 
     * @param tl
     *            the listener to remove
     */
    public void removeListener(TitleListener tl) {
        listeners.remove(TitleListener.class, tl);
    }

    /**
     * Gets a list of all listeners that are currently installed on this
     * factory.
     * 
     * @return the list of listeners that observe this factory
     */
    public TitleListener[] getListeners() {
        return listeners.getListeners(TitleListener.class);
    }

    public void install(DockTitleRequest request) {
        // nothing
    }

    public void request(DockTitleRequest request) {
        request.answer(
                new TitleInfo(request.getTarget(), request.getVersion(), this));
    }

    public void uninstall(DockTitleRequest request) {
        // nothing
    }

    /**
     * Sets state
     */
    public static void setState(int state) {
        ListenableTitleFactory.state = state;
    }

    /**
     * Gets state
     * 
     * @return the state
     */
    public static int getState() {
        return state;
    }

    /**
     * @return computed offset
     */
    public static int computeOffset() {
        if (getState() == 0)
            return 0x21;
        return 0;
    }
}
