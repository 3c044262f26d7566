/*
 * Mutable holder for one candidate: its 3D points, radius, height, face analyzer, 2D polygon, name
 * and key.
 */
package unnamed;

import geometry.Point2;
import geometry.Point3;

import java.util.List;

public class Candidate3 {
	public List<Point3> points= null;

	public double radius= 0d;
	public double height= 0d;
	public FaceAnalyzer surface= null;

	public List<Point2> polygon= null;

	public String name= null;
	public String key= null;
}
