/*
 * Forwards each update event to the platform updater with the owning context and ignores the event
 * itself.
 */
package unnamed;

class ObjectUpdateListener implements ObjectListener {

    final AppContext4 owner;
    private final Platform2 updater;

    ObjectUpdateListener(AppContext4 owner, Platform2 updater) {
        this.owner = owner;
        this.updater = updater;
    }

    @Override
    public void onUpdate(RefreshEvent event) {
        updater.update(owner);
    }
}
