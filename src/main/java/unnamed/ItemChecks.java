package unnamed;

/** Checks on catalog items. */
public final class ItemChecks {

	private ItemChecks() {
	}

	/** Whether {@code item} has a checksum: it is a readable file. */
	public static boolean hasChecksum(CatalogItem item) {
		return item.getLocation() != null && item.getLocation().toFile().isFile() && item.getLocation().toFile().canRead();
	}
}
