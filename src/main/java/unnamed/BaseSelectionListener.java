/*
 * Base list-selection listener holding a value, a key and the watched component. Its own
 * valueChanged does nothing, so subclasses supply the reaction.
 */
package unnamed;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BaseSelectionListener implements ListSelectionListener {
    protected Object value = null;
    protected String key;
    protected Component component;
    
    public BaseSelectionListener(Object value, String key, Component component) {
        final boolean flagClear = ListenerBase.isFlagClear();
        this.value = value;
        this.key = key;
        this.component = component;
        // Each construction made while ListenerBase reports the flag not clear raises the shared
        // Counter by one.
        if (!flagClear) 
            Counter.setCurrent(Counter.current() + 1);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

    }
}
