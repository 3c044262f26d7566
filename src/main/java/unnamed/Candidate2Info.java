package unnamed;

import geometry.Point3;

/** A candidate (scan station) chosen for a scene object, with the object's point, the canvas and the down-sampling. */
public class Candidate2Info {

	public Candidate2 candidate;
	public Double downSample;
	public Point3 point;
	public Account canvas;
}
