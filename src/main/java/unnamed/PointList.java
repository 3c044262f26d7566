package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A list of points with the index of the one selected in it (-1: none), as a vertex table edits it. */
public class PointList<T> extends ArrayList<T> {

	public final int selected;

	public PointList(List<T> points, int selected) {
		super(points);
		this.selected = selected;
	}
}
