package unnamed;

/** A tooltip/accelerator context of a menu item. */
public interface Context7 {
}
