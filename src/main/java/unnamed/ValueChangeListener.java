package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValueChangeListener implements ChangeListener {

    final PatchDialog owner;

    ValueChangeListener(PatchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent arg0) {
        owner.updateCount();
    }

}
