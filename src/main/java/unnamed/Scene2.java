package unnamed;

/** The map images of a cube-map scene. */
public class Scene2 extends MapDimensions {

	public Scene2(String dirName, String fileName, int height) {
		super(dirName, fileName, height);
	}
}
