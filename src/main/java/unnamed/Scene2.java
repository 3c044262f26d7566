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

	@Override
	public ProjectionType getType() {
		return ProjectionType.CUBE_MAP;
	}
}
