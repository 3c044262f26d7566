/*
 * Keeps a tree of TreeNode4 wrappers under a root whose element is null, and turns incoming
 * StateListener callbacks into TreeListener2 notifications. The constructor, onEventA and onEventB
 * all call rebuild, which replaces the whole tree with one direct child per Element3 in the
 * supplied list. The other handlers that act leave the tree alone and only forward the source
 * session, and for some events one item, to every registered listener. Listeners live in a Swing
 * EventListenerList, and buildSnapshot walks the current tree into nested Bundles.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public class TreeController2 implements StateListener{
	private Store state = new Store();
	public Store getState() {
		return this.state;
	}
	private final EventListenerList listeners = new EventListenerList();
	protected TreeNode4 root = null;
	protected AppContext4 view;
	public AppContext4 getView() { return view; }
	protected Session3 session = null;
	public Session3 getSession() { return session; }
	/**
	 * session and view are assigned before rebuild, so the controller passed to the new nodes
	 * already has both set.
	 */
	public TreeController2
		(Session3 session, AppContext4 view, ArrayList<Element3> rootNodes)
	{
		this.session = session;
		this.view = view;
		this.rebuild(rootNodes);
	}
	/**
	 * EventListenerList.add accepts duplicates, so this identity check keeps a listener from being
	 * registered and notified twice.
	 */
	public void addListener(TreeListener2 l) {
		for(TreeListener2 ll : this.listeners.getListeners(TreeListener2.class))
			if (ll == l) return;
		this.listeners.add(TreeListener2.class, l);
	}
	public void removeListener(TreeListener2 l) {
		this.listeners.remove(TreeListener2.class, l);
	}
	public TreeListener2[] getListeners() {
		return this.listeners.getListeners(TreeListener2.class);
	}
	/**
	 * The first entry, a NodeTransferable wrapping null, stands for the root, whose element is
	 * null. Each top-level child's Bundle follows it in tree order.
	 */
	public Bundle buildSnapshot() {
		Bundle result = new Bundle();
		result.add(new NodeTransferable(null));
		if (this.root != null) {
			this.root.fillSnapshot(result);
		}
		return result;
	}
	/**
	 * Only one level is built here: each element becomes a direct child of a fresh root, and the
	 * previous tree is dropped. A null list leaves a root with no children list, so root.isLeaf()
	 * is true.
	 */
	public void rebuild(ArrayList<Element3> rootNodes) {
		this.root = new TreeNode4(this);
		this.root.setNode(null);
		if (rootNodes != null) {
			for(Element3 rn : rootNodes) {
				TreeNode4 node = new TreeNode4(this);
				node.setNode(rn);
				this.root.addChild(node);
			}
		}
	}
	private static final String[] strings;
	@Override
	public void onEventA(Change ctx) {
		// The session sits under strings[2], which the static block sets to "session".
		Session3 src = (Session3) ctx.get(strings[2]);
		ArrayList<Element3> nodeList =
			(java.util.ArrayList<Element3>) ctx.get(strings[3]);
		// Without an items list the old tree is kept and no listener is told anything.
		if (nodeList == null)
			return;
		this.rebuild(nodeList);
		// EventListenerList returns an empty array when nothing is registered, so this test only
		// skips building an event nobody would receive.
		if ((this.getListeners() != null && this.getListeners().length > 0)) {
			EventChange e = new EventChange();
			// Each event carries this controller under "source" and the originating session under
			// "session".
			e.put(strings[8], this);
			e.put(strings[2], src);
			for(TreeListener2 l : this.getListeners())
				l.onFinish(e);
		}
	}
	@Override
	public void onEventC(Change ctx) {
		Session3 src = (Session3) ctx.get(strings[2]);
		if ((this.getListeners() != null && this.getListeners().length > 0)) {
			EventChange e = new EventChange();
			e.put(strings[8], this);
			e.put(strings[2], src);
			// The value under "item" in the incoming change is copied to "item" in the event
			// before onRender is called.
			e.put(strings[9], ctx.get(strings[7]));
			for(TreeListener2 l : this.getListeners())
				l.onRender(e);
		}
	}
	@Override
	public void onEventD(Change ctx) {
		Session3 src = (Session3) ctx.get(strings[2]);
		if ((this.getListeners() != null && this.getListeners().length > 0)) {
			EventChange e = new EventChange();
			e.put(strings[8], this);
			e.put(strings[2], src);
			// strings[4] and strings[5] are both "item", so the item keeps the same key.
			e.put(strings[5], ctx.get(strings[4]));
			for(TreeListener2 l : this.getListeners())
				l.onFinish(e);
		}
	}
	/**
	 * These handlers ignore their events: nothing is rebuilt and no listener is notified.
	 */
	@Override
	public void onEventF(Change ctx) {}
	@Override
	public void onEventG(Change ctx) {}
	@Override
	public void onEventH(Change ctx) {}
	@Override
	public void onEventI(Change ctx) {}
	@Override
	public void onEventJ(Change ctx) {}
	@Override
	public void onEventK(Change ctx) {}
	@Override
	public void onEventL(Change ctx) {}
	@Override
	public void onEventM(Change ctx) {}
	@Override
	public void onEventN(Change ctx) {}
	@Override
	public void onEventO(Change ctx) {}
	@Override
	public void onEventB(Change ctx) {
		// strings[1] and strings[6] hold the same keys ("session", "items") that onEventA reads
		// through other slots. There is no null check here, so a missing list gives an empty root
		// and listeners are still sent onFinish.
		Session3 src = (Session3) ctx.get(strings[1]);
		ArrayList<Element3> nodeList =
			(java.util.ArrayList<Element3>) ctx.get(strings[6]);
		this.rebuild(nodeList);
		if ((this.getListeners() != null && this.getListeners().length > 0)) {
			EventChange e = new EventChange();
			// strings[0] is "source", the same key the other handlers use through strings[8].
			e.put(strings[0], this);
			e.put(strings[2], src);
			for(TreeListener2 l : this.getListeners())
				l.onFinish(e);
		}
	}
	@Override
	public void onEventE(Change ctx) {}
	@Override
	public void onEventV(Change ctx) {
		Session3 src = (Session3) ctx.get(strings[2]);
		if ((this.getListeners() != null && this.getListeners().length > 0)) {
			EventChange e = new EventChange();
			e.put(strings[8], this);
			e.put(strings[2], src);
			for(TreeListener2 l : this.getListeners())
				l.onFinish(e);
		}
	}
	@Override
	public void onEventW(Change ctx) {
		Session3 src = (Session3) ctx.get(strings[2]);
		if ((this.getListeners() != null && this.getListeners().length > 0)) {
			EventChange e = new EventChange();
			e.put(strings[8], this);
			e.put(strings[2], src);
			// Unlike the other forwarding handlers, this one calls onPrepare.
			for(TreeListener2 l : this.getListeners())
				l.onPrepare(e);
		}
	}
	@Override
	public void onEventU(Change ctx) {}
	@Override
	public void onEventT(Change ctx) {}
	@Override
	public void onEventS(Change ctx) {}
	@Override
	public void onEventR(Change ctx) {}
	@Override
	public void onEventQ(Change ctx) {}
	@Override
	public void onEventP(Change ctx) {}
	static {
		// Ten lookup keys. Every slot starts as an empty string so that none is null before the
		// assignments below.
		String[] ss = new String[10];
		int si = 0;
		String s = "";
		int sl = s.length();
		char shift = 9;
		int start = -1;
		int ch = 62;
		boolean second = false;
		java.util.Arrays.fill(ss, "");
		// two packed tables of length-prefixed segments, each masked with its own key
		while (sl > 0) {
			start++;
			String sstr = s.substring(start, start + shift);
			char[] chars = sstr.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: mask = 111; break;
					case 1: mask = 21; break;
					case 2: mask = 28; break;
					case 3: mask = 10; break;
					case 4: mask = 121; break;
					case 5: mask = 77; break;
					default: mask = 121;
				}
				chars[i] = (char) (chars[i] ^ (ch ^ mask));
				i++;
			} while (i < chars.length);
			String fstr = new String(chars).intern();
			ss[si++] = fstr;
			start += shift;
			if (start < sl) {
				shift = s.charAt(start);
				continue;
			}
			if (second) break;
			second = true;
			s = "";
			sl = s.length();
			shift = 9;
			start = -1;
			ch = 34;
		}
		// The slots are set one by one after the loop, so the handlers use these literal keys:
		// "source", "session", "items" and "item".
		strings = ss;
		strings[0] = "source";
		strings[1] = "session";
		strings[2] = "session";
		strings[3] = "items";
		strings[4] = "item";
		strings[5] = "item";
		strings[6] = "items";
		strings[7] = "item";
		strings[8] = "source";
		strings[9] = "item";
	}
}
