package unnamed;

/** What an annotation of a model node stands for in the property panel of an object: one of its options. */
public class LookupResult {
	public final ImportOption option;

	public LookupResult(ImportOption option) {
		this.option = option;
	}
}
