/*
 * Tracks a 3D cursor point for a target device's camera, moves it by direct placement, by meeting
 * a camera ray with a horizontal plane, or by sliding it along the camera-to-cursor line, and
 * builds a scene graph of a sphere plus a connecting line for drawing it. The constructor reads
 * colours and numeric look settings from the controller's property map. Each move writes into the
 * single position object in place and then fires PROPAGATE_CURSOR3D_CHANGE on the controller. Ray
 * and distance updates do nothing until setTarget has accepted a device with a camera.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;

import geometry.Color3f2;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;

/**
 * Represents a 3D cursor.
 */
public class Cursor3D {

	private Color3f2 sphereColor = new Color3f2(1f, 0.9529412f, 0.60784316f);
	private Color3f2 lineColor = new Color3f2(0f, 1f, 0f);
	public void setColor(Color color) {
		// A null colour is ignored; otherwise the red, green and blue components replace the
		// current line colour.
		if(color != null) this.lineColor.set(color.getRed(), color.getGreen(), color.getBlue());
	}
	/**
	 * These numeric defaults survive only when the property map has no value for their key,
	 * because loadSettings passes each one as the fallback.
	 */
	private double shininess = 64;
	private double transparency = .6f;
	private double radius = .02f;
	private double lineWidth = 2;

	private Point3 origin = new Point3(0, 0, 0);
	private Point3 offset = new Point3(0, 0, 0);

	/**
	 * Starts one unit along negative z; getPosition hands out this same object, so holders of it
	 * see every later move.
	 */
	private Point3 position = new Point3(0, 0, -1);

	public Point3 getPosition() {
		return position;
	}
	
	/**
	 * Returns the distance between the cursor and the target camera's position, not a flag, and
	 * needs a target already set.
	 */
	public double isVisible() {
		return Geometry2.distance(position, asChecked().getCamera().getPosition(null));
	}

	private Device target = null;

	/**
	 * Null until setTarget accepts a device.
	 */
	public Device asChecked() {
		return target;
	}

	public void setOrigin(Point3 origin) {
		this.origin.set(origin);
	}

	protected ArrayList<Constraint> observers = new ArrayList<Constraint>();
	
	private AppContext3 controller;
	public Cursor3D(AppContext3 controller) {
		super();
		this.controller = controller;
		// Runs before any move or graph is built, so the field defaults above are replaced from
		// the start.
		loadSettings(controller.getSettings());
		if(Counter.get()!=0)
			CustomCursor.setCursorData(new int[3]);
	}
	
	private void loadSettings(PropertyMap map){
		// Colours are taken from the map with no fallback, unlike the numeric settings below.
		sphereColor = map.getAs(strings[13], Color3f2.class);
		lineColor = map.getAs(strings[8], Color3f2.class);
		shininess = map.getDouble(strings[0], shininess);
		transparency = map.getDouble(strings[7],transparency);
		radius = map.getDouble(strings[4], radius);
		lineWidth = map.getDouble(strings[10], lineWidth);
		
	}
	
	public void setTarget(Device device) {
		// Null devices, devices without a camera and the current device are ignored, so any stored
		// target had a camera when it was accepted.
		if(target == device || device == null || device.getCamera() == null){
			return;
		} else {
			target = device;
		}
	}

	/**
	 * Moves the cursor to the position given in {@code position}.
	 * Does nothing if {@code position} is null.
	 */
	public void setPosition(Point3 position, Entity jittery ) {
		if (position==null) return;
		setPosition(position.x, position.y, position.z, jittery);
	}

