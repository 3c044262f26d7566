/*
 * When run, sets the owner's progress-dialog bar to the value fixed at construction.
 */
package unnamed;

class SetValueTask implements Runnable {
    final MainWindow owner;
    private final int value;

    SetValueTask(MainWindow owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.progressDialog.getProgressBar().setValue(value);
    }
}
