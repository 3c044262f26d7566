/*
 * Plain holder for one slice's frame, projected points, source indices and name.
 */
package unnamed;

import java.util.List;

public class SliceData {
	
	public FaceAnalyzer frame;
	public List<Candidate> points;
	/**
	 * Each entry is the position in the input list of the matching entry in points.
	 */
	public List<Integer> indices;
	public String name;
	public List<geometry.Interval> outline;
	public Clusterer fitter;
}
