package unnamed;

/** An object of the model that the forms edit: an item, a group or a view. */
public interface Book {

	/** Adds the object's menu entries to {@code menu}, for {@code target}. */
	void populate(ItemGroup menu, Object target);
}
