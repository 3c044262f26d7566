/*
 * Keeps a list of TimeEntry objects and a parallel list of Binding4 wrappers, one per entry in the
 * same order, both rebuilt together by setEntries. export turns the bindings into a two-level
 * Bundle: a root holding a NodeTransferable built from null, plus one child bundle per binding.
 * getEntriesWith filters the entries by whether their item list contains a given Item2. Until
 * setEntries has run, bindings is null and export returns only the root.
 */
package unnamed;

import java.util.ArrayList;

public class EntryGroup {
	
	public Store getStore() { return store; }	
	private Store store = new Store();
	
	/**
	 * Stays null until the first setEntries call, which is why export checks it before iterating.
	 */
	protected ArrayList<Binding4> bindings = null; 
	public ArrayList<Binding4> getBindings() { return bindings; }
	
	protected AppContext4 context;	
	public AppContext4 getContext() { return context; }
	
	
	protected ArrayList<TimeEntry> entries = new ArrayList<TimeEntry>();

	public ArrayList<TimeEntry> getEntries() { return entries; }

	public EntryGroup(AppContext4 context) {
		this.context = context;
	}
	
	private static final String tag;
	
	static {
		// decodes the debug tag, xor-ed with a rotating key
		char[] array = "".toCharArray();
		for (int i = 0; i < array.length; i++) {
			int k;
			switch (i % 7) {
			case 0: k = 60; break;
			case 1: k = 20; break;
			case 2: k = 84; break;
			case 3: k = 71; break;
			case 4: k = 7; break;
			case 5: k = 87; break;
			default: k = 31; break;
			}
			// Each char is flipped by 89 xor a key chosen by i % 7, so the key sequence repeats
			// every seven positions.
			array[i] ^= 89 ^ k;
		}
		tag = new String(array).intern(); 
	}
	
	public Bundle export() {
		Log.logger.debug(tag);
		Bundle output = new Bundle();
		
		final String[] strings = TimeEntry.getStrings();
		
		// The root is always given its transferable, even when the method returns early below.
		output.setTransferable(new NodeTransferable(null));
		
		if (bindings == null)
			return output;
		
		for (Binding4 binding : bindings) {
            Bundle b1 = new Bundle();
            output.addBundle(b1);
            
            b1.setTransferable(new NodeTransferable(binding)); 
		}								
		return output;
	}	
	
	public void setEntries(ArrayList<TimeEntry> entriesList) {
		final String[] strings = TimeEntry.getStrings();		
		// Clearing before reassigning also empties any list a caller obtained earlier from
		// getBindings, since that is the same object.
		if (bindings != null) 
			bindings.clear();
		entries.clear();
		bindings = new ArrayList<Binding4>();
		// A null input leaves both lists empty, not null.
		if (entriesList == null)
			return;
		for (TimeEntry entry : entriesList) {
			Binding4 binding = new Binding4(this, entry);
			bindings.add(binding);
			entries.add(entry);
		}
	}
	
	public ArrayList<TimeEntry> getEntriesWith(Item2 item) {
		final String[] strings = TimeEntry.getStrings();		
		
		// A null item yields null rather than an empty list, so callers must check for both.
		if (item == null)
			return null;
		
		ArrayList<TimeEntry> result = new ArrayList<TimeEntry>();
		for (int i = 0; i < entries.size(); i++) {
			TimeEntry entry = entries.get(i);
			if (entry.getItems().contains(item))
				result.add(entry);
		}
		return result;
	}	
	
	
}
