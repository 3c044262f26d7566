package unnamed;

/** A view or task that can be cancelled. */
public interface CancellableView {
    void onCancelled();
}
