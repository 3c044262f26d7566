/*
 * Wraps an Info record with its handler Bundle and owning TreeTableModel2, exposing the record's
 * lookup, enabled flag, index and descriptor read-only.
 */
package unnamed;

class Binding {

	private final Info info;
	public final Bundle handler;
	final TreeTableModel2 parent;
	
	public BaseTreeTable getLookup() {
		return info.lookup;
	}

	public boolean isEnabled() {
		return info.enabled;
	}

	Binding(TreeTableModel2 m, Info info, Bundle handler) {
		this.parent=m;
		this.info = info;
		this.handler = handler;
	}

	public int getIndex() {
		return info.index;
	}

	public Descriptor getDescriptor() {
		return info.descriptor;
	}
}
