package unnamed;

/** The kind of a project's group: where its items come from. */
public enum GroupSource {
	ViewportObjects, Subscriptions, ValidationProcess, AutoloadFiles,
	/** Files imported through the import dialog. */
	ImportedFiles,
	/** The tags found by a folder check. */
	TagElements,
	/** Elements read from DICOM files. */
	DacElements;

	/** The name shown for the kind. */
	public String getLabel() {
		return name();
	}

	/** The key of the kind's groups: its name. */
	public String getKey() {
		return name();
	}

	/** The code of the kind's items: its name. */
	public String getCode() {
		return name();
	}

	/** The subtype of the kind's items: its label. */
	public String getSubtype() {
		return getLabel();
	}
}
