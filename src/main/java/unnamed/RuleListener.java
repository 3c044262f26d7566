/*
 * Callbacks a RuleModel invokes after it loads, edits or resets its rule tree.
 */
package unnamed;

import java.util.EventListener;

public interface RuleListener extends EventListener
{
	public void onItemAdded(Message m);
	public void onItemUpdated(Message m);
	public void onItemRemoved(Message m);
	public void onLoaded(Message m);
	public void onReset(Message m);
}
