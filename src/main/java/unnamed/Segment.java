package unnamed;

import java.util.List;

/** A polyline item of a model: points joined in order (closed or open), drawn as a tube of a radius. */
public abstract class Segment extends Item implements ResourceModule {

	/** The group the segment belongs to, or null. */
	public Group2 getParentGroup() {
		return getGroup() instanceof Group2 ? (Group2) getGroup() : null;
	}

	/** Whether the segment takes part (is shown and exported). */
	public abstract boolean isEnabled();

	/** The points of the segment, in world coordinates when {@code world}. */
	public abstract List<geometry.Point32> getPoints(boolean world);

	/** Whether the last point joins the first. */
	public abstract boolean isClosed();

	/** The radius of the tube, scaled by the segment's scale when {@code scaled}. */
	public abstract float getRadius(boolean scaled);

	/** The text describing the segment. */
	public String getDescription() {
		return getNotes();
	}

	/** The frame the points are given in. */
	public abstract Entity getFrame();

	/** The number of points. */
	@Override
	public int getCount() {
		return getPoints(false).size();
	}

	/** The bounds of the points (in the segment's frame), and their transformed copy. */
	@Override
	public void update() {
		bounds = new BoundingBox();
		for (geometry.Point32 p : getPoints(false))
			bounds.add(p);
		transformedBounds = bounds.transform(new geometry.Transform(getMatrix()));
		finish();
	}

	/** The length of the polyline (of its closing segment too when closed). */
	public double getLength() {
		List<geometry.Point32> points = getPoints(false);
		double length = 0;
		for (int i = 1; i < points.size(); i++)
			length += points.get(i - 1).distance(points.get(i));
		if (isClosed() && points.size() > 2)
			length += points.get(points.size() - 1).distance(points.get(0));
		return length;
	}

	/** The offset of the segment's frame along x (the translation of its transform). */
	public double getMarginX() {
		return getMatrix().m03;
	}

	public double getMarginY() {
		return getMatrix().m13;
	}

	public double getMarginZ() {
		return getMatrix().m23;
	}
}
