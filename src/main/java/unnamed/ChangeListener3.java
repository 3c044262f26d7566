package unnamed;

/** Told when data it shows changes; the change comes as a triple (what, old value, new value). */
public interface ChangeListener3 extends java.util.EventListener {
	void onDataChanged(Triple triple);
}
