package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
class SourcedActionEvent extends ActionEvent {

        /**
         * The data source who fired this action.
         */
        final ActionRunnable source;

        /**
         * Creates instance, forwarding the arguments to the super constructor and setting data source.
         */
        SourcedActionEvent(ActionRunnable invoker, Object source, int id, String command) {
            super(source, id, command);

            this.source = invoker;
        }
    }
