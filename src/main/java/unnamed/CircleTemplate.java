package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;

/** An elliptic region template inscribed in lines lineMin..lineMax by slices sliceMin..sliceMax; creates its outline. */
public class CircleTemplate extends BaseShape {

	public double lineMin, lineMax, sliceMin, sliceMax;

	/** The outline of the region (32 points), placed by the shape's transform, as a polyline of {@code account}. */
	@Override
	protected Item createShape(boolean selected, AppContext4 context, Account account, boolean fit, boolean xray) {
		List<Point3> points = new ArrayList<>();
		for (int i = 0; i < 32; i++) {
			double a = 2 * Math.PI * i / 32;
			Point3 p = new Point3((lineMin + lineMax) / 2 + (lineMax - lineMin) / 2 * Math.cos(a),
					(sliceMin + sliceMax) / 2 + (sliceMax - sliceMin) / 2 * Math.sin(a), 0);
			transform.transform(p);
			points.add(p);
		}
		return new PolylineShape(account, name, points);
	}
}
