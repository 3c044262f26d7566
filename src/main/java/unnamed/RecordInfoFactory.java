package unnamed;

/** Makes the {@link RecordInfo} of catalog records. */
public final class RecordInfoFactory {

	private RecordInfoFactory() {
	}

	/** The info of {@code record}: its file's path and its revision. */
	public static RecordInfo create(CatalogRecord record) {
		return new RecordInfo(record.getLocation() + "#" + record.getRevision());
	}
}
