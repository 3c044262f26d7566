package unnamed;

/** Lays the import dialog out anew when it is resized; also holds the resize guard flags read by the image code. */
public class DialogResizeListener extends java.awt.event.ComponentAdapter {
    private final ImportDialog owner;

    public DialogResizeListener(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(java.awt.event.ComponentEvent e) {
        owner.validate();
    }

    private static boolean ready;
    private static boolean suspended;

    public static boolean isReady() {
        return ready;
    }

    public static boolean isSuspended() {
        return suspended;
    }
}
