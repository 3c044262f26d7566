package unnamed;

import java.util.EventListener;

/** Interface for listeners that want to hear about events concerning a DhHolder instance.
 *
 */
public interface HolderListener extends EventListener {
    void onHolderOpened(DhHolder holder);
    void onHolderClosed(DhHolder holder);
}
