package unnamed;

import java.util.function.Predicate;

/** Keeps the candidates that hit an item of a scene graph when cast downwards from their position. */
public class TypePredicate implements Predicate<Candidate> {

	private final SceneGraphBuilder target;

	public TypePredicate(SceneGraphBuilder target) {
		this.target = target;
	}

	@Override
	public boolean test(Candidate candidate) {
		geometry.Point3 p = candidate.getPosition();
		return p != null && !target.findAlongRay(p, new geometry.Vector3(0, 0, -1)).isEmpty();
	}
}
