package unnamed;

/** Where a pick was made: in the 3D scene. */
public enum HitScope {
	SCENE
}
