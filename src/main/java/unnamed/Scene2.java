package unnamed;

/** The map images of a cube-map scene. */
public class Scene2 extends MapDimensions {

	public Scene2(String dirName, String fileName, int height) {
		super(dirName, fileName, height);
	}

	/** The cube-map scene of candidate {@code g}. */
	public Scene2(Candidate2 g) {
		super(g);
	}

	/** Whether the images of {@code g} are a cube-map scene (tiled). */
	public static boolean isScene(Candidate2 g) {
		return g.isTiled();
	}

	/** The number of tiles of a side of the scene's globe: its tile rows (at least one). */
	public int getSize() {
		return Math.max(1, getTileRows());
	}

	/** Starts making the texture of the scene's image for {@code context} in {@code category}; its result. */
	public app.image.Result prepare(RenderContext context, Category2 category) {
		app.image.Result result = new app.image.Result(lookup(context.categoryOf(category)), null, app.image.Registry.EMPTY);
		java.util.concurrent.CompletableFuture.runAsync(result::getTexture);
		return result;
	}

	@Override
	public ProjectionType getType() {
		return ProjectionType.CUBE_MAP;
	}
}
