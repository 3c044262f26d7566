package unnamed;

/** An action run once a layer finished loading. */
public interface PostAction extends Runnable {
}
