package unnamed;

/** An item of data of a model: a group of kind {@code code} (and subtype) that an importer fills through its context. */
public class DataItem extends Group2 {

	private final String code;
	private final String subtype;

	public DataItem(String code, String subtype) {
		super(code);
		this.code = code;
		this.subtype = subtype;
	}

	public String getCode() {
		return code;
	}

	public String getSubtype() {
		return subtype;
	}

	/** Ends the making of the item: its tree hears that it is complete. */
	public void finish() {
		finishLoading();
	}
}
