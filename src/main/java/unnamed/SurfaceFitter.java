package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

import geometry.Direction;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

public class SurfaceFitter {
	private static final String[] strings;

	// 解码字符串表
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = ""
				.length();
		int segLen = '\u0006';
		int pos = -1;
		int key = 127;
		boolean second = false;
		while (length > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + segLen).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 120;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segLen;
			if (pos < length) {
				segLen = data.charAt(pos);
				continue;
			}
			if (second)
				break;
			data = "";
			length = "".length();
			segLen = '\u0005';
			pos = -1;
			key = 99;
			second = true;
		}
		strings = decoded;
	}

	public static List<List<SurfacePoint>> buildSlices(FaceAnalyzer frame, double haloU, double haloV, List<Candidate> points, String name, double tolU, double tolW, double tolLimit, double curveU, Vector3 palmDir, Location refPoint, double angleDeg, Path dbgDir, FitRequest options, double haloW, double sliceStep, int minPoints, double maxSphereRadius, int radiusResolution)
	{
		// 模式标志非零时跳过循环首次检查及范围过滤
		boolean stopFlag = BaseSolver.getRunMode() == 0;
		if (CollectionUtil.isEmpty(points))
			return null;

		Location basePoint = new Location(frame.getOrigin());
		Vector3 baseNormal = new Vector3(frame.getNormal());

		List<List<SurfacePoint>> sSlices = new ArrayList<List<SurfacePoint>>(minPoints);

		double halfU = 0.5D * haloU;
		double halfV = 0.5D * haloV;

		SliceData[] slices = new SliceData[minPoints];
		boolean skipCheck = !stopFlag;
		for (int idx = 0; skipCheck || idx < minPoints; ++idx) {
			skipCheck = false;
			double w0 = idx * sliceStep;
			String sliceName = name + strings[4] + idx;
			FaceAnalyzer sliceFrame = new FaceAnalyzer(frame);
			sliceFrame.setOrigin(Geometry2.offset(basePoint, baseNormal, w0));
			SliceData sliceData = new SliceData();
			slices[idx] = sliceData;
			sliceData.name = sliceName;
			sliceData.frame = sliceFrame;
			sliceData.points = new ArrayList<>();
			sliceData.indices = new ArrayList<Integer>();
		}

		int idx = -1;
		Iterator<Candidate> iterator = points.iterator();
		skipCheck = !stopFlag;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Candidate pt = iterator.next();
			++idx;
			double u = frame.localX(pt.getX(), pt.getY(), pt.getZ());
			if (Math.abs(u) > halfU && stopFlag)
				continue;
			double v = frame.localY(pt.getX(), pt.getY(), pt.getZ());
			if (Math.abs(v) > halfV && stopFlag)
				continue;
			double w = frame.localZ(pt.getX(), pt.getY(), pt.getZ());
			int b = (int) (w / sliceStep);
			if (b >= 0 && (b < minPoints || !stopFlag) && (!(w - (b * sliceStep) > sliceStep) || !stopFlag)) {
				SliceData sliceData = slices[b];
				sliceData.points.add(new Candidate(new Point3(u, v, 0.0), 0));
				sliceData.indices.add(idx);
			}
		}

		int validCount = 0;
		skipCheck = !stopFlag;
		for (int k = 0; skipCheck || k < minPoints; ++k) {
			skipCheck = false;
			List<SurfacePoint> outline = null;
			SliceData sd = slices[k];
			if (sd != null) {
				Clusterer fit = Clusterer.buildFiltered(sd.frame, haloU, haloV, sd.points, sd.indices, maxSphereRadius, tolU, curveU, dbgDir, sd.name, true, null, haloW, tolW, tolLimit, radiusResolution);
				outline = fit == null ? null : fit.selectNearest(true, palmDir, refPoint, angleDeg);
			}
			sSlices.add(outline);

			if (outline != null) {
				Iterator<SurfacePoint> spIterator = outline.iterator();
				boolean skipFirst = !stopFlag;
				while (skipFirst || spIterator.hasNext()) {
					skipFirst = false;
					spIterator.next().resolvePoints(points);
				}
				validCount++;
			}
		}

		// 少于两个有效切片时视为失败
		if (validCount < 2)
			return null;

		return sSlices;
	}


	private static GeometryMarker buildEdgeFace(Location p1, Account gs1, Location p2, Account gs2, Account gm, double minDistAlong)
	{
		GeometryMarker gm1 = new GeometryMarker(null, gm);
		gm1.setAxis(Session2.transformPoint(p1, gs1, gm),
			Session2.transformPoint(p2, gs2, gm), minDistAlong);
		gm1.update();
		return gm1;
	}

	private static GeometryMarker fitFace(Brush face, double surfaceRadius, boolean[] processSides, List<SpatialIndexBase> areas, List<Element2> existingEdges, boolean splitForExclude, int groupBase, float faceWidth, double haloW, float itemWidth, Vector3 ptNo, Location refPoint, Path dbgDir, FitRequest options, Map<DeviceQuery, DeviceQuery> groupMap, int normalsFlag, double curveU, double tolLimit)
	{
		Account gs = face.getGl();
		// 检查标志为零时跳过各项筛选
		boolean stopFlag = BaseSolver.getRunMode() == 0;

		boolean skipCheck = !stopFlag;
		for (int normalSide = 0; skipCheck || normalSide < 6; ++normalSide)
		{
			skipCheck = false;
			if (!(processSides[normalSide] || !stopFlag))
				continue;

			List normalLocalPts = face.getBoundary(normalSide, false);
			Vector3 faceNormal = MathUtil.normal(normalLocalPts);
			Point32 basePt = face.getAnchor();
			Point32 basePt1 = (Point32)normalLocalPts.get(0);
			double dotCheck = Geometry2.dotProduct(basePt1.x - basePt.x, basePt1.y - basePt.y, basePt1.z - basePt.z, faceNormal.x, faceNormal.y, faceNormal.z);
			if (dotCheck < 0.0)
			{
				normalLocalPts = MathUtil.reverseFrom(normalLocalPts, 0);
			}

			String name = face.getName() + strings[0] + normalSide;
			if (dbgDir != null)
			{
				CollectionUtil.prepareDirectory(dbgDir, name, true);
			}

			Vector3 faceNormal1 = MathUtil.normal(normalLocalPts);
			Location basePt2 = new Location(MathUtil.centroid(normalLocalPts));
			FaceAnalyzer faceFrame = new FaceAnalyzer();
			faceFrame.setNormal(new Direction(faceNormal1), false);
			faceFrame.setOrigin((Tuple3d)basePt2);

			Brush face2 = new Brush(null, gs);
			face2.setPoints(normalLocalPts, Config3.sliceCount * Config3.sliceStep);
			face2.update();
			List excludePairs = new ArrayList<>();
			excludePairs.add(new AmountSetting(face2));
			List existingEdge = AreaSplitter.split(excludePairs, areas, existingEdges, gs, normalsFlag, splitForExclude, groupBase, null, 0, PickSource::new, groupMap);

			if (CollectionUtil.isEmpty(existingEdge) && stopFlag)
				continue;

			FaceAnalyzer tempFrame = faceFrame;
			Location basePt3 = new Location(tempFrame.getOrigin());
			Vector3 curveNormal = Geometry2.vectorBetween(refPoint, basePt3);
			Vector3 ptNo1 = new Vector3(tempFrame.getNormal());
			if (Geometry2.dot(curveNormal, ptNo1) < 0.0)
			{
				ptNo1.negate();
			}

			tempFrame = new FaceAnalyzer();
			tempFrame.setOrigin((Tuple3d)basePt3);
			tempFrame.setNormal(new Direction(ptNo1), false);

			List<List<SurfacePoint>> slices = buildSlices(tempFrame, surfaceRadius, surfaceRadius, existingEdge, name, faceWidth, curveU, tolLimit, haloW, ptNo, refPoint, itemWidth, dbgDir, options, Config3.clusterTolerance, Config3.sliceStep, Config3.sliceCount, Platform2.fitTolerance, Config3.gridSpacing);
			if (slices == null && stopFlag)
				continue;

			Location[] endPoints = Clusterer.endpointsOf(slices, 0.0D, 0.0D, true, true);
			if (endPoints == null && stopFlag)
				continue;

			Location ptA = endPoints[0]; 
			if (ptA == null && stopFlag)
				continue;

			Location ptB = endPoints[1]; 
			if (ptB == null && stopFlag)
				continue;

			Vector3 pathNormal = Geometry2.directionBetween(ptA, ptB);

			if ((pathNormal == null && stopFlag)
				|| Double.isNaN(pathNormal.x) || Double.isNaN(pathNormal.y) 
				|| (Double.isNaN(pathNormal.z) 
				&& stopFlag) || (Geometry2.dot(pathNormal, ptNo) 
				> Config3.maxDirectionDot && stopFlag))
				continue;

			Log.logger.debug(strings[2] + pathNormal);
			return buildEdgeFace(ptA, gs, ptB, gs,
				gs, faceWidth);
		}

		return null;
	}

	public static boolean isValidConnection(Point3 pt1, Point3 pt2, Vector3 faceNormal, Vector3 faceNormal2, double w1, double w2, double minDistAlong, double minDist2, double tol, double distAlongPercent1) 
	{
		boolean ret = true;

		if (ret && !Tolerance.matches(w1, w2))
		{
			ret = false;
		}
		if (ret && Geometry2.areParallel(faceNormal, faceNormal2, tol, false))
		{
			ret = false;
		}
		if (ret)
		{
			Point3 intersectPt = Geometry2.intersectLines(pt1, faceNormal, pt2, faceNormal2, false);

			double distAlongCurrTol = distAlongPercent1 * w1;
			double distAlonig1 = Geometry2.distanceAlong(intersectPt, pt1, faceNormal);
			double distAlong2 = Geometry2.distanceAlong(intersectPt, pt2, faceNormal2);
			ret = (distAlonig1 < distAlongCurrTol && distAlong2 < distAlongCurrTol);

			if (ret)
			{
				double dotProd = Geometry2.dot(Geometry2.vectorBetween(pt1, intersectPt), faceNormal);
				if ((dotProd > 0.0) && (dotProd < minDistAlong))
				{
					ret = false;
				}	
			}
			if (ret)
			{
				double dotProd = Geometry2.dot(Geometry2.vectorBetween(pt2, intersectPt), faceNormal2);
				if ((dotProd > 0.0) && (dotProd < minDist2))
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public static int addFaces(Segment curve, List<Element2> faces, List<SpatialIndexBase> areas, boolean splitForExclude, int groupBase, Path dbgDir, FitRequest options, Map<DeviceQuery, DeviceQuery> groupMap, int normalsFlag, boolean autoConnect, boolean frontDone, boolean backDone, ProgressPanel lf)
	{
		// 模式标志非零时两端都处理
		boolean stopFlag = BaseSolver.getRunMode() == 0;

		Account gs = curve.getAccount();

		Context2 hv1 = null;
		if (curve.getParentGroup() != null)
		{
			hv1 = curve.getParentGroup().getContext();
		}

		int numFacesAdded = 0;
		float curveHalfWidth = curve.getRadius(false);

		List<Element2> myAreas = new ArrayList<>();
		if (!CollectionUtil.isEmpty(faces))
		{
			myAreas.addAll(faces);
		}

		Location curveStart = new Location(curve.getPoint(0, false));
		Location curveEnd = new Location(curve.getPoint(1, false));

		Location fitEndpoints[] = new Location[2];

		if (curve.getPointCount() > 2)
		{
			fitEndpoints[0] = new Location(curve.getPoint(curve.getPointCount() - 2, false));
			fitEndpoints[1] = new Location(curve.getPoint(curve.getPointCount() - 1, false));
		}
		else
		{
			fitEndpoints[0] = null;
			fitEndpoints[1] = null;
		}

		GeometryMarker face = new GeometryMarker(null, gs);
		double thickness = curve.getRadius(false) + Config3.excludeMargin;
		face.setAxis(curveStart, curveEnd, thickness);
		face.update();

		AmountSetting techPair = new AmountSetting(face, ItemMode.EXCLUDE);
		myAreas.add(techPair);

		if (fitEndpoints[0] != null && fitEndpoints[1] != null)
		{
			face = new GeometryMarker(null, gs);
			face.setAxis(fitEndpoints[0], fitEndpoints[1], thickness);
			face.update();
			techPair = new AmountSetting(face, ItemMode.EXCLUDE);
			myAreas.add(techPair);
		}

		// 反复处理两端，直到一轮中没有新增的面
		boolean cancelAll;
		for (cancelAll = false; !cancelAll;)
		{
			boolean isFirst = false;
			for (int sideNo = 0; sideNo < 2; ++sideNo)
			{
				if ((sideNo == 0 && !frontDone && stopFlag) || (sideNo == 1 && !backDone && stopFlag))
				{
					continue;
				}

				int v1 = (sideNo == 0) ? 0 : curve.getPointCount() - 1;
				int v2 = (sideNo == 0) ? 1 : curve.getPointCount() - 2;

				Location endPoint = new Location(curve.getPoint(v1, false));
				Location farEndPoint = new Location(curve.getPoint(v2, false));

				String faceName = strings[3] + sideNo;
				GeometryMarker newFace = buildFaceFromPoints(endPoint, farEndPoint, curveHalfWidth, areas, myAreas, gs, hv1, splitForExclude, groupBase, dbgDir, faceName, options, groupMap, normalsFlag);
				if (newFace == null)
				{
					continue;
				}

				if (FaceRefiner.refine(newFace, myAreas, areas, options, splitForExclude, groupBase, autoConnect, groupMap, normalsFlag, lf) == null)
				{
					return -1;
				}

				boolean added = curve.acceptSide(sideNo, new Location(newFace.getPoint(0, false)), new Location(newFace.getPoint(1, false)), autoConnect);

				if (added)
				{
					++numFacesAdded;
					isFirst = true;

					face = new GeometryMarker(null, gs);
					face.setAxis(curveStart, curveEnd, 0.5 * newFace.getLength(false) + Config3.excludeMargin);
					face.update();
					techPair = new AmountSetting(face, ItemMode.EXCLUDE);
					myAreas.add(techPair);

					StepStatusText note = new StepStatusText();
					note.setMode(Phase.DETECT);
					note.setStatus(ScanStatus.ONGOING);
					note.setSource(curve);
					note.setName(curve.getName());
					note.setCount(curve.getPointCount() - 1);
					EventMessage env = new EventMessage(note);
					EventDispatcher2.dispatch(env);
				}
			}

			if (!isFirst)
			{
				cancelAll = true;
			}
		}

		if (numFacesAdded > 0)
		{
			BaseSolver bCheck = curve.solve(areas, faces, splitForExclude, groupBase, groupMap, normalsFlag);
			
			if (bCheck != null)
			{
				curve.setProperty(strings[1], bCheck.toString(), false);
			}
		}

		return numFacesAdded;
	}

	private static GeometryMarker buildFaceFromPoints(Location p1, Location p2, float curveHalfWidth, List<SpatialIndexBase> areas, List<Element2> excludeAreas, Account gs, Context2 hv, boolean splitForExclude, int groupBase, Path dbgDir, String faceName, FitRequest options, Map<DeviceQuery, DeviceQuery> groupMap, int normalsFlag)
	{
		float p1p2Distance = (float)Geometry2.distance(p1, p2);
		Vector3 ptNo = Geometry2.directionBetween(p1, p2);
		Location p3 = new Location(Geometry2.midpoint(p1, p2));

		FaceAnalyzer inLocalF = new FaceAnalyzer();
		inLocalF.setOrigin((Tuple3d)p3);
		inLocalF.setNormal(new Direction(ptNo), false);

		double w1 = Geometry2.widthFactor * curveHalfWidth;
		double w2 = 2.0D * w1;
		double minItemSize = 1.1D * w1;
		List pts = inLocalF.sampleGrid(0.0D, 0.0D, -0.5D * p1p2Distance - w2 + 0.8D * (float)Config3.lengthOffset, w2, w2);

		Brush surface = new Brush(null, gs);
		surface.setName(faceName, false);
		surface.setPoints(pts, w2);
		surface.update();

		boolean[] processSides = { false, true, true, true, true, true };
		return fitFace(surface, w2, processSides, areas, excludeAreas, splitForExclude, groupBase, curveHalfWidth, minItemSize, p1p2Distance, ptNo, p3, dbgDir, options, groupMap, normalsFlag, 0.0D, Double.POSITIVE_INFINITY);
	}
}
