/*
 * Pauses every job of the task sequence, one after another in iteration order, when the action
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Calls {@link BackgroundTask#pause()} on every job of the task sequence.
 */
class PauseAllAction extends AbstractAction {
    final ActionFrame owner;
	private final TaskSequence source;
    PauseAllAction(ActionFrame parent, String text, TaskSequence model) {
        super(text);
	    owner = parent;
	    this.source = model;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
		Iterator iterator = source.getJobs().iterator();
        // The flag alternates: at 1 the loop checks for another job and returns when none is left,
        // and at 0 it pauses the next job. With two jobs it runs check, pause, check, pause,
        // check, return.
        int jobFlags = 1;
        for (;;) {
            if (jobFlags != 0) {
                if(!iterator.hasNext())
                    return;
                jobFlags = 0;
            }
            else {
                BackgroundTask task = (BackgroundTask) iterator.next();
				task.pause();
                jobFlags = 1;
            }
        }

    }

}
