/*
 * Runs an export step in the background: it publishes 0, sets the exporter's candidate to null,
 * publishes 100 and returns null.
 */
package unnamed;

class ExportTask extends BackgroundTask {

    final AppContext4 window;
    private final PovPanel exporter;

    ExportTask(final AppContext4 window, final ProgressPanel panel,
            final PovPanel exporter) {
        super(panel);
        this.window = window;
        this.exporter = exporter;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        int progress = 0;
        publish(progress);
        Candidate2 candidate = null;
        exporter.setCandidate(candidate);
        publish(100);
        return null;
    }
}
