/*
 * Stops every job of the task sequence, walking them in iteration order when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

class StopAllAction extends AbstractAction {
    final ActionFrame owner;
	private final TaskSequence source;
    StopAllAction(ActionFrame parent, String text, TaskSequence model) {
        super(text);
	    owner = parent;
	    this.source = model;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
		Iterator iterator = source.getJobs().iterator();
        // The flag swaps between checking hasNext, which ends the loop when the jobs run out, and
        // fetching and stopping the next job. An empty sequence stops nothing.
        int jobFlags = 1;
        for (;;) {
            if (jobFlags != 0) {
                if(!iterator.hasNext())
                    break;
                jobFlags = 0;
            }
            else {
                BackgroundTask task =
                        (BackgroundTask) iterator.next();
				task.stop();
                jobFlags = 1;
            }
        }

    }

}
