package unnamed;

import java.util.List;

import geometry.Point3;

/** A rectangular region template: lines lineMin..lineMax by slices sliceMin..sliceMax; creates its outline. */
public class RectTemplate extends BaseShape {

	public double lineMin, lineMax, sliceMin, sliceMax;

	/** The outline of the region, placed by the shape's transform, as a polyline of {@code account}. */
	@Override
	protected Item createShape(boolean selected, AppContext4 context, Account account, boolean fit, boolean xray) {
		List<Point3> corners = List.of(new Point3(lineMin, sliceMin, 0), new Point3(lineMax, sliceMin, 0),
				new Point3(lineMax, sliceMax, 0), new Point3(lineMin, sliceMax, 0));
		corners.forEach(transform::transform);
		return new PolylineShape(account, name, corners);
	}
}
