package unnamed;

/** A view showing a tiled panorama: whether its tiles load the default image kind, and the page of a tile key. */
public interface Canvas2 {

	boolean useDefaultKind();

	Resource resolve(String tileKey);
}
