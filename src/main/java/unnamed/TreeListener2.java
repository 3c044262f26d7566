/*
 * Notifications from a tree controller. TreeController2 itself calls only onRender, onFinish and
 * onPrepare.
 */
package unnamed;

import java.util.EventListener;

public interface TreeListener2 extends EventListener {
	void onRefresh(EventChange event);
	void onRender(EventChange event);
	void onCommit(EventChange event);
	void onFinish(EventChange event);
	void onPrepare(EventChange event);
}
