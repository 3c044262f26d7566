package unnamed;

/** The load engine of a document that shows its progress in a progress panel. */
public class ProgressBackgroundTask extends BackgroundTask {

	private final DocumentLoader document;
	private final ProgressPanel panel;

	public ProgressBackgroundTask(DocumentLoader document, ProgressPanel panel) {
		this.document = document;
		this.panel = panel;
	}

	public DocumentLoader getDocument() {
		return document;
	}

	@Override
	public ProgressPanel getProgressPanel() {
		return panel != null ? panel : super.getProgressPanel();
	}
}
