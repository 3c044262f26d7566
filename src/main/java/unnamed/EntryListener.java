/*
 * Callback interface for the open, close and change events of a DataHolder.
 */
package unnamed;

import java.util.EventListener;

public interface EntryListener
extends EventListener
{
    void onOpened(DataHolder holder);
    void onClosed(DataHolder holder);
    void onChanged(DataHolder holder);
}
