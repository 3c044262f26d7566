/*
 * When run, stops the owner panel context's controller.
 */
package unnamed;

class StopTask implements Runnable {
    final PanelContext owner;

    StopTask(PanelContext owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.controller.stop();
    }
}
