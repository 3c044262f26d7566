package unnamed;

import geometry.Point3;

import app.image.Result;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;

/**
 * A tile of a globe tile layer: a quad of the globe (its four corners) textured with its part of the scene's image;
 * it is shown or hidden as the view turns and sorted by its angular distance from the view centre.
 */
public class Tile extends AnimatedNode {
	/** The scene graph node of the tile, added to the layer's tile group. */
	final Node node;
	private final Point3[] corners;
	private final Result image;
	private double distance;

	/** A tile of {@code layer} with the corners {@code corners} (counter-clockwise) showing {@code image}. */
	public Tile(Layer layer, Point3[] corners, Result image) {
		super(Tile.class.getSimpleName(), layer);
		this.corners = corners;
		this.image = image;
		QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
		float[][] uv = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		for (int i = 0; i < 4; i++) {
			quad.setCoordinate(i, corners[i]);
			quad.setTextureCoordinate(0, i, new TexCoord2f(uv[i][0], uv[i][1]));
		}
		Shape3D shape = new Shape3D(quad, appearance);
		transform.addChild(shape);
		this.node = transform;
	}

	public Point3[] getCorners() {
		return corners;
	}

	public Visibility getState() {
		return state;
	}

	/** The angular distance of the tile from the view centre: also its sort key. */
	public void setDistance(double distance) {
		this.distance = distance;
		setSortKey(distance);
	}

	public double getDistance() {
		return distance;
	}

	/** Shows the tile's image (fading in) or hides it. */
	@Override
	public void setState(Visibility mode) {
		if (mode == state)
			return;
		state = mode;
		if (mode == Visibility.HIDDEN) {
			texture.release(appearance);
			alpha.set(Float.valueOf(0.0f));
		} else {
			texture.bindTexture(appearance, 0, image);
			startFade();
		}
	}

	@Override
	public void reset() {
		setState(Visibility.HIDDEN);
		setDistance(0.0);
	}

	@Override
	public void setBounds(float x, float y, float width, float height, float sortKey) {
		setSortKey(sortKey);
	}

	/** Drops the tile's image and takes it off the scene. */
	public void release() {
		texture.release(appearance);
		alpha.set(Float.valueOf(0.0f));
		state = Visibility.HIDDEN;
	}
}
