/*
 * Saves a property group through the window in the background, then fires AFTER_DELETE_ITEM_GROUP
 * with the group the save returned. The published flag is set before publish is called, and the
 * method returns 1 once it completes.
 */
package unnamed;

class SaveItemGroupTask extends BackgroundTask {

    boolean published = false;
    final AppContext4 window;
    private final PropertyStore group;

    SaveItemGroupTask(final AppContext4 window, final PropertyStore group) {
        this.window = window;
        this.group = group;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        published = true;
        publish();
        PropertyStore group = window.saveGroup(this.group, getErrorHandler());
        window.fireEvent(EventType.AFTER_DELETE_ITEM_GROUP, group);
        return 1;
    }
}
