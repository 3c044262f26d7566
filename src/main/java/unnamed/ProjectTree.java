/*
 * Keeps a tree of top-level Group3 items that mirrors the session and fans session change events
 * out to registered TreeEventListener objects. A Change arrives through a StateListener callback;
 * the handler reads its "session" and "items" or "item" entries and updates the root TreeNode
 * where needed. It then builds an EventContext with the tree as "source" and calls one listener
 * method on each current listener. setItems rebuilds the whole tree, while the add and remove
 * handlers change only the root's children.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class ProjectTree implements StateListener {
	public Store getModel(){
		
		return this.store;
	}
	/**
	 * Created once per tree and returned as is by getModel; nothing else in this class reads or
	 * replaces it.
	 */
	private Store store = new Store();
	
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Replaced by a new node on every setItems call, so any reference to an earlier root goes
	 * stale after a reload.
	 */
	protected TreeNode root = null;
	protected AppContext4 project;
	
	public AppContext4 getProject() {
		return project;
	}
	protected Session3 library = null;	

	private static final String[] STRINGS;

	static {
		// The event handlers use these entries as map keys. Several indices hold the same key, for
		// example 0 and 4 are both "source", so handlers that use different indices still read and
		// write the same entries.
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = unpack(decoded, 0, "", '\t', 17);
		unpack(decoded, count, "", '\n', 91);
		STRINGS = decoded;
		STRINGS[0] = "source";
		STRINGS[1] = "items";
		STRINGS[2] = "session";
		STRINGS[3] = "item";
		STRINGS[4] = "source";
		STRINGS[5] = "session";
		STRINGS[6] = "items";
		STRINGS[7] = "item";
	}

	/**
	 * Splits a packed string into length-prefixed entries, XOR-decodes each one into {@code out}
	 * starting at {@code index} and returns the next free index.
	 */
	private static int unpack(String[] out, int index, String packed, int firstLength, int key) {
		// Entries are laid out as [text][length char][text]...: the first length is passed in, and
		// each later length is the char that follows the previous entry. With firstLength 3, entry
		// one is chars 0 to 2, char 3 gives the next length, and entry two starts at char 4.
		int length = firstLength;
		int pos = 0;
		if (packed.isEmpty()) {
			return index;
		}
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Each char is XORed with the key and with a per-position mask, so equal chars at
				// different positions decode differently.
				chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
			}
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Cycles through seven values by position modulo 7, so positions 1 and 8 both use the case 1
	 * value.
	 */
	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 93;
			case 1:
				return 74;
			case 2:
				return 67;
			case 3:
				return 114;
			case 4:
				return 37;
			case 5:
				return 10;
			default:
				return 82;
		}
	}

	/**
	 * The tree is built here, so listeners added later do not see this initial load.
	 */
	public ProjectTree(Session3 library, AppContext4 project, ArrayList<Group3> topItems) {
		this.library = library;
		this.project = project;
		setItems(topItems);
	}

	public Session3 getLibrary() {
		return library;
	}

	public void addListener(TreeEventListener l) {
		String programName = Group3.currentToken();
		// Snapshot of the current listeners, used only to check for duplicates.
		TreeEventListener[] listeners = this.listeners.getListeners(TreeEventListener.class);
		int i=0;
		// Bounds check and comparison alternate; without a token the first comparison comes first
		boolean flag=programName!=null;
		// Each pass does one step, either the bounds check or the identity check, so l is added
		// only once every existing listener has been compared. With no listeners and a token
		// present, the first bounds check adds l at once.
		while (true) {
			if (flag) {
				if (i >= listeners.length) {
					this.listeners.add(TreeEventListener.class,l);
					return;
				}
				flag=false;
				continue;
			}
			// Comparison is by reference, so an equal but distinct listener is still added.
			if(listeners[i]==l)return;
			i++;
			flag=true;
		}
	}

	public void removeListener(TreeEventListener l) {
		this.listeners.remove(TreeEventListener.class, l);
	}

	public TreeEventListener[] getListeners() {
		return this.listeners.getListeners(TreeEventListener.class);
	}
	
	/**
	 * Exports from the current root, so the result reflects the latest setItems or add and remove
	 * event.
	 */
	public Bundle getTree(){
		return this.root.export(true);
	}

	public void setItems(ArrayList<Group3> topItems) {
		String programName = Group3.currentToken();
		// The root holds no item; it only groups the top-level nodes.
		root = new TreeNode(this);
		root.setItem((Group3)null);
		// A null list leaves an empty root rather than failing.
		if(topItems!=null) {
			Iterator<Group3> i = topItems.iterator();
			// hasNext() and next() alternate; without a token the first next() comes first
			boolean flag=(programName!=null);
			while (true) {
				if (flag) {
					if (!i.hasNext()) return;
					flag = false;
				} else {
					Group3 tr = i.next();
					// Each top item gets its own node, and children keep the list's iteration
					// order.
					TreeNode newNode = new TreeNode(this);
					newNode.setItem(tr);
					this.root.addChild(newNode);
					flag = true;
				}
			}
		}
	}
	
	@Override
	public void onEventA(Change change) {
		String programName = Group3.currentToken();
		Session3 c = (Session3) change.get(STRINGS[2]);
		
		boolean flag=(programName!=null);
		// A Change without "items" ends here, before the tree is rebuilt and before any listener
		// is told.
		ArrayList<Group3> topItems = (ArrayList<Group3>)change.get(STRINGS[1]);
		// Items are not reloaded
		if (topItems==null) return ;
		this.setItems(topItems);	
		if ((getListeners()!=null)&&(getListeners().length>0)){					
			EventContext ec = new EventContext();
			ec.put(STRINGS[0], this);
			ec.put(STRINGS[2], c);
			// The loop uses this one snapshot, so listeners added or removed during a callback do
			// not change this round.
			TreeEventListener[] targets = getListeners();
			for (int i=0; ; ){
				if (flag) {
					if (i>=targets.length) return;
					flag=false;
				} else {
					targets[i].itemLoaded(ec);
					i++;
					flag=true;
				}
			}
		}
	}

	@Override
	public void onEventC(Change change) {
		Session3 c = (Session3) change.get(STRINGS[2]);
	}

	@Override
	public void onEventD(Change change) {
		Session3 c = (Session3) change.get(STRINGS[2]);
	}

	@Override
	public void onEventB(Change change) {
		String programName = Group3.currentToken();
		Session3 c = (Session3) change.get(STRINGS[5]);
		
		boolean flag=(programName!=null);
		ArrayList<Group3> topItems = (ArrayList<Group3>)change.get(STRINGS[6]);		
		// Items are not reloaded
		if (topItems==null) 
			return;
		this.setItems(topItems);
		if ((getListeners()!=null)&&(getListeners().length>0)){					
			EventContext ec = new EventContext();
			ec.put(STRINGS[4], this);
			ec.put(STRINGS[2], c);
			TreeEventListener[] targets = getListeners();
			for (int i=0; ; ){
				if (flag) {
					if (i>=targets.length) return;
					flag=false;
				} else {
					targets[i].itemLoaded(ec);
					i++;
					flag=true;
				}
			}
		}
	}

	@Override
	public void onEventV(Change change) {
		String programName = Group3.currentToken();
		Session3 c = (Session3) change.get(STRINGS[2]);	
		
		boolean flag=(programName!=null);
		if ((getListeners()!=null)&&(getListeners().length>0)){				
			EventContext ec = new EventContext();
			ec.put(STRINGS[0], this);
			ec.put(STRINGS[2], c);
			TreeEventListener[] targets = getListeners();
			for (int i=0; ; ){
				if (flag) {
					if (i>=targets.length) return;
					flag=false;
				} else {
					targets[i].itemLoaded(ec);
					i++;
					flag=true;
				}
			}	
		}

	}

	@Override
	public void onEventW(Change change) {
		String programName = Group3.currentToken();
		
		Session3 c = (Session3) change.get(STRINGS[2]);	
		boolean flag=(programName!=null);
		if ((getListeners()!=null)&&(getListeners().length>0)){				
			EventContext ec = new EventContext();
			ec.put(STRINGS[0], this);
			ec.put(STRINGS[2], c);
			TreeEventListener[] targets = getListeners();
			for (int i=0; ; ){
				if (flag) {
					if (i>=targets.length) return;
					flag=false;
				} else {
					targets[i].itemUpdated(ec);
					i++;
					flag=true;
				}
			}
		}

	}

	@Override
	public void onEventM(Change change) {
		String programName = Group3.currentToken();
		Session3 c = (Session3) change.get(STRINGS[2]);			
		boolean flag=(programName!=null);
		Group3 newItem = (Group3)change.get(STRINGS[7]);
		// Items are not reloaded
		if (newItem==null) return;
		this.root.addChild(newItem);
		if ((getListeners()!=null)&&(getListeners().length>0)){					
			EventContext ec = new EventContext();
			ec.put(STRINGS[0], this);
			ec.put(STRINGS[2], c);				
			ec.put(STRINGS[7], change.get(STRINGS[7]));				
			TreeEventListener[] targets = getListeners();
			for (int i=0; ; ){
				if (flag) {
					if (i>=targets.length) return;
					flag=false;
				} else {
					targets[i].itemAdded(ec);
					i++;
					flag=true;
				}
			}						
		}
	}
	/**
	 * This handler and the other empty ones below accept their change and do nothing.
	 */
	@Override
	public void onEventI(Change change) {
    }

	@Override
	public void onEventK(Change change) {
	}

	@Override
	public void onEventE(Change change) {
	}

	@Override
	public void onEventP(Change change) {
	}

	@Override
	public void onEventQ(Change change) {
	}

	@Override
	public void onEventR(Change change) {
	}

	@Override
	public void onEventS(Change change) {
	}

	@Override
	public void onEventT(Change change) {
	}

	@Override
	public void onEventU(Change change) {
	}
	@Override
	public void onEventJ(Change change) {
	}

	@Override
	public void onEventL(Change change) {
	}

	@Override
	public void onEventN(Change change) {
		String programName = Group3.currentToken();
		Session3 c = (Session3) change.get(STRINGS[2]);
		 		
		boolean flag=(programName!=null);		
		if ((getListeners()!=null)&&(getListeners().length>0)){				
			EventContext ec = new EventContext();
			ec.put(STRINGS[0], this);
			ec.put(STRINGS[2], c);
			ec.put(STRINGS[3], change.get(STRINGS[7]));				
			TreeEventListener[] targets = getListeners();
			for (int i=0; ; ){
				if (flag) {
					if (i>=targets.length) return;
					flag=false;
				} else {
					targets[i].itemMoved(ec);
					i++;
					flag=true;
				}
			}
		}
	}
	@Override
	public void onEventO(Change change) {
		Session3 c = (Session3) change.get(STRINGS[2]);
		String progR=Group3.currentToken();
		Group3 newItem = (Group3)change.get(STRINGS[7]);				
		// Items are not reloaded
		boolean flag=progR!=null;
		
		if (newItem==null) return;
		this.root.removeNode(newItem);
		
		if ((getListeners()!=null)&&(getListeners().length>0)){				
			EventContext ec = new EventContext();
			ec.put(STRINGS[0], this);
			ec.put(STRINGS[2], c);
			ec.put(STRINGS[7], change.get(STRINGS[7]));				
			TreeEventListener[] targets = getListeners();
			for (int i=0; ; ){
				if (flag) {
					if (i>=targets.length) return;
					flag=false;
				} else {
					targets[i].itemDetached(ec);
					i++;
					flag=true;
				}
			}
		}
	}

	@Override
	public void onEventF(Change change) {
	}

	@Override
	public void onEventG(Change change) {
	}

	@Override
	public void onEventH(Change change) {
	}
}