	/**
	 * Moves the cursor to the given coordinates, transformed by {@code jittery}.
	 */
	public void setPosition(double x, double y, double z, Entity jittery) {
		// The stored point is the transformed one, not the raw coordinates.
		Point3 point = Entity.transformPoint(x, y, z, jittery);
		position.set(point);
		controller.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	/**
	 * Moves the cursor to the point where the given ray from the camera meets
	 * the horizontal plane through the current cursor position.
	 * The position stays unchanged if there is no such point.
	 */
	public void updateFromRay(Vector3 ray, Entity jittery) {
		if (target == null)
			return;
		if (target.getCamera() == null)
			return;
		Vector3 ray2 = null;
		try {
			// intersect the transformed ray from the camera with the horizontal plane at the cursor's height
			ray2 = new Vector3(ray);
			// The ray is transformed by jittery and normalized before it is cast from the camera
			// position onto the plane of height position.y with normal (0, 1, 0).
			ray2 = Entity.transformVector(ray2, jittery);
			ray2.normalize();
			Point3 cameraLoc = target.getCamera().getPosition(null);
			
			final Point3 yLevelPointForXZInteraction = new Point3(0, position.y, 0);
			final Vector3 yLevelDirectionForXZInteraction = new Vector3(0, 1, 0);
			final Point3 onPlane = Geometry2.intersectPlane(yLevelPointForXZInteraction, yLevelDirectionForXZInteraction, cameraLoc, ray2);

			// With a null intersection the position stays as it was and no event is fired.
			if (onPlane != null) {
				position.set(onPlane);
				controller.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
			}
		} catch(Exception e){
			// Any failure is logged at debug level with the input ray, transformed ray, position,
			// origin, offset and camera state; if the fire call itself threw, the new position has
			// already been stored.
			Log.logger.debug(Log.stackTrace(e));
			Log.logger.debug(strings[2]);
			Log.logger.debug(strings[17]+ray);
			Log.logger.debug(ray2 == null ? strings[15] : strings[6]+ray2);
			Log.logger.debug(position == null ? strings[11] : strings[3]+position);
			Log.logger.debug(origin == null ? strings[5] : strings[18]+origin);
			Log.logger.debug(offset == null ? strings[1] : strings[9]+offset);
			// asChecked returns target, which the early checks guarantee is non-null here.
			if(this.asChecked().getCamera() == null) Log.logger.debug(strings[16]);
			else if(this.asChecked().getCamera().getPosition(null) == null) Log.logger.debug(strings[14]);
			else Log.logger.debug(strings[12]+this.asChecked().getCamera().getPosition(null));
			if(e.getMessage() != null) Log.logger.error(e.getMessage());
		}
	}

	public void adjustDistance(double d){
		if(target == null) return;
		Point3 cameraLocation = target.getCamera().getPosition(null);
		// Adds d to the current camera distance and keeps the direction; for example with the
		// camera at (0,0,0), the cursor at (0,0,-1) and d = 0.5 the cursor moves to (0,0,-1.5),
		// while d = -2 gives distance -1 and puts it at (0,0,1), behind the camera.
		double distance = Geometry2.distance(position, cameraLocation) + d;
		Vector3 direction = new Vector3(position.x - cameraLocation.x,
									  position.y - cameraLocation.y, 
									  position.z - cameraLocation.z);
		direction.normalize();
		position.set((cameraLocation.x + distance*direction.x),
					 (cameraLocation.y + distance*direction.y),
					 (cameraLocation.z + distance*direction.z));
		controller.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
	}
	
	/**
	 * Like adjustDistance but sets the absolute distance along the current camera-to-cursor
	 * direction instead of adding to it.
	 */
	public void setDistance(double distance){
		if(target == null) return;
		Point3 cameraLocation = target.getCamera().getPosition(null);
		Vector3 direction = new Vector3(position.x - cameraLocation.x,
									  position.y - cameraLocation.y, 
									  position.z - cameraLocation.z);
		direction.normalize();
		position.set((cameraLocation.x + distance*direction.x),
					 (cameraLocation.y + distance*direction.y),
					 (cameraLocation.z + distance*direction.z));
		controller.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	public void update(Point3 click, Entity positionJitter, Vector3 ray,
			Entity jittery,  boolean controlPressed, boolean leftButtonPressed) {
		// Control plus left button places the cursor at the click point through positionJitter;
		// any other combination follows the ray through jittery.
		if (controlPressed && leftButtonPressed) {
			setPosition(click, positionJitter);
		} else {
			updateFromRay(ray, jittery);
		}
	}

	/**
	 * Creates the scene graph of the 3D cursor.
	 * 
	 * @return the branchgroup containing a sphere and the line to indicate the cursors position. 
	 */
	public BranchGroup createCursorGraph(Color optionalColor, Point3 cursor, Point3 origin) {
		return createCursorGraph(new Color3f2(optionalColor), cursor, origin);
	}
	
	public BranchGroup createCursorGraph(Color3f2 optionalColor, Point3 cursor, Point3 origin) {

		final BranchGroup group = new BranchGroup();
		// Not pickable, so picking passes through the cursor graph.
		group.setPickable(false);

		final Transform3D transform = new Transform3D();
		// The sphere sits at origin; the cursor argument only sets the far end of the line.
		transform.setTranslation(new Vector3(origin));
		final TransformGroup trans = new TransformGroup(transform);
		// Allows the sphere's transform to be rewritten while the graph is live.
		trans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		Appearance appearance = new Appearance();
		{
			final Material material = new Material();
			material.setAmbientColor(sphereColor);
			// With no emissive colour the sphere's look comes from ambient, diffuse and specular
			// lighting only.
			material.setEmissiveColor(0, 0, 0);
			material.setDiffuseColor(sphereColor);
			material.setSpecularColor(sphereColor);
			material.setShininess((float)shininess);
			appearance.setMaterial(material);
			final TransparencyAttributes ta = new TransparencyAttributes();
			ta.setTransparencyMode(TransparencyAttributes.BLENDED);
			ta.setTransparency((float)(transparency));
			appearance.setTransparencyAttributes(ta);
			// Normals are generated so the material's lighting applies; 20 is the sphere's
			// division count.
			Sphere s = new Sphere((float)radius, Sphere.GENERATE_NORMALS, 20, appearance);
			trans.addChild(s);
		}
		group.addChild(trans);

		{
			ArrayList<Point3> points = new ArrayList<Point3>();
			points.add(origin);
			points.add(cursor);

			Appearance lineAppearance = new Appearance();
			final LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineWidth((float)lineWidth);
			lineAttributes.setLineAntialiasingEnable(true);
			lineAppearance.setLineAttributes(lineAttributes);
			// The line reuses the sphere's TransparencyAttributes object, so both blend with the
			// same transparency.
			lineAppearance.setTransparencyAttributes(appearance.getTransparencyAttributes());

			group.addChild(LineBuilder.createLines(points, false, optionalColor, (float)radius, lineAppearance, false));
		}
		// Each graph built while cursor data is set increments Counter.
		if(CustomCursor.getCursorData() != null)
			Counter.set(Counter.get() + 1);
		return group;
	}

	/**
	 * Decodes the obfuscated strings.
	 */
	private static final String[] strings;
	static {
		// Every slot starts as an empty string, so all 19 indexes hold a non-null String even
		// where the loop writes nothing.
		String[] result = new String[19];
		java.util.Arrays.fill(result, "");
		int i = 0;
		String d = "";
		int z = d.length();
		char c = '\u0019';
		int s  = -1;
		int c0 = 16;
		int mode = -1;
		// Reads length-prefixed records, XORing each char with c0 and a key that cycles through
		// seven values by position; after the first source it switches once to a second source
		// with its own first length and c0, and mode 0 stops after that.
		while(z > 0){
			s++;
			String r = d.substring(s, s+c);
			char[] cs = r.toCharArray();
			int l = cs.length;
			int k = 0;
			// a chunk of length 0 or 1 is decoded once before the bounds check
			boolean b0 = true;
			while(true) {
				if(b0 && l <= k){
					break;
				}
				char offset;
				switch(k%7){
				case 0:
					offset = 101;
					break;

				case 1:
					offset = 26;
					break;

				case 2:
					offset = 85;
					break;

				case 3:
					offset = 73;
					break;

				case 4:
					offset = 120;
					break;

				case 5:
					offset = 99;
					break;

				default:
					offset = 54;
				}
				cs[k] = (char)(cs[k] ^ c0 ^ offset);
				k++;
				b0 = true;
			}
			result[i++] = new String(cs).intern();
			s = s + c;
			if(s<z){
				c = d.charAt(s);
				continue;
			}
			if(mode == 0){
				break;
			}
			d = "";
			z = d.length();
			c = '\u001d';
			s = -1;
			c0 = 119;
			mode = 0;
		}
		strings = result;
	}
}
