package unnamed;

import java.util.List;
import java.util.Map;

import geometry.Point3;

/** Fits a marker found at the end of a curve anew to the points around it. */
final class FaceRefiner {

	private FaceRefiner() {
	}

	/**
	 * {@code face} fitted anew to the points of {@code libs} within its width widened by the scale setting of
	 * {@code options} (see {@link Platform2#SCALE}), leaving out those in {@code excluded}; left as it is when they give
	 * no tube. Null when the work was cancelled in {@code panel}. {@code autoConnect}, {@code groupBase} and
	 * {@code groupMap} are the caller's, which the fit has no use for.
	 */
	static GeometryMarker refine(GeometryMarker face, List<Element2> excluded, List<SpatialIndexBase> libs,
			FitRequest options, boolean includeAll, int groupBase, boolean autoConnect, Map<DeviceQuery, DeviceQuery> groupMap,
			int flags, ProgressPanel panel) {
		if (ProgressPanel.isCancelled(panel))
			return null;
		double scale = options == null ? Platform2.scale : options.settings.getDouble(Platform2.SCALE, Platform2.scale);
		GeometryMarker region = new GeometryMarker(null, face.getAccount());
		region.setAxis(face.getPoint(0, false), face.getPoint(1, false), scale * face.getWidth(false));
		double[] tube = ShapeFitter.fitTube(AreaSplitter.split(List.of(new AmountSetting(region)), libs, excluded,
				face.getAccount(), flags, includeAll, groupBase, null, 0, PickSource::new, groupMap));
		if (tube != null) {
			face.setGeometry(new Point3(tube[0], tube[1], tube[2]), new Point3(tube[3], tube[4], tube[5]), tube[6]);
			face.update();
		}
		return face;
	}
}
