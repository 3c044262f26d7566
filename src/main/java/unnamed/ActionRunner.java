/*
 * Adapts an owner to Runnable: each run calls the owner's perform method.
 */
package unnamed;

class ActionRunner implements Runnable {
  final Owner owner;

  ActionRunner(Owner owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.perform();
  }
}
