/*
 * A RefreshEvent that carries the PovPanel it concerns, public and set once.
 */
package unnamed;

public class Binding2 extends RefreshEvent {
    public PovPanel context;

    public Binding2(PovPanel context) {
        this.context = context;
    }
}
