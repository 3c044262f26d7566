package unnamed;

/** The owner of an item's statistics: shows the item anew when its detail window opens, closes or shows. */
public interface Handler {
	void update(Item item);
}
