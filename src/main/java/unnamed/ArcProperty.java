package unnamed;

/** The values of a bend (a torus section): its radii, its angle, and the centres and normals of its end faces. */
public enum ArcProperty implements ItemType {
	RADIUS_INNER, RADIUS_OUTER, RADIUS_AVE, RADIUS_TUBE, ANGLE, CENTER_FACE1, CENTER_FACE2, NORMAL_FACE1, NORMAL_FACE2
}
