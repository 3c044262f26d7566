package unnamed;

/** A typed option key (usually an enum constant) under which an {@link Accelerator} holds a value. */
public interface ItemType {

	String name();
}
