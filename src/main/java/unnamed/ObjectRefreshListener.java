/*
 * Rewrites the render settings file for the owning context on every start, stop, pause and resume
 * event. The contents of the event are ignored each time.
 */
package unnamed;

class ObjectRefreshListener implements ObjectListener {

    final AppContext4 owner;
    private final RenderSettings2 refresher;

    ObjectRefreshListener(AppContext4 owner, RenderSettings2 refresher) {
        this.owner = owner;
        this.refresher = refresher;
    }

    @Override
    public void onStart(RefreshEvent event) {
        refresher.writeSettingsFile(owner);
    }

    @Override
    public void onStop(RefreshEvent event) {
        refresher.writeSettingsFile(owner);
    }

    @Override
    public void onPause(RefreshEvent event) {
        refresher.writeSettingsFile(owner);
    }

    @Override
    public void onResume(RefreshEvent event) {
        refresher.writeSettingsFile(owner);
    }
}
