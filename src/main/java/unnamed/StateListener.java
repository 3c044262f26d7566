/*
 * Declares twenty-three callbacks, onEventA through onEventW, and each one takes a Change. None
 * has a default body, so an implementer must supply every one. Because it extends EventListener,
 * it fits the type bound of Swing's EventListenerList.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener notified of the different kinds of changes.
 */
public interface StateListener extends EventListener {

	void onEventA(Change change);

	void onEventB(Change change);

	void onEventC(Change change);

	void onEventD(Change change);

	void onEventE(Change change);

	void onEventF(Change change);

	void onEventG(Change change);

	void onEventH(Change change);

	void onEventI(Change change);

	void onEventJ(Change change);

	void onEventK(Change change);

	void onEventL(Change change);

	void onEventM(Change change);

	void onEventN(Change change);

	void onEventO(Change change);

	void onEventP(Change change);

	void onEventQ(Change change);

	void onEventR(Change change);

	void onEventS(Change change);

	void onEventT(Change change);

	void onEventU(Change change);

	void onEventV(Change change);

	void onEventW(Change change);

}
