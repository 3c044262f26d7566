package unnamed;

/** What a {@link Binding} reads: the table looked up, whether it is enabled, its index and descriptor. */
public class Info {

	BaseTreeTable lookup;

	boolean enabled;

	int index;

	Descriptor descriptor;
}
