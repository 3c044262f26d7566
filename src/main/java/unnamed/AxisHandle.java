/*
 * Builds Java 3D subgraphs that draw a frame's three axes as colored lines with cone arrowheads,
 * and implements a translation handle that picks one axis from a view ray and turns drag motion
 * into movement along it. The axis geometry hangs under a TransformGroup made from the analyzer's
 * frame transform plus a uniform scale, and each axis line carries a name as user data; pick and
 * the selection check compare against those same names from the keys table. pick writes the chosen
 * axis, drag points and displacement into the HandleState, and moveBy adds further scaled movement
 * on top of that stored displacement, treating a missing one as zero.
 */
package unnamed;

import geometry.AngularPoint;
import geometry.Color3f2;
import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Cone;

/**
 * Holds no instance state of its own, so every value it computes goes out through the HandleState
 * argument or the returned scene graph.
 */
public class AxisHandle extends Handle
{
	private static final float UNIT_LENGTH = 1.0f;           // length of (scaled) axis lines beyond the origin
	private static final float SELECTED_WIDTH = 3.0f;        // width of axis line when selected

	// For pick accuracy when selecting an axis handle.
	private static final double DEG_TO_RAD = Math.PI / 180.0;
	/**
	 * cos(1°) is about 0.99985; pick compares the absolute dot product of the ray direction and an
	 * axis against it, so for unit vectors an axis within one degree of the ray is not scored.
	 */
	private static final double COS_ONE_DEG = Math.cos(1.0 * DEG_TO_RAD);

	/**
	 * Shared string table, read by index: axis names used as shape tags and selection names,
	 * overlay labels, and a log prefix.
	 */
	private static final String[] keys;

