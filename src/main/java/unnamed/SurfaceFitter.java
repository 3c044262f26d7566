package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

public class SurfaceFitter {
	private static final String[] strings;

	// 解码字符串表
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = ""
				.length();
		int segLen = '\u0006';
		int pos = -1;
		int key = 127;
		boolean second = false;
		while (true) {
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

	public static List<List<SurfacePoint>> buildSlices(FaceAnalyzer frame, double haloU, double haloV, List<Candidate> points, String name, double tolU, double tolW, double tolLimit, double curveU, App.Vector3 palmDir, App.Location refPoint, double angleDeg, Path dbgDir, FitOptions options, double haloW, double sliceStep, int minPoints, double maxSphereRadius, int radiusResolution)
	{
		// 模式标志非零时跳过循环首次检查及范围过滤
		boolean stopFlag = BaseSolver.getRunMode() == 0;
		if (CollectionUtil.isEmpty(points))
			return null;

		App.Location basePoint = frame.getOrigin();
		App.Vector3 baseNormal = new App.Vector3(frame.getNormal());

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
			sliceFrame.setOrigin(Geometry2.offsetAlong(basePoint, baseNormal, w0));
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
			double u = frame.distanceU(pt.getX(), pt.getY(), pt.getZ());
			if (Math.abs(u) > halfU && stopFlag)
				continue;
			double v = frame.distanceV(pt.getX(), pt.getY(), pt.getZ());
			if (Math.abs(v) > halfV && stopFlag)
				continue;
			double w = frame.distanceW(pt.getX(), pt.getY(), pt.getZ());
			int b = (int) (w / sliceStep);
			if (b >= 0 && (b < minPoints || !stopFlag) && (!(w - (b * sliceStep) > sliceStep) || !stopFlag)) {
				SliceData sliceData = slices[b];
				sliceData.points.add(new Point2(u, v));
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


	private static GeometryMarker buildEdgeFace(App.Location p1, Account gs1, App.Location p2, Account gs2, Account gm, double minDistAlong)
	{
		GeometryMarker gm1 = new GeometryMarker(null, gm);
		gm1.setEndpoints(AppContext5.resolvePoint(p1, gs1, gm),
			AppContext5.resolvePoint(p2, gs2, gm), minDistAlong);
		gm1.build();
		return gm1;
	}

	private static GeometryMarker fitFace(Brush face, double surfaceRadius, boolean[] processSides, List<SpatialIndexBase> areas, List<Element2> existingEdges, boolean splitForExclude, int groupBase, float faceWidth, double haloW, float itemWidth, App.Vector3 ptNo, App.Location refPoint, Path dbgDir, FitOptions options, Map<DeviceQuery, DeviceQuery> groupMap, int normalsFlag, double curveU, double tolLimit)
	{
		Account gs = face.getAccount();
		// 检查标志为零时跳过各项筛选
		boolean stopFlag = BaseSolver.getCheckMode() != 0;

		boolean skipCheck = !stopFlag;
		for (int normalSide = 0; skipCheck || normalSide < 6; ++normalSide)
		{
			skipCheck = false;
			if (!(processSides[normalSide] || !stopFlag))
				continue;

			List normalLocalPts = face.getBoundary(normalSide, false);
			App.Vector3 faceNormal = MathUtil.centroid(normalLocalPts);
			App.Point basePt = face.getAnchor();
			App.Point basePt1 = (App.Point)normalLocalPts.get(0);
			double dotCheck = Geometry2.dot(basePt1.x - basePt.x, basePt1.y - basePt.y, basePt1.z - basePt.z, faceNormal.x, faceNormal.y, faceNormal.z);
			if (dotCheck < 0.0)
			{
				normalLocalPts = MathUtil.reverseFrom(normalLocalPts, 0);
			}

			String name = face.getName() + strings[0] + normalSide;
			if (dbgDir != null)
			{
				CollectionUtil.save(dbgDir, name, true);
			}

			App.Vector3 faceNormal1 = MathUtil.centroid(normalLocalPts);
			App.Location basePt2 = MathUtil.pointNear(normalLocalPts, faceNormal1);
			FaceAnalyzer faceFrame = new FaceAnalyzer();
			faceFrame.setNormal((App.Appearance2)faceNormal1, false);
			faceFrame.setOrigin((Tuple3d)basePt2);

			Brush face2 = new Brush(null, gs);
			face2.setPoints(normalLocalPts, Config3.sliceCount * Config3.sliceStep);
			face2.build();
			List excludePairs = new ArrayList<>();
			excludePairs.add(new AmountSetting(face2));
			List existingEdge = AreaSplitter.split(excludePairs, areas, existingEdges, gs, normalsFlag, splitForExclude, groupBase, null, 0, SplitPoint::new, groupMap);

			if (CollectionUtil.isEmpty(existingEdge) && stopFlag)
				continue;

			FaceAnalyzer tempFrame = faceFrame;
			App.Location basePt3 = tempFrame.getOrigin();
			App.Vector3 curveNormal = Geometry2.vectorFrom(refPoint, basePt3);
			App.Vector3 ptNo1 = new App.Vector3(tempFrame.getNormal());
			if (Geometry2.dot(curveNormal, ptNo1) < 0.0)
			{
				ptNo1.negate();
			}

			tempFrame = new FaceAnalyzer();
			tempFrame.setOrigin((Tuple3d)basePt3);
			tempFrame.setNormal((App.Appearance2)ptNo1, false);

			List<List<SurfacePoint>> slices = buildSlices(tempFrame, surfaceRadius, surfaceRadius, existingEdge, name, faceWidth, curveU, tolLimit, haloW, ptNo, refPoint, itemWidth, dbgDir, options, Config3.sliceHalo, Config3.sliceStep, Config3.sliceCount, Config3.maxSphereRadius, Config3.radiusResolution);
			if (slices == null && stopFlag)
				continue;

			App.Location[] endPoints = Clusterer.endpointsOf(slices, 0.0D, 0.0D, true, true);
			if (endPoints == null && stopFlag)
				continue;

			App.Location ptA = endPoints[0]; 
			if (ptA == null && stopFlag)
				continue;

			App.Location ptB = endPoints[1]; 
			if (ptB == null && stopFlag)
				continue;

			App.Vector3 pathNormal = Geometry2.directionBetween(ptA, ptB);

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

	public static boolean isValidConnection(App.Location pt1, App.Location pt2, App.Vector3 faceNormal, App.Vector3 faceNormal2, double w1, double w2, double minDistAlong, double minDist2, double tol, double distAlongPercent1) 
	{
		boolean ret = true;

		if (ret && !Tolerance.areClose(w1, w2))
		{
			ret = false;
		}
		if (ret && Geometry2.areParallel(faceNormal, faceNormal2, tol, false))
		{
			ret = false;
		}
		if (ret)
		{
			App.Location intersectPt = Geometry2.intersectLines(pt1, faceNormal, pt2, faceNormal2, false);

			double distAlongCurrTol = distAlongPercent1 * w1;
			double distAlonig1 = Geometry2.distanceAlong(intersectPt, pt1, faceNormal);
			double distAlong2 = Geometry2.distanceAlong(intersectPt, pt2, faceNormal2);
			ret = (distAlonig1 < distAlongCurrTol && distAlong2 < distAlongCurrTol);

			if (ret)
			{
				double dotProd = Geometry2.dot(Geometry2.vectorFrom(pt1, intersectPt), faceNormal);
				if ((dotProd > 0.0) && (dotProd < minDistAlong))
				{
					ret = false;
				}	
			}
			if (ret)
			{
				double dotProd = Geometry2.dot(Geometry2.vectorFrom(pt2, intersectPt), faceNormal2);
				if ((dotProd > 0.0) && (dotProd < minDist2))
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public static int addFaces(Segment curve, List<Element2> faces, List<SpatialIndexBase> areas, boolean splitForExclude, int groupBase, Path dbgDir, FitOptions options, Map<DeviceQuery, DeviceQuery> groupMap, int normalsFlag, boolean autoConnect, boolean frontDone, boolean backDone, ProgressPanel lf)
	{
		// 模式标志非零时两端都处理
		boolean stopFlag = BaseSolver.getRunMode() == 0;

		Account gs = curve.getAccount();

		Context2 hv1 = null;
		if (curve.getParent() != null)
		{
			hv1 = curve.getParent().getContext();
		}

		int numFacesAdded = 0;
		float curveHalfWidth = curve.getWidth(false);

		List<Element2> myAreas = new ArrayList<>();
		if (!CollectionUtil.isEmpty(faces))
		{
			myAreas.addAll(faces);
		}

		App.Location curveStart = new App.Location(curve.getVertex(0, false));
		App.Location curveEnd = new App.Location(curve.getVertex(1, false));

		App.Location fitEndpoints[] = new App.Location[2];

		if (curve.getPointCount() > 2)
		{
			fitEndpoints[0] = new App.Location(curve.getVertex(curve.getPointCount() - 2, false));
			fitEndpoints[1] = new App.Location(curve.getVertex(curve.getPointCount() - 1, false));
		}
		else
		{
			fitEndpoints[0] = null;
			fitEndpoints[1] = null;
		}

		GeometryMarker face = new GeometryMarker(null, gs);
		double thickness = curve.getWidth(false) + Config3.excludeMargin;
		face.setEndpoints(curveStart, curveEnd, thickness);
		face.build();

		AmountSetting techPair = new AmountSetting(face, ItemMode.EXCLUDE);
		myAreas.add(techPair);

		if (fitEndpoints[0] != null && fitEndpoints[1] != null)
		{
			face = new GeometryMarker(null, gs);
			face.setEndpoints(fitEndpoints[0], fitEndpoints[1], thickness);
			face.build();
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

				App.Location endPoint = new App.Location(curve.getVertex(v1, false));
				App.Location farEndPoint = new App.Location(curve.getVertex(v2, false));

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

				boolean added = curve.acceptSide(sideNo, new App.Location(newFace.getVertex(0, false)), new App.Location(newFace.getVertex(1, false)), autoConnect);

				if (added)
				{
					++numFacesAdded;
					isFirst = true;

					face = new GeometryMarker(null, gs);
					face.setEndpoints(curveStart, curveEnd, 0.5 * newFace.getLength(false) + Config3.excludeMargin);
					face.build();
					techPair = new AmountSetting(face, ItemMode.EXCLUDE);
					myAreas.add(techPair);

					StepStatusText note = new StepStatusText();
					note.setPhase(Phase.DETECT);
					note.setScanStatus(ScanStatus.ONGOING);
					note.setSource(curve);
					note.setRatio(curve.getName());
					note.setCount(curve.getPointCount() - 1);
					Envelope env = new Envelope(note);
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

	private static GeometryMarker buildFaceFromPoints(App.Location p1, App.Location p2, float curveHalfWidth, List<SpatialIndexBase> areas, List<Element2> excludeAreas, Account gs, Context2 hv, boolean splitForExclude, int groupBase, Path dbgDir, String faceName, FitOptions options, Map<DeviceQuery, DeviceQuery> groupMap, int normalsFlag)
	{
		float p1p2Distance = (float)Geometry2.distance(p1, p2);
		App.Vector3 ptNo = Geometry2.directionBetween(p1, p2);
		App.Location p3 = Geometry2.midpoint(p1, p2);

		FaceAnalyzer inLocalF = new FaceAnalyzer();
		inLocalF.setOrigin((Tuple3d)p3);
		inLocalF.setNormal((App.Appearance2)ptNo, false);

		double w1 = Config3.widthFactor * curveHalfWidth;
		double w2 = 2.0D * w1;
		double minItemSize = 1.1D * w1;
		List pts = inLocalF.sampleGrid(0.0D, 0.0D, -0.5D * p1p2Distance - w2 + 0.8D * (float)Config3.lengthOffset, w2, w2);

		Brush surface = new Brush(null, gs);
		surface.setName(faceName, false);
		surface.setPoints(pts, w2);
		surface.build();

		boolean[] processSides = { false, true, true, true, true, true };
		return fitFace(surface, w2, processSides, areas, excludeAreas, splitForExclude, groupBase, curveHalfWidth, minItemSize, p1p2Distance, ptNo, p3, dbgDir, options, groupMap, normalsFlag, 0.0D, Double.POSITIVE_INFINITY);
	}
}
