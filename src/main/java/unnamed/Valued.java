package unnamed;

/** A named, typed value that can be read from and written to model objects, with an access mode per object. */
public interface Valued {
	String name();

	ItemFactory getValueType();

	Messages getExpression();

	EditMode accessFor(Handle handle);

	EditMode accessFor(Accelerator target);

	Object readValue(Handle handle);

	boolean writeValue(Accelerator target, Object value, boolean allowDuplicates);
}
