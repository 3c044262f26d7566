package unnamed;

/** An {@link Accelerator} that keeps its values in the default per-object store. */
public class DefaultAccelerator implements Accelerator {
}
