package unnamed;

/** An object placed in the 3D scene. */
public class SceneObject {
}
