/*
 * Keeps a tree of RuleNode objects built from a list of Book rules and keeps it in step with
 * StateListener events, then relays each change to registered RuleListeners. loadItems discards
 * the old tree and builds a one-level tree with one child per rule. onEventP adds a rule to the
 * tree and onEventR removes one. Several other handlers only send a notification. Each
 * notification is a Message holding this model and the session under keys from the shared keys
 * table, and export walks the tree from its root.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class RuleModel implements StateListener
{
	private Store model = new Store();
	public Store getModel() { return model; }

	
	/**
	 * Holds only RuleListener entries; addListener keeps the same instance from being registered
	 * twice.
	 */
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Stays null until loadItems runs; the constructor calls loadItems, so export and the add and
	 * remove handlers can rely on it afterwards.
	 */
	protected RuleNode root = null;
	protected AppContext context;
	/**
	 * Static, so one array is shared by every RuleModel; it is set to null once when the class
	 * loads.
	 */
	private static SessionState[] states;
	private static final String[] keys;
	
	static
	{
		setStates(null);
		String[] table = new String[8];
		java.util.Arrays.fill(table, "");
		int count = unpack("", '\t', 19, table, 0);
		unpack("", '\b', 29, table, count);
		keys = table;
		// The literal assignments fill all eight slots, so the final keys do not depend on what
		// unpack wrote; slots 0 and 4, 1 and 3, 2 and 5, and 6 and 7 hold equal keys.
		keys[0] = "source";
		keys[1] = "item";
		keys[2] = "items";
		keys[3] = "item";
		keys[4] = "source";
		keys[5] = "items";
		keys[6] = "session";
		keys[7] = "session";
	}
	
	// Reads a packed block of length-prefixed strings (the first length is passed in),
	// each character masked with the seed and a seven-step key.
	private static int unpack(String packed, int length, int seed, String[] table, int count)
	{
		int pos = 0;
		if(packed.isEmpty())
			return count;
		while(true)
		{
			// Each entry is length characters long, and the character after it gives the length of
			// the next entry.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (seed ^ mask(i)));
			// Interning lets equal keys share one String instance.
			table[count++] = new String(chars).intern();
			pos += length;
			// Returns the next free slot, so a second call can continue filling the same table.
			if(pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}
	
	/**
	 * Cycles through seven values by index modulo 7; for example, index 8 gives 8 % 7 = 1 and
	 * returns 24.
	 */
	private static int mask(int index)
	{
		switch(index % 7)
		{
			case 0: return 106;
			case 1: return 24;
			case 2: return 81;
			case 3: return 75;
			case 4: return 53;
			case 5: return 23;
			default: return 66;
		}
	}
	
	public AppContext getContext() { return context; }
	
	protected Session session = null;
	public Session getSession() { return session; }

	
	/**
	 * A null rules list leaves a root with no children.
	 */
	public RuleModel(Session session, AppContext context, ArrayList<Book> rules)
	{
		this.session = session;
		this.context = context;
		loadItems(rules);
	}
	
	/**
	 * Compares by identity, so a distinct listener that is equal by value is still added.
	 */
	public void addListener(RuleListener listener)
	{
		 RuleListener[] rl = listeners.getListeners(RuleListener.class);
		 for(RuleListener exi : rl)
		 {
			 if(exi == listener)
				 return;
		 }
		 listeners.add(RuleListener.class, listener);
	}
	
	public void removeListener(RuleListener listener)
	{
		listeners.remove(RuleListener.class, listener);
	}
	
	public RuleListener[] getListeners()
	{
		return listeners.getListeners(RuleListener.class);
	}
	
	/**
	 * Passes true only at the root, so only the outermost bundle is sealed.
	 */
	public Bundle export()
	{
		return root.export(true);
	}
	
	/**
	 * Replaces the root instead of merging, so nodes from an earlier load are dropped. The new
	 * root has a null rule.
	 */
	public void loadItems(ArrayList<Book> rules)
	{
		root = new RuleNode(this);
		root.setRule(null);
		if(rules != null)
		{
			Iterator<Book> itr = rules.iterator();
			while(itr.hasNext())
			{
				Book mdl = itr.next();
				RuleNode rn = new RuleNode(this);
				rn.setRule(mdl);
				root.addChild(rn);
			}
		}
	}
	
	/**
	 * Ignores the event when it carries no rule list, so the current tree stays and no listener is
	 * told.
	 */
	@Override
	public void onEventA(Change c) 
	{
		Session sess = (Session) c.get(keys[6]);
		ArrayList<Book> rules = (ArrayList<Book>) c.get(keys[5]);
		if(rules == null)
			return;
		loadItems(rules);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			Message m = new Message();
			// Every other handler uses keys[4] for the source, and keys[4] holds the same key.
			m.put(keys[0], this);
			m.put(keys[6], sess);
			
			for(RuleListener lst : getListeners())
				lst.onLoaded(m);
		}
	}

	/**
	 * Behaves like onEventA; keys[2] and keys[5] hold the same key, so both handlers read the same
	 * entry.
	 */
	@Override
	public void onEventB(Change c) 
	{
		Session sess;
		sess = (Session) c.get(keys[6]);
		ArrayList<Book> rules = (ArrayList<Book>) c.get(keys[2]);
		if(rules == null)
			return;
		loadItems(rules);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			Message m = new Message();
			m.put(keys[4], this);
			m.put(keys[6], sess);
			
			for(RuleListener lst : getListeners())
				lst.onLoaded(m);
		}
	}

	@Override
	public void onEventC(Change c) 
	{
		Session sess;
		sess = (Session) c.get(keys[7]);
	}

	@Override
	public void onEventD(Change c) 
	{
		Session sess;
		sess = (Session) c.get(keys[6]);
	}

	@Override
	public void onEventE(Change c) {
		
	}

	@Override
	public void onEventF(Change c) {
		
	}

	@Override
	public void onEventG(Change c) {
		
	}

	@Override
	public void onEventH(Change c) {
		
	}

	@Override
	public void onEventL(Change c) {
		
	}

	@Override
	public void onEventI(Change c) {
		
	}

	@Override
	public void onEventJ(Change c) {
		
	}

	@Override
	public void onEventK(Change c) {
		
	}

	@Override
	public void onEventM(Change c) {
		
	}

	@Override
	public void onEventN(Change c) {
		
	}

	@Override
	public void onEventO(Change c) {
		
	}

	/**
	 * Adds the Book as a new direct child of the root without checking whether it is already
	 * present, then passes it on under the item key.
	 */
	@Override
	public void onEventP(Change c) 
	{
		Session sess = (Session) c.get(keys[6]);
		Book rule = (Book) c.get(keys[3]);
		if(rule == null)
			return;
		root.addChild(rule);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			Message m = new Message();
			m.put(keys[4], this);
			m.put(keys[6], sess);
			m.put(keys[3], c.get(keys[3]));
			
			for(RuleListener lst : getListeners())
				lst.onItemAdded(m);
		}
	}

	/**
	 * Leaves the tree unchanged and only forwards the item; keys[1] and keys[3] are equal keys.
	 */
	@Override
	public void onEventQ(Change c) 
	{
		Session sess;
		sess = (Session) c.get(keys[6]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			Message m = new Message();
			m.put(keys[4], this);
			m.put(keys[6], sess);
			m.put(keys[1], c.get(keys[3]));
			
			for(RuleListener lst : getListeners())
				lst.onItemUpdated(m);
		}
	}

	/**
	 * Searches the whole tree by identity and removes the first match with its subtree; listeners
	 * are still told when no node matched.
	 */
	@Override
	public void onEventR(Change c) 
	{
		Session sess;
		Book rule;
		sess = (Session) c.get(keys[6]);
		rule = (Book) c.get(keys[3]);
		if(rule == null)
			return;
		root.removeNode(rule);
	
		if(getListeners() != null && getListeners().length > 0)
		{
			Message m = new Message();
			m.put(keys[4], this);
			m.put(keys[6], sess);
			m.put(keys[3], c.get(keys[3]));
			
			for(RuleListener lst : getListeners())
				lst.onItemRemoved(m);
		}
	}

	@Override
	public void onEventS(Change c) {
		
	}

	@Override
	public void onEventT(Change c) {
		
	}

	@Override
	public void onEventU(Change c) {
		
	}

	/**
	 * Sends onLoaded without reloading the tree.
	 */
	@Override
	public void onEventV(Change c) 
	{
		Session sess = (Session) c.get(keys[6]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			Message m = new Message();
			m.put(keys[4], this);
			m.put(keys[6], sess);
			
			for(RuleListener lst : getListeners())
				lst.onLoaded(m);
		}
	}

	/**
	 * Sends onReset but leaves the tree as it is.
	 */
	@Override
	public void onEventW(Change c) 
	{
		Session sess = (Session) c.get(keys[6]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			Message m = new Message();
			m.put(keys[4], this);
			m.put(keys[6], sess);
			
			for(RuleListener lst : getListeners())
				lst.onReset(m);
		}
	}


	/**
	 * Static, so this changes the value every RuleModel sees.
	 */
	public static void setStates(SessionState[] states) {
		RuleModel.states = states;
	}


	public static SessionState[] getStates() {
		return states;
	}


	
}