	static
	{
		// Decode the key strings
		String[] decoded = new String[13];
		// The loop below XORs character runs from a blob into consecutive slots, and any slot it
		// does not reach keeps this fill value.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int partLength = 6;
		int pos = -1;
		int key = 46;
		boolean lastBlob = false;
		// Each pass takes a run of partLength characters and stores the result in the next slot;
		// the character just after a run gives the length of the following run.
		while (blobLength > 0)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 38;
						break;
					case 5:
						mask = 19;
						break;
					default:
						mask = 61;
						break;
				}
				// The mask cycles with period 7 over the position within the run and is combined
				// with the blob's key, so the same character decodes differently at different
				// positions.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
			while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			// When the first blob runs out, the loop switches to the second blob with key 101 and
			// run length 5, and lastBlob makes it stop once that blob is also used up.
			if ((pos += partLength) < blobLength)
			{
				partLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob)
				break;
			blob = "";
			blobLength = "".length();
			partLength = 5;
			pos = -1;
			key = 101;
			lastBlob = true;
		}
		keys = decoded;
		// These fixed names are assigned after the loop, so they always win: slots 0 and 3 hold
		// "X", 6 and 8 hold "Y", 1 and 4 hold "Z".
		keys[0] = "X";
		keys[1] = "Z";
		keys[3] = "X";
		keys[4] = "Z";
		keys[6] = "Y";
		keys[8] = "Y";
	}

	public AxisHandle(FaceAnalyzer analyzer, float size)
	{
		super(analyzer, size);
	}

	/** Builds BranchGroup suitable for attaching a set of 3 fixed axes to scene graph */
	public static BranchGroup buildAxes(FaceAnalyzer analyzer, double scale, Color3f2 xc, Color3f2 yc, Color3f2 zc,
		boolean xpos, boolean ypos, boolean zpos, Object selected, Node5 eye)
	{
		// flags matters only through its null check: when non-null, a selected axis still gets its
		// overlay segment but its line stays at width 1.
		int[] flags = Defaults2.getFlags();

		// Pickable so a pick can reach the tagged axis lines; ALLOW_DETACH lets the caller remove
		// this branch from a live scene later.
		BranchGroup bg = new BranchGroup();
		bg.setPickable(true);
		bg.setCapability(BranchGroup.ALLOW_DETACH);

		// Translate and rotate to the analyzer's center and axes, then rescale
		Point3 fc = analyzer.getOrigin();
		// xa, ya and za are used only to draw the selection overlay; the lines and cones
		// themselves are built along local axes and oriented by t.
		Vector3 xa = analyzer.getAxisX();
		Vector3 ya = analyzer.getAxisY();
		Vector3 za = analyzer.getAxisZ();
		Transform t = analyzer.toFrame();
		Transform3D t3d = new Transform3D();
		t3d.set(t);
		// setScale replaces only the scale part of the frame transform, keeping its rotation and
		// translation; with scale 2 the line ends at ±1 land at ±2 frame units.
		t3d.setScale(new Vector3(scale, scale, scale));
		TransformGroup axes = new TransformGroup(t3d);
		// These capabilities allow the transform and child list to be changed after the graph is
		// live.
		axes.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		axes.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		bg.addChild(axes);

		// Determine which axis (if any) is currently selected
		String sel = null;
		// A non-null selected must be a String or the cast throws; a null one leaves sel null,
		// which no key equals, so nothing is highlighted.
		if (selected != null)
			sel = (String) selected;
		
		float origin = 0f;
		float len = UNIT_LENGTH;
		// Each cone is 4*radius = 0.2 tall and is centred at len - radius = 0.95 along its axis,
		// so it spans 0.85 to 1.05.
		float radius = 0.05f;  // radius of 'pointy' part of arrow

		if (xpos)
		{
			// Two vertices with per-vertex color; the color capabilities let the line's color be
			// read or rewritten while live.
			LineArray newline = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			newline.setCapability(LineArray.ALLOW_COLOR_READ);
			newline.setCapability(LineArray.ALLOW_COLOR_WRITE);
			// The line runs from -len to +len through the frame origin, since origin is 0.
			newline.setCoordinate(0, new Point32(-len + origin, 0f, 0f));
			newline.setColor(0, xc);
			newline.setCoordinate(1, new Point32(len + origin, 0f, 0f));
			newline.setColor(1, xc);
	        
	        // Highlight x-axis Arrow if currently selected
			float thickness;
			Highlight state;
	        // Besides widening the line, a selected axis gets a white vector segment from the
	        // frame origin along the real axis direction, drawn on the POV layer with a label from
	        // keys.
	        if (keys[0].equals(sel))
	        {
	        	thickness = SELECTED_WIDTH;
	        	state = Highlight.SELECTED;
	        	MeasureOverlay.drawVectorSegment(bg, fc, xa, SceneStyles.whiteColor, keys[11], LayerType.POV, eye, true, true, "");
	        	if (flags != null)
	        	{
	        		thickness = 1;
	        		state = Highlight.UNSELECTED;
	        	}
	        }
	        else
	        {
	        	thickness = 1;
	        	state = Highlight.UNSELECTED;
	        }
			
			Appearance appearX = new Appearance();
			// The final true turns on antialiasing; thickness becomes SELECTED_WIDTH (3) only for
			// a selected axis when flags is null, otherwise 1.
			LineAttributes line = new LineAttributes(thickness, LineAttributes.PATTERN_SOLID, true);
			line.setLineWidth(thickness);
			appearX.setLineAttributes(line);
			
	        Shape3D xaxis = new Shape3D(newline, appearX);
	        // The tag lets a picked Shape3D be mapped back to its axis name, the same name a
	        // caller passes as selected to highlight it.
	        xaxis.setUserData(keys[0]);
	        axes.addChild(xaxis);

			Appearance appear = new Appearance();
			// Both cones of an axis share this material; emissive is black, so their visible color
			// comes only from scene lighting.
			Material mat = new Material();
			mat.setAmbientColor(xc);
			mat.setEmissiveColor(0f, 0f, 0f);
			mat.setDiffuseColor(xc);
			mat.setSpecularColor(xc);
			appear.setMaterial(mat);

			// -X axis
			Cone cone = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater = new Transform3D();
			// Cone's axis is +Y with its apex toward +Y; rotZ(π/2) turns the apex to -X, and
			// setTranslation then moves the centre to -0.95 without altering the rotation.
			axisrotater.rotZ(Math.PI / 2.0);
			axisrotater.setTranslation(new Vector3(-(len + origin - radius), 0.0, 0.0));
			TransformGroup rotater = new TransformGroup(axisrotater);
			rotater.addChild(cone);
			axes.addChild(rotater);

			// +X axis
			Cone cone2 = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater2 = new Transform3D();
			// rotZ(-π/2) turns the apex to +X so the arrow points outward at +0.95.
			axisrotater2.rotZ(-(Math.PI / 2.0));
			axisrotater2.setTranslation(new Vector3((len + origin - radius), 0.0, 0.0));
			TransformGroup rotater2 = new TransformGroup(axisrotater2);
			rotater2.addChild(cone2);
			axes.addChild(rotater2);
		}

		if (ypos)
		{
			LineArray newline = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			newline.setCapability(LineArray.ALLOW_COLOR_READ);
			newline.setCapability(LineArray.ALLOW_COLOR_WRITE);
			newline.setCoordinate(0, new Point32(0f, -len + origin, 0f));
			newline.setColor(0, yc);
			newline.setCoordinate(1, new Point32(0f, len + origin, 0f));
			newline.setColor(1, yc);

	        // Highlight Y-axis Arrow if currently selected
	        float thickness;
	        Highlight state;
	        // The Y axis uses tag keys[6] and its own label entry, following the same width and
	        // overlay rules as X.
	        if (keys[6].equals(sel))
	        {
	        	thickness = SELECTED_WIDTH;
	        	state = Highlight.SELECTED;
	        	MeasureOverlay.drawVectorSegment(bg, fc, ya, SceneStyles.whiteColor, keys[12], LayerType.POV, eye, true, true, "");
	        	if (flags != null)
	        	{
	        		thickness = 1;
	        		state = Highlight.UNSELECTED;
	        	}
	        }
	        else
	        {
	        	thickness = 1;
	        	state = Highlight.UNSELECTED;
	        }
			
			Appearance appearY = new Appearance();
			LineAttributes line = new LineAttributes(thickness, LineAttributes.PATTERN_SOLID, true);
			line.setLineWidth(thickness);
			appearY.setLineAttributes(line);
			
	        Shape3D yaxis = new Shape3D(newline, appearY);
	        yaxis.setUserData(keys[6]);
	        axes.addChild(yaxis);

			Appearance appear = new Appearance();
			Material mat = new Material();
			mat.setAmbientColor(yc);
			mat.setEmissiveColor(0f, 0f, 0f);
			mat.setDiffuseColor(yc);
			mat.setSpecularColor(yc);
			appear.setMaterial(mat);

			// +Y Axis
			Cone cone = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater = new Transform3D();
			// No rotation necessary
			axisrotater.setTranslation(new Vector3(0.0, (len + origin - radius), 0.0));
			TransformGroup rotater = new TransformGroup(axisrotater);
			rotater.addChild(cone);
			axes.addChild(rotater);

			// -Y Axis
			Cone cone2 = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater2 = new Transform3D();
			// rotZ(π) flips the apex to -Y for the negative end.
			axisrotater2.rotZ(Math.PI);
			axisrotater2.setTranslation(new Vector3(0.0, -(len + origin - radius), 0.0));
			TransformGroup rotater2 = new TransformGroup(axisrotater2);
			rotater2.addChild(cone2);
			axes.addChild(rotater2);
		}

		if (zpos)
		{
			LineArray newline = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			newline.setCapability(LineArray.ALLOW_COLOR_READ);
			newline.setCapability(LineArray.ALLOW_COLOR_WRITE);
			newline.setCoordinate(0, new Point32(0f, 0f, -len + origin));
			newline.setColor(0, zc);
			newline.setCoordinate(1, new Point32(0f, 0f, len + origin));
			newline.setColor(1, zc);

	        // Highlight Z-axis Arrow if currently selected
	        float thickness;
	        Highlight state;
	        // The Z axis uses tag keys[4]; rotX(π/2) turns +Y to +Z and rotX(-π/2) turns it to -Z
	        // for the two cones below.
	        if (keys[4].equals(sel))
	        {
	        	thickness = SELECTED_WIDTH;
	        	state = Highlight.SELECTED;
	        	MeasureOverlay.drawVectorSegment(bg, fc, za, SceneStyles.whiteColor, keys[7], LayerType.POV, eye, true, true, "");
	        	if (flags != null)
	        	{
	        		thickness = 1;
	        		state = Highlight.UNSELECTED;
	        	}
	        }
	        else
	        {
	        	thickness = 1;
	        	state = Highlight.UNSELECTED;
	        }
			
			Appearance appearZ = new Appearance();
			LineAttributes line = new LineAttributes(thickness, LineAttributes.PATTERN_SOLID, true);
			line.setLineWidth(thickness);
			appearZ.setLineAttributes(line);
			
	        Shape3D zaxis = new Shape3D(newline, appearZ);
	        zaxis.setUserData(keys[4]);
	        axes.addChild(zaxis);

			Appearance appear = new Appearance();
			Material mat = new Material();
			mat.setAmbientColor(zc);
			mat.setEmissiveColor(0f, 0f, 0f);
			mat.setDiffuseColor(zc);
			mat.setSpecularColor(zc);
			appear.setMaterial(mat);

			// +Z Axis
			Cone cone = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater = new Transform3D();
			axisrotater.rotX(Math.PI / 2.0);
			axisrotater.setTranslation(new Vector3(0.0, 0.0, (len + origin - radius)));
			TransformGroup rotater = new TransformGroup(axisrotater);
			rotater.addChild(cone);
			axes.addChild(rotater);

			// -Z Axis
			Cone cone2 = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater2 = new Transform3D();
			axisrotater2.rotX(-(Math.PI / 2.0));
			axisrotater2.setTranslation(new Vector3(0.0, 0.0, -(len + origin - radius)));
			TransformGroup rotater2 = new TransformGroup(axisrotater2);
			rotater2.addChild(cone2);
			axes.addChild(rotater2);
		}

		// When all three of xpos, ypos and zpos are false, the returned group holds only an empty
		// TransformGroup.
		return bg;
	}
	
	/** Builds BranchGroup suitable for attaching a set of 3 fixed axes to scene graph */
	@Deprecated
	public static BranchGroup buildAxesWithEnds(FaceAnalyzer analyzer, double scale, Color3f2 xc, Color3f2 yc, Color3f2 zc,
		boolean xpos, boolean ypos, boolean zpos, boolean unRotx, boolean unRoty, boolean unRotz, Object selected, Node5 eye)
	{
		// Same construction as buildAxes except that each unRot flag turns its axis into a half
		// axis with one arrow, and the overlays use different label entries from keys.
		int[] flags = Defaults2.getFlags();

		BranchGroup bg = new BranchGroup();
		bg.setPickable(true);
		bg.setCapability(BranchGroup.ALLOW_DETACH);

		// Translate and rotate to the analyzer's center and axes, then rescale
		Point3 fc = analyzer.getOrigin();
		Vector3 xa = analyzer.getAxisX();
		Vector3 ya = analyzer.getAxisY();
		Vector3 za = analyzer.getAxisZ();
		Transform t = analyzer.toFrame();
		Transform3D t3d = new Transform3D();
		t3d.set(t);
		t3d.setScale(new Vector3(scale, scale, scale));
		TransformGroup axes = new TransformGroup(t3d);
		axes.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		axes.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		bg.addChild(axes);

		float origin = 0f;
		float len = UNIT_LENGTH;
		float radius = 0.05f;  // radius of 'pointy' part of arrow

		String sel = null;
		if (selected != null)
			sel = (String) selected;
		
		if (xpos)
		{
			LineArray newline = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			newline.setCapability(LineArray.ALLOW_COLOR_READ);
			newline.setCapability(LineArray.ALLOW_COLOR_WRITE);
			// With unRotx the line starts at the origin, covering 0 to len instead of -len to len.
			float x1 = -len + origin;
			if (unRotx)
				x1 = 0;
			newline.setCoordinate(0, new Point32(x1, 0f, 0f));
			newline.setColor(0, xc);
			newline.setCoordinate(1, new Point32(len + origin, 0f, 0f));
			newline.setColor(1, xc);
	        
	        // Highlight x-axis Arrow if currently selected
	        float thickness;
	        Highlight state;
	        if (keys[0].equals(sel))
	        {
	        	thickness = SELECTED_WIDTH;
	        	state = Highlight.SELECTED;
	        	MeasureOverlay.drawVectorSegment(bg, fc, xa, SceneStyles.whiteColor, keys[10], LayerType.POV, eye, true, true, "");
	        	if (flags != null)
	        	{
	        		thickness = 1;
	        		state = Highlight.UNSELECTED;
	        	}
	        }
	        else
	        {
	        	thickness = 1;
	        	state = Highlight.UNSELECTED;
	        }
			
			Appearance appearX = new Appearance();
			LineAttributes line = new LineAttributes(thickness, LineAttributes.PATTERN_SOLID, true);
			line.setLineWidth(thickness);
			appearX.setLineAttributes(line);
			
	        Shape3D xaxis = new Shape3D(newline, appearX);
	        xaxis.setUserData(keys[0]);
	        axes.addChild(xaxis);

			Appearance appear = new Appearance();
			Material mat = new Material();
			mat.setAmbientColor(xc);
			mat.setEmissiveColor(0f, 0f, 0f);
			mat.setDiffuseColor(xc);
			mat.setSpecularColor(xc);
			appear.setMaterial(mat);

			// -X axis
			Cone cone;
			// The -X cone is added only when the negative half of the line is drawn.
			if (!unRotx)
			{
				cone = new Cone(radius, 4*radius, 1, appear);
				Transform3D axisrotater = new Transform3D();
				axisrotater.rotZ(Math.PI / 2.0);
				axisrotater.setTranslation(new Vector3(-(len + origin - radius), 0.0, 0.0));
				TransformGroup rotater = new TransformGroup(axisrotater);
				rotater.addChild(cone);
				axes.addChild(rotater);
			}
			// +X axis
			cone = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater2 = new Transform3D();
			axisrotater2.rotZ(-(Math.PI / 2.0));
			axisrotater2.setTranslation(new Vector3((len + origin - radius), 0.0, 0.0));
			TransformGroup rotater2 = new TransformGroup(axisrotater2);
			rotater2.addChild(cone);
			axes.addChild(rotater2);
		}

		if (ypos)
		{
			LineArray newline = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			newline.setCapability(LineArray.ALLOW_COLOR_READ);
			newline.setCapability(LineArray.ALLOW_COLOR_WRITE);
			// unRoty works like unRotx: the line covers 0 to len and the -Y cone is skipped.
			float y1 = -len + origin;
			if (unRoty)
				y1 = 0;
			newline.setCoordinate(0, new Point32(0f, y1, 0f));
			newline.setColor(0, yc);
			newline.setCoordinate(1, new Point32(0f, len + origin, 0f));
			newline.setColor(1, yc);

	        // Highlight Y-axis Arrow if currently selected
	        float thickness;
	        Highlight state;
	        if (keys[6].equals(sel))
	        {
	        	thickness = SELECTED_WIDTH;
	        	state = Highlight.SELECTED;
	        	MeasureOverlay.drawVectorSegment(bg, fc, ya, SceneStyles.whiteColor, keys[5], LayerType.POV, eye, true, true, "");
	        	if (flags != null)
	        	{
	        		thickness = 1;
	        		state = Highlight.UNSELECTED;
	        	}
	        }
	        else
	        {
	        	thickness = 1;
	        	state = Highlight.UNSELECTED;
	        }
			
			Appearance appearY = new Appearance();
			LineAttributes line = new LineAttributes(thickness, LineAttributes.PATTERN_SOLID, true);
			line.setLineWidth(thickness);
			appearY.setLineAttributes(line);
			
	        Shape3D yaxis = new Shape3D(newline, appearY);
	        yaxis.setUserData(keys[6]);
	        axes.addChild(yaxis);

			Appearance appear = new Appearance();
			Material mat = new Material();
			mat.setAmbientColor(yc);
			mat.setEmissiveColor(0f, 0f, 0f);
			mat.setDiffuseColor(yc);
			mat.setSpecularColor(yc);
			appear.setMaterial(mat);

			// +Y Axis
			Cone cone;
			// The +Y cone is always added; only the -Y cone depends on unRoty.
			cone = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater = new Transform3D();
			// No rotation necessary
			axisrotater.setTranslation(new Vector3(0.0, (len + origin - radius), 0.0));
			TransformGroup rotater = new TransformGroup(axisrotater);
			rotater.addChild(cone);
			axes.addChild(rotater);
			// -Y Axis
			if (!unRoty)
			{
				cone = new Cone(radius, 4*radius, 1, appear);
				Transform3D axisrotater2 = new Transform3D();
				axisrotater2.rotZ(Math.PI);
				axisrotater2.setTranslation(new Vector3(0.0, -(len + origin - radius), 0.0));
				TransformGroup rotater2 = new TransformGroup(axisrotater2);
				rotater2.addChild(cone);
				axes.addChild(rotater2);
			}
		}

		if (zpos)
		{
			LineArray newline = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			newline.setCapability(LineArray.ALLOW_COLOR_READ);
			newline.setCapability(LineArray.ALLOW_COLOR_WRITE);
			// unRotz gives a Z line from 0 to len, and the -Z cone is skipped.
			float z1 = -len + origin;
			if (unRotz)
				z1 = 0;
			newline.setCoordinate(0, new Point32(0f, 0f, z1));
			newline.setColor(0, zc);
			newline.setCoordinate(1, new Point32(0f, 0f, len + origin));
			newline.setColor(1, zc);

	        // Highlight Z-axis Arrow if currently selected
	        float thickness;
	        Highlight state;
	        if (keys[4].equals(sel))
	        {
	        	thickness = SELECTED_WIDTH;
	        	state = Highlight.SELECTED;
	        	MeasureOverlay.drawVectorSegment(bg, fc, za, SceneStyles.whiteColor, keys[9], LayerType.POV, eye, true, true, "");
	        	if (flags != null)
	        	{
	        		thickness = 1;
	        		state = Highlight.UNSELECTED;
	        	}
	        }
	        else
	        {
	        	thickness = 1;
	        	state = Highlight.UNSELECTED;
	        }
			
			Appearance appearZ = new Appearance();
			LineAttributes line = new LineAttributes(thickness, LineAttributes.PATTERN_SOLID, true);
			line.setLineWidth(thickness);
			appearZ.setLineAttributes(line);
			
	        Shape3D zaxis = new Shape3D(newline, appearZ);
	        zaxis.setUserData(keys[4]);
	        axes.addChild(zaxis);

			Appearance appear = new Appearance();
			Material mat = new Material();
			mat.setAmbientColor(zc);
			mat.setEmissiveColor(0f, 0f, 0f);
			mat.setDiffuseColor(zc);
			mat.setSpecularColor(zc);
			appear.setMaterial(mat);

			// +Z Axis
			Cone cone;
			cone = new Cone(radius, 4*radius, 1, appear);
			Transform3D axisrotater = new Transform3D();
			axisrotater.rotX(Math.PI / 2.0);
			axisrotater.setTranslation(new Vector3(0.0, 0.0, (len + origin - radius)));
			TransformGroup rotater = new TransformGroup(axisrotater);
			rotater.addChild(cone);
			axes.addChild(rotater);
    
			// -Z Axis
			if (!unRotz)
			{
				cone = new Cone(radius, 4*radius, 1, appear);

				Transform3D axisrotater2 = new Transform3D();
				axisrotater2.rotX(-(Math.PI / 2.0));
				axisrotater2.setTranslation(new Vector3(0.0, 0.0, -(len + origin - radius)));
				TransformGroup rotater2 = new TransformGroup(axisrotater2);
				rotater2.addChild(cone);
				axes.addChild(rotater2);
			}
		}

		// The +X, +Y and +Z cones are present for every drawn axis; only negative-end cones depend
		// on the unRot flags.
		return bg;
	}

    /** Finds pick result for motion handle consisting of 3 axes. */
    @Override
    public PickResult2 pick(HandleState v, Node5 pickPoint, AngularPoint startViewPt, AngularPoint endViewPt,
		boolean xEnabled, boolean yEnabled, boolean zEnabled)
    {
		// Starts as an identity transform; the two early returns hand it back without touching v
		// or calling setTransform.
		PickResult2 result = new PickResult2();
		result.transform = new Transform();
		result.transform.setIdentity();

		if (!v.enabled)
			return result;

		if (pickPoint == null)
			return result;

		FaceAnalyzer analyzer = v.getFrame();
		// The state's scale sets the acceptance radius for the nearest-axis test below.
		float aperture = v.scale;
		Point32 center = analyzer.getOriginF();        		// measured coordinate
		
		// Its end point and bounds serve below as the current pick ray, and its start point and
		// bounds as the ray where the drag began.
		TransformedSegment transSeg = new TransformedSegment(pickPoint, endViewPt, startViewPt, v.viewTransform);

		// Infinity marks an axis that was skipped because it is nearly parallel to the ray, so it
		// can never win.
		double t, tx = Double.POSITIVE_INFINITY, ty = Double.POSITIVE_INFINITY, tz = Double.POSITIVE_INFINITY;
		Matrix3 handle = null;

		// Compute pick distance for each axis not nearly parallel to the pick ray
		Matrix3 xAxis = analyzer.getAxisXF(); 
		Matrix3 yAxis = analyzer.getAxisYF();
		Matrix3 zAxis = analyzer.getAxisZF();
		// A ray almost along an axis gives no stable distance to that axis line, so such axes are
		// left at infinity.
		if (Math.abs(Geometry2.dot(transSeg.endBounds, xAxis)) < COS_ONE_DEG)
			tx = Geometry2.rayDistance(transSeg.endPoint, transSeg.endBounds, center, xAxis);
		if (Math.abs(Geometry2.dot(transSeg.endBounds, yAxis)) < COS_ONE_DEG)
			ty = Geometry2.rayDistance(transSeg.endPoint, transSeg.endBounds, center, yAxis);
		if (Math.abs(Geometry2.dot(transSeg.endBounds, zAxis)) < COS_ONE_DEG)
			tz = Geometry2.rayDistance(transSeg.endPoint, transSeg.endBounds, center, zAxis);
		
		// Pick the axis that is nearest screen point
		t = Double.POSITIVE_INFINITY;
		String axisSel = null;
		// Axes are tried in X, Y, Z order with strict less-than, so ties go to the earlier axis:
		// tx = ty = 0.2 keeps X. A disabled axis is skipped even when nearest.
		if (tx < t && xEnabled)
		{
			handle = analyzer.getAxisXF();
			t = tx;
			axisSel = keys[3];
		}
		if (ty < t && yEnabled)
		{
			handle = analyzer.getAxisYF();
			t = ty;
			axisSel = keys[8];
		}
		if (tz < t && zEnabled)	
		{
			handle = analyzer.getAxisZF();
			t = tz;
			axisSel = keys[1];
		}
		
		if (AppContext4.verbose)
		{
			// Logs only when an axis was chosen, with the log prefix from keys followed by the
			// axis name.
			if (axisSel != null)
				Log.logger.debug(keys[2]+axisSel);
		}

		// Accept the nearest axis only within a fraction of the aperture
        if (t < aperture * 0.3)	
		{	
            // Entry requires t below 30% of the aperture, e.g. under 0.6 for aperture 2; since t
            // stays infinite when no axis was chosen, handle is non-null here. On a miss, axisName
            // and the displacement keep their earlier values.
            v.axisName = axisSel;
            
            // p0 and p1 are the points on the chosen axis line nearest the start and current rays,
            // and each dist is the signed offset of center from that point along handle.
            Point3 p0 = Geometry2.closestPoint(transSeg.startPoint, transSeg.startBounds, center, handle, false);
			double dist0 = Geometry2.dot(Geometry2.difference(center, p0), handle);
			Point3 p1 = Geometry2.closestPoint(transSeg.endPoint, transSeg.endBounds, center, handle, false);
			double dist1 = Geometry2.dot(Geometry2.difference(center, p1), handle);
			// Example: handle (1,0,0), center at the origin, p0 = (2,0,0), p1 = (5,0,0) give dist0
			// = -2 and dist1 = -5, so the displacement is (3,0,0), from start toward the current
			// point.
			double delx = (dist0 - dist1) * handle.x;
            double dely = (dist0 - dist1) * handle.y;
            double delz = (dist0 - dist1) * handle.z;
            
            v.dragPoint = p1;
            v.dragStart = p0;
			v.displacement = new Vector3(delx, dely, delz);
            // Only the translation column is filled; the rotation part stays identity, so the
            // handle moves along the axis without turning.
            result.transform.m03 = v.displacement.x;
            result.transform.m13 = v.displacement.y;
            result.transform.m23 = v.displacement.z;
            
            // Clearing the inline handle and drag scale marks this as a plain axis translation for
            // whatever reads the state next.
            v.inlineHandle = null;
            v.dragScale = 0;
        }

        // Runs for both a hit and a miss once v is enabled and pickPoint is non-null, so a miss
        // resets v's transform to identity.
        v.setTransform(result.transform);

		return result;
	}
    
    /*
     * Updates the drag state of v with its handle displacement plus distMoved scaled by scale.
     */
    @Override
    public void moveBy(SceneObject2 vh, Vector3 distMoved, double scale, HandleState v)
	{
    	// A copy of the object's position, so later changes to the drag points do not alter the
    	// object.
    	Point3 pivotPt = new Point3(vh.getPosition());		// Global coords of center of handle
		
		Vector3 translation = new Vector3(distMoved);
		Vector3 handledis = v.displacement;
		// A state that was never picked has no displacement, which counts as zero here.
		if (handledis == null)
			handledis = new Vector3();
		// The move is scaled before it is added: displacement (1,0,0), distMoved (0,2,0) and scale
		// 0.5 give a translation of (1,1,0).
		translation.scale(scale);
		Transform t0 = new Transform();
		t0.setIdentity();
		t0.m03 = handledis.x + translation.x;
		t0.m13 = handledis.y + translation.y;
		t0.m23 = handledis.z + translation.z;

        // Both drag points collapse onto the object's position, so no span from pick remains in
        // the state.
        v.dragPoint = pivotPt;
        v.dragStart = pivotPt;
		v.displacement = new Vector3(t0.m03, t0.m13, t0.m23);
        v.inlineHandle = null;

		// The stored displacement now includes this move, so the next moveBy call adds on top of
		// it.
		v.setTransform(t0);
        v.dragScale = 0.0;
	}
}
