package unnamed;

/** The notices the validation watcher gives about a tracked project file. */
public enum NotificationType {
	CREATION, MODIFICATION, DELETION, REFUSAL_IS_SENT, FINALIZE_VALIDATION, FINALIZE_REFUSAL;

	/** A notice of this type about {@code entry}, whose button opens the entry's details. */
	public Component3 create(FileEntry2 entry) {
		ControlPanel panel = new ControlPanel(NotificationCenter.getInstance());
		panel.setTitle(name());
		panel.setBody(entry.getName());
		panel.addItem(entry.getPath());
		panel.addButtonListener(e -> FileManager.getInstance().showDetails(entry));
		return panel;
	}
}
