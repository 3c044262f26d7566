package unnamed;

import geometry.AngularPoint;
import geometry.AxisVector;
import geometry.ClMatrix;
import geometry.Color3f2;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector32;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class ArrowHandles extends Handle {
	private static final double unselectedRadius = 0.05f;
	private static final double selectedRadius = 0.2f;
	private static final String[] labels;

	static {
		// decode the label table
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		int pos = -1;
		int key = 19;
		boolean lastBlock = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 117;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				partLength = '\u0005';
				pos = -1;
				key = 111;
				lastBlock = true;
			}
		}
		labels = decoded;
		labels[0] = "ZX";
		labels[4] = "cube";
		labels[5] = "ZX";
		labels[6] = "YZ";
		labels[7] = "YZ";
		labels[8] = "cube";
		labels[10] = "XY";
		labels[16] = "XY";
	}

	public ArrowHandles(FaceAnalyzer inFrame, float inScale) {
		super(inFrame, inScale);
	}

	public static BranchGroup createHandles(FaceAnalyzer faceFrame,
			double scale, Color3f2 yzColor, Color3f2 zxColor,
			Color3f2 xyColor, boolean yzEnabled, boolean zxEnabled,
			boolean xyEnabled, Object inSelectedAxis, Node5 inAppearanceList) {
				int[] flags = Defaults2.getFlags();
				
				BranchGroup handleFrameTG = new BranchGroup();
				handleFrameTG.setPickable(true);
				handleFrameTG.setCapability(BranchGroup.ALLOW_DETACH);
				// Add new scale to TransformGroup
				// copy the global Transform3D 
				// Scale according to global scale
				HandleState globalHandleState = HandleState.getInstance();
				Point32 position;
				if (globalHandleState.getFrame() != null) {  // if any handles selected, we need their position and orientation
					position = globalHandleState.getFrame().getOriginF();
				} else { // if no handles selected, use the position of the passed frame.
					position = faceFrame.getOriginF();
				}
				Vector32 xAxis = faceFrame.getAxisXF();
				Vector32 yAxis = faceFrame.getAxisYF();
				Vector32 zAxis = faceFrame.getAxisZF();
				
				final ClMatrix transform = ActiveSource.createFrameMatrix(position, xAxis, yAxis, zAxis); 
				final Transform3D globalTransform3D = new Transform3D();
				globalTransform3D.set(transform); 
				globalTransform3D.setScale(new Vector3(scale,scale,scale)); //set appropriate scale.

				TransformGroup handleFrameScaleTG = new TransformGroup(globalTransform3D);
				handleFrameScaleTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
				handleFrameScaleTG.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
				handleFrameTG.addChild(handleFrameScaleTG);

		boolean allOff = true;
		final String handleCenter;
		if (inSelectedAxis != null) {
			handleCenter = (String) inSelectedAxis;
		} else {
			handleCenter = null;
		}
		final java.util.List<org.jogamp.java3d.Geometry> unselectedCenter = ShapeState.lookup(labels[4]);

		if ( zxEnabled ) {
			Highlight zxHiLight = Highlight.UNSELECTED;
			boolean zxCenterVisible = ((handleCenter == null) || (handleCenter
					.equals(""))) ;
			double currentHandleRadius = unselectedRadius;
			// Check to see if the object has been selected
			if ( labels[5].equals(handleCenter)) {
				currentHandleRadius = selectedRadius;
				zxHiLight = Highlight.SELECTED;
				MeasureOverlay.drawPointSegment(
						handleFrameTG, position, yAxis,
						SceneStyles.whiteColor,
						labels[12],
						inAppearanceList, true, true,
						"");
				zxCenterVisible = true;
				allOff = false;
				// Revert to the unselected look when flags are present
				if (flags != null) {
					zxHiLight = Highlight.UNSELECTED;
					currentHandleRadius = unselectedRadius;
					zxCenterVisible = ((handleCenter == null) || (handleCenter
							.equals("")));
				}
			}
			if(zxCenterVisible) {
				// Create a Shape3D to display the handle.
				Appearance zxAppearance = Node5.createAppearance(
						zxHiLight, labels[13],
						"", null,
						SceneStyles.toColor(zxColor),
						inAppearanceList, true);
				
				Shape3D shape3D = ShapeState
					.createShape(
							unselectedCenter, zxAppearance);
				final Transform3D zxTransform3D = new Transform3D();
				// Scale according to global scale
				zxTransform3D.setScale(new Vector3(1.0, currentHandleRadius,
						1.0));
				final TransformGroup zxHandleTG = new TransformGroup(
						zxTransform3D);
				zxHandleTG.addChild(shape3D);
				handleFrameScaleTG.addChild(zxHandleTG);
				// Add the circular arrow arc
				{
					FaceAnalyzer frame = new FaceAnalyzer();
					
					frame.setAxis(Geometry2.unitY(), false);
					
					BranchGroup circle = KnucklesRev.createCircle(frame, 1.0, 64);
					circle = KnucklesRev.createArrowArc(circle, true, zxColor, 0.0F,
							zxAppearance, true);
					handleFrameScaleTG.addChild(circle);
				}
			}
		}
       
		if ( yzEnabled ) {
			Highlight yzHiLight = Highlight.UNSELECTED;
			boolean yzCenterVisible = ((handleCenter == null) || (handleCenter
					.equals(""))) ;
			double currentHandleRadius = unselectedRadius;
			// Check to see if the object has been selected
			if ( labels[6].equals(handleCenter) ) {
				currentHandleRadius = selectedRadius;
				yzHiLight = Highlight.SELECTED;
				MeasureOverlay.drawPointSegment(
						handleFrameTG, position, xAxis,
						SceneStyles.whiteColor,
						labels[2],
						inAppearanceList, true, true,
						"");
					yzCenterVisible = true;
					allOff = false;
				// Revert to the unselected look when flags are present
				if (flags != null) {
					yzHiLight = Highlight.UNSELECTED;
					currentHandleRadius = unselectedRadius;
					yzCenterVisible = ((handleCenter == null) || (handleCenter
							.equals("")));
				}
			}
			if(yzCenterVisible) {
				// Create a Shape3D to display the handle.
				Appearance yzAppearance = Node5.createAppearance(
						yzHiLight, labels[11],
						"", null,
						SceneStyles.toColor(yzColor),
						inAppearanceList, true);
				Shape3D shape3D = ShapeState
					.createShape(
							unselectedCenter, yzAppearance);
				final Transform3D yzTransform3D = new Transform3D();
				// rotate 90.0 about z axis.
				yzTransform3D.rotZ(Math.PI / 2);
				// Scale according to global scale
				yzTransform3D.setScale(new Vector3(1.0, currentHandleRadius,
						1.0));
				final TransformGroup yzHandleTG = new TransformGroup(
						yzTransform3D);
				yzHandleTG.addChild(shape3D);
				handleFrameScaleTG.addChild(yzHandleTG);
				// Add the circular arrow arc
				{
					FaceAnalyzer frame = new FaceAnalyzer();
					
					frame.setAxis(Geometry2.unitX(), false);
					
					BranchGroup circle = KnucklesRev.createCircle(frame, 1.0, 64);
					circle = KnucklesRev.createArrowArc(circle, true, yzColor, 0.0F,
							yzAppearance, true);
					handleFrameScaleTG.addChild(circle);
				}
			}
		}
       
		if ( xyEnabled) {
			double currentHandleRadius = unselectedRadius;
			boolean xyCenterVisible = ((handleCenter == null) || (handleCenter
					.equals(""))) ;
			Highlight xyHiLight = Highlight.UNSELECTED;
			// Check to see if the object has been selected
			if ( labels[10].equals(handleCenter)) {
				currentHandleRadius = selectedRadius;
				xyHiLight =  Highlight.SELECTED;
				MeasureOverlay.drawPointSegment(
						handleFrameTG, position, zAxis,
						SceneStyles.whiteColor,
						labels[15],
						inAppearanceList, true, true,
						"");
				xyCenterVisible = true;
				allOff = false;
				// Revert to the unselected look when flags are present
				if (flags != null) {
					xyHiLight = Highlight.UNSELECTED;
					currentHandleRadius = unselectedRadius;
					xyCenterVisible = ((handleCenter == null) || (handleCenter
							.equals("")));
				}
			}
			if(xyCenterVisible) {
				// Create a Shape3D to display the handle.
				Appearance xyAppearance = Node5.createAppearance(
						xyHiLight, labels[11],
						"", null,
						SceneStyles.toColor(xyColor),
						inAppearanceList, true);
				final Shape3D shape3D = ShapeState
					.createShape(
								unselectedCenter,
							xyAppearance);
				final Transform3D xyTransform3D = new Transform3D();
				// rotate 90.0 about x axis.
				xyTransform3D.rotX(Math.PI / 2);
				// Scale according to global scale
				xyTransform3D.setScale(new Vector3(1.0, currentHandleRadius,
						1.0));
				final TransformGroup xyHandleTG = new TransformGroup(
						xyTransform3D);
				xyHandleTG.addChild(shape3D);
				handleFrameScaleTG.addChild(xyHandleTG);
				// Add the circular arrow arc
				{
					FaceAnalyzer frame = new FaceAnalyzer();
					
					frame.setAxis(Geometry2.unitZ(), false);
					
					BranchGroup circle = KnucklesRev.createCircle(frame, 1.0, 64);
					circle = KnucklesRev.createArrowArc(circle, true, xyColor, 0.0F,
							xyAppearance, true);
					handleFrameScaleTG.addChild(circle);
				}
			}
		}

		if (allOff) {
			// Add the center point.
			// Create a Shape3D to display the point.
			Appearance appearance = Node5.createAppearance(
					 Highlight.SELECTED, labels[9],
					"", null,
					SceneStyles.whiteColor,
					inAppearanceList, true);
			final Shape3D shape3D = new Shape3D();

			ShapeState.setGeometry(shape3D, ShapeState.lookup(
				labels[8]));
			shape3D.setAppearance(appearance);

			final Transform3D centerTransform3D = new Transform3D();
			// Scale slightly below the global scale
			centerTransform3D.setScale(new Vector3(0.99, 0.99, 0.99));
			final TransformGroup centerHandleTG = new TransformGroup(
					centerTransform3D);
			centerHandleTG.addChild(shape3D);
			handleFrameScaleTG.addChild(centerHandleTG);
		}
		if (Counter.getMode() != 0) {
			Defaults2.setFlags(new int[3]);
		}
		return handleFrameTG;
	}

	public static HandleState computeArc(
			FaceAnalyzer inFrame, Point3 pickPoint,
			Point3 startPoint, Vector3 startBounds, double inSnap) {
		final HandleState newState = new HandleState();
		Point32 transformOrigin = inFrame.getOriginF();
		Vector32 axis = inFrame.getAxisZF();
		// Step 1) compute pickVector in image coordinates from pick point
		Point3 inFramePt = inFrame.transform(pickPoint.x, pickPoint.y, pickPoint.z);
		// Step 2) compute the intersection of the ray [ pickRay.origin,
		// pickRay.v ]
		// with the plane z=0
		Point3 planeNewPoint = new Point3(inFrame.pointAt(inFramePt.x, inFramePt.y, 0.0d));

		// Step 3) compute the plane normal for the plane defined by [ p0,
		// inFrame.zAxis, planeNewPoint ]
		Vector3 vOldToOrigin = Geometry2.directionTo(transformOrigin, Geometry2.projectOntoPlane(
				transformOrigin, axis, startPoint, startBounds));
		Vector3 vOrigin = Geometry2.directionTo(transformOrigin, planeNewPoint);
		Vector3 cross = Geometry2.cross(axis, vOrigin);
		// Step 4) compute the angle between (p0, old) and (p0, planeNewPoint)
		// cos_(a) = V_old.v_proj
		int[] flags = Defaults2.getFlags();
		double cos_a = Geometry2.dot(vOldToOrigin, vOrigin);
		// Step 5) compute sin_(a) and determine sign of angle
		// if N.V_old cross v_proj then angle is -ve.
		double dot = Geometry2.dot(vOldToOrigin, cross);
		Point3 rotationCenter = Geometry2.pointAlong(
				transformOrigin, vOldToOrigin);

		// Step 6) compute the signed angle from its cosine
		double arccos = Math.acos(cos_a);
		if (!(dot > 0)) {
			arccos = -arccos;
		}
		// Round to inSnap with nearest multiple
		if (inSnap != 0) {
			arccos = Math.round(arccos / inSnap) * inSnap;
		}
		Transform transform = ActiveSource.createRotation(axis, arccos,
				transformOrigin);
		// update that members of the handle
		newState.anchorPoint = planeNewPoint;
		newState.centerPoint = rotationCenter;
		newState.referencePoint = null;
		newState.axis = new Vector3(axis);
		newState.angle = arccos;
		newState.setTransform(transform);
		newState.axisName = labels[10];
		// copy and compute needed members of state objects with new states
		newState.setFrame(inFrame);
		if (flags != null) {
			int i = Counter.getCount();
			i++;
			Counter.setCount(i);
		}
		return newState;
	}

	@Override
	public PickResult2 pick(HandleState inState,
			Node5 inAppearanceList, AngularPoint inEvent, AngularPoint angularOffsets,
			boolean yzEnabled, boolean zxEnabled, boolean xyEnabled) {
		PickResult2 result = new PickResult2();
		Transform transform3D = new Transform();

		transform3D.setIdentity();
		Point3 pickPoint = null;
		// check that this point is within handle radius of axis
		// Step 1) Check the state to see if this is an enabled handle
		if (!inState.enabled) {
			return result;
		}
		if (inAppearanceList == null) {
			return result;
		}
		FaceAnalyzer faceFrame = inState.getFrame();
		float faceScale = inState.scale;
		Point32 transformOrigin = faceFrame.getOriginF();

		// Step 1.1) Convert the curved object from model Space to image Space
		TransformedSegment transformedSegment = new TransformedSegment(
				inAppearanceList, angularOffsets, inEvent, inState.viewTransform);
		Point3 startPoint = transformedSegment.startPoint;
		Vector3 startBounds = transformedSegment.startBounds;
		Point3 endPoint = transformedSegment.endPoint;
		Point3 endRayPoint = Geometry2.offset(endPoint, transformedSegment.endBounds);

		// Step 2) Compute offset.
		Point3 originHP = new Point3(transformOrigin);

		// Step 2.1) Get the frame axes.
		Vector3 xAxis = faceFrame.getAxisX();
		Vector3 yAxis = faceFrame.getAxisY();
		Vector3 zAxis = faceFrame.getAxisZ();

		double handleSize = 0.5;
		// Pick against the ring around each axis
		Point3 zpick = RingPicker.pickRing(originHP, zAxis, faceScale,
				selectedRadius * faceScale, endPoint, endRayPoint, false, handleSize);
		Point3 ypick = RingPicker.pickRing(originHP, yAxis, faceScale,
				selectedRadius * faceScale, endPoint, endRayPoint, false, handleSize);
		Point3 xpick = RingPicker.pickRing(originHP, xAxis, faceScale,
				selectedRadius * faceScale, endPoint, endRayPoint, false, handleSize);
		double bestPick = Double.POSITIVE_INFINITY;
		String axis = "";
		if (zpick != null && !xyEnabled) {
			Log.logger.error(labels[1]);
		}
		if (ypick != null && !zxEnabled) {
			Log.logger.error(labels[3]);
		}
		if (xpick != null && !yzEnabled) {
			Log.logger.error(labels[14]);
		}
		Vector32 axisVector = null;
		if (zpick != null && xyEnabled) {
			double pdist = Geometry2.distance(startPoint, zpick);
			if (pdist < bestPick) {
				axisVector = faceFrame.getAxisZF();
				bestPick = pdist;
				pickPoint = zpick;
				axis = labels[16];
			}
		}
		if (ypick != null && zxEnabled) {
			double pdist = Geometry2.distance(startPoint, ypick);
			if (pdist < bestPick) {
				axisVector = faceFrame.getAxisYF();
				bestPick = pdist;
				pickPoint = ypick;
				axis = labels[0];
			}
		}
		if (xpick != null && yzEnabled) {
			double pdist = Geometry2.distance(startPoint, xpick);
			if (pdist < bestPick) {
				axisVector = faceFrame.getAxisXF();
				bestPick = pdist;
				pickPoint = xpick;
				axis = labels[7];
			}
		}
		if(axisVector!=null && pickPoint != null) {
			//Now that we have picked an axis, make a new frame with the correct axis for that
			//rotation, and put it in the correct place 
				FaceAnalyzer arcFrame = new FaceAnalyzer();
				arcFrame.setOrigin((Tuple3f) transformOrigin);
				arcFrame.setAxis(new Vector3(axisVector), false);
				
			
			final HandleState newState = ArrowHandles.computeArc(
				arcFrame,
				pickPoint,
				startPoint,
				startBounds,
				0);
			//now that the state is correct, put the transform into inState (so it gets saved)
			inState.anchorPoint = newState.anchorPoint;
			inState.centerPoint = newState.centerPoint;
			inState.referencePoint = newState.referencePoint;
			inState.axis = newState.axis;
			inState.angle = newState.angle;
			inState.axisName = axis;
			transform3D = newState.getTransform();
		}

		inState.setTransform(transform3D);
		
		result.transform = transform3D;
		return result;
	}

	@Override
	public void updateFrom(SceneObject2 inSceneObject,
			Vector3 inAxis, double inRotation,
			HandleState inEulerState) {
		inEulerState.angle = inRotation;
		Point3 offset = new Point3(inSceneObject.getPosition());
		final Vector32 offsetVec = new Vector32(inAxis);
		final Vector3 rotVec = new Vector3(offsetVec);
		final Transform newTransform = ActiveSource.createRotation(rotVec, inEulerState.angle,
				offset);
		inEulerState.setTransform(newTransform);
		inEulerState.anchorPoint = offset;
		inEulerState.centerPoint = offset;
		inEulerState.referencePoint = null;
		inEulerState.axis = new Vector3(offsetVec);
	}
}
