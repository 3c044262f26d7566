/*
 * Handles GlobeTileLayer layers: attach keeps the layer and its renderer, which serves as the
 * culler. For each tile, collect takes the smallest corner distance from distanceFunction. A tile
 * within the diagonal goes into the buffer with that distance; otherwise it is hidden with
 * distance zero. Because the culler is always a Scene2 once ready, the base class triples the
 * quota for this updater.
 */
package unnamed;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Transform;
import unnamed.Vector2;

import java.util.List;
import java.util.function.ToDoubleFunction;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple2d;

/**
 * Visibility updater for globe tile layers.
 */
public final class SceneVisibilityUpdater extends AbstractVisibilityUpdater
{

	private GlobeTileLayer sceneNode;
	private Scene2     culler;

	public SceneVisibilityUpdater(Component2 context)
	{
		super(context);
	}



	@Override
	public void clearTarget()
	{
		sceneNode = null;
	}

	@Override
	public void attach(Layer layer)
	{
		// Any other layer type, including null, is rejected, and the previous layer is kept.
		if (!(layer instanceof GlobeTileLayer)) { throw new IllegalArgumentException(message); }
		sceneNode = (GlobeTileLayer)layer;
		culler = sceneNode.getRenderer();
	}


	@Override
	protected boolean isReady()
	{
		return (sceneNode != null && culler != null);
	}


	@Override
	protected Layer getTarget()
	{
		return sceneNode;
	}


	@Override
	protected ImageSource getCuller()
	{
		return culler;
	}


	@Override
	protected boolean collect(
		Vec3	   frustum,
		AngularPoint center,
		List<AnimatedNode>	   buffer,
		long	   tmp)
		{
			Transform current = ActiveSource.createTransform();


			for (Tile t : sceneNode.getTiles())
			{
				// Checked before each tile, so a bumped revision leaves the remaining tiles
				// untouched and returns false.
				if (!isRevision(tmp)) { return false; }
					// A tile with no corners gets MAX_VALUE, which always fails the test below, so
					// the tile is hidden.
					double parallelAngle = Stream.of(t.getCorners())
										.mapToDouble(distanceFunction(frustum, center, current))
										.min()
										.orElse(Double.MAX_VALUE);
				if (parallelAngle <= frustum.z)
				{
					t.setDistance(parallelAngle);
					buffer.add(t);
					continue;
				}
				t.setDistance(0.0);
				t.setState(Visibility.HIDDEN);
			}
			return true;
		}


	//@formatter:off
	
	private ToDoubleFunction< ? super Point3 > distanceFunction(Vec3 frustum, AngularPoint center, Transform focus)
	{
		// Each corner is copied, the identity transform and the focus transform are applied, and
		// the point is projected with -pi/2 and compared with center. The distance doubles for
		// each axis outside half the view extent. Example: x extent 1.2 and r = (0.7, 0.1) give a
		// length of about 0.707. Since 0.7 ≥ 0.6, the distance doubles to about 1.414.
		return ts ->
			{
				Point3 tsv = new Point3(ts); 
				IdentityTransform.apply(tsv);
				focus.transform(tsv);
				Vector2 r = wrappedDelta(Exporter.project(tsv, -0.5 * Math.PI), center);
				double distance = r.length();
				boolean dh = false;
				boolean dv = false;

				dh = Math.abs(r.x) >= frustum.x * 0.5;
				dv = Math.abs(r.y) >= frustum.y * 0.5;
				if (dh) { distance *= 2; }
				if (dv) { distance *= 2; }
				return distance;
			};
	}
	//@formatter:on


	private Vector2 wrappedDelta(Tuple2d a, Tuple2d b)
	{
		Vector2 r = new Vector2(Math.abs(a.x - b.x),
							Math.abs(a.y - b.y));
		r.x = wrapAngle(r.x, Math.PI * 2);
		return r;
	}


	/**
	 * For a negative angle it returns the positive remainder: -1 with range 2π gives about 5.283.
	 * Here the input is already non-negative, so only the plain modulo branch runs.
	 */
	private double wrapAngle(double angle, double wrapRange)
	{
		return angle < 0 ? (wrapRange - (Math.abs(angle) % wrapRange)) % wrapRange : angle % wrapRange;
	}
	/**
	 * The exception text for a wrong layer type. The static block below builds it by XORing each
	 * character with 88 ^ mask, where mask cycles through seven values.
	 */
	private static final String message;

	// decodes the packed message text
	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ (88 ^ mask));
			i++;
		}
		message = new String(chars).intern();
	}
}
