/*
 * Calls the owning SettingsDialog's markChanged on every update notification, ignoring both the
 * Observable and its argument.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ModelObserver implements Observer {

    final SettingsDialog owner;

    ModelObserver(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        owner.markChanged();
    }

}
