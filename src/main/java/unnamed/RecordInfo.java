package unnamed;

/** What identifies a catalog record: an id made of its file's path and revision. */
public class RecordInfo {

	private final String id;

	public RecordInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
