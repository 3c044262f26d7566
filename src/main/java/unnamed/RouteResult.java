package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** The routes found around a surface: closed polylines, the outline the largest; its item is the outline. */
public class RouteResult extends BaseShape {

	public List<Polyline> polylines = new ArrayList<>();

	/** The picture of the points over the surface (see {@link Renderer#applyTexture}), or null. */
	public BufferedImage texture;

	public RouteResult(MultiValueStore store) {
		super(null, store);
	}

	/** The area the routes enclose: the outline's less the others' (its holes), or with {@code all} the sum of all. */
	public double computeArea(boolean all) {
		double largest = 0, sum = 0;
		for (Polyline p : polylines) {
			largest = Math.max(largest, p.area());
			sum += p.area();
		}
		return all ? sum : largest - (sum - largest);
	}

	/** The outline: the polyline that encloses the most, or null when there is none. */
	public Polyline getOutline() {
		Polyline outline = null;
		for (Polyline p : polylines)
			if (outline == null || p.area() > outline.area())
				outline = p;
		return outline;
	}

	/** A polyline item of the outline in {@code account}. */
	@Override
	protected Item createShape(boolean selected, AppContext4 context, Account account, boolean fit, boolean xray) {
		Polyline outline = getOutline();
		if (outline == null)
			return null;
		PolylineShape shape = new PolylineShape(account, name == null ? "" : name, outline.getPoints());
		shape.update();
		return shape;
	}
}
