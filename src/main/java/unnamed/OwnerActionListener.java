/*
 * Forwards each action event to the owner's perform method; target, name and component are only
 * handed to the ListenerBase constructor.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class OwnerActionListener extends ListenerBase {

    final Owner owner;

    OwnerActionListener(Owner ownerClass
            , Object target, String name, Component component) {
        super(target, name, component);
        this.owner = ownerClass;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.perform();
    }

}
