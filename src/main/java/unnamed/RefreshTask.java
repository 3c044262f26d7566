/*
 * When run, asks the owner window's thumbnails to refresh.
 */
package unnamed;

class RefreshTask implements Runnable {
    final MainWindow owner;

    RefreshTask(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.thumbnails.refresh();
    }
}
