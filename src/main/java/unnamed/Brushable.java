package unnamed;

/** What gives the stock (the material source) of the boxes placed around shapes. */
public interface Brushable {

	/** The stock the boxes are cut from, or null when there is none. */
	Object getStockSource();
}
