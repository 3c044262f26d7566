package unnamed;

import annotations.CheckReturnValue;
import annotations.NonNull;
import annotations.Nullable;
import unnamed.Location;
import geometry.Transform;
import unnamed.Observer2;
import geometry.AngularPoint;
import geometry.Vector3;

public class TransformedSegment {

	/**
	 Start location.

	 @see #getStartSegment()
	 */
	public Location startPoint = null;

	public Location endPoint = null;

	public Vector3 startBounds = null;

	public Vector3 endBounds = null;


	/**
	 Combines {@link #startPoint} with {@link #startBounds}.
	 @return the combination, or {@code null} if either is missing. */
	public Location getStartSegment()
	{
		return this.startPoint != null && this.startBounds != null ? Geometry2.combine(this.startPoint, this.startBounds) : null;
	}

	/**
	 Combines {@link #endPoint} with {@link #endBounds}.

	 @return the combination, or {@code null} if either is missing. */
	public Location getEndSegment()
	{
		return this.endPoint != null && this.endBounds != null ? Geometry2.combine(this.endPoint, this.endBounds) : null;
	}

	/**
	 Takes the start point from {@code observera} and the start bounds from {@code observerb}.

	 @see #TransformedSegment(Node5, Vector2, Vector2, Transforms)
	 */
	/** The ray from {@code point} along {@code direction}: the start and end segment both. */
	public TransformedSegment(@NonNull geometry.Point3 point, @NonNull Vector3 direction)
	{
		super();
		startPoint = endPoint = new Location(point);
		startBounds = endBounds = direction;
	}

	public TransformedSegment(@NonNull Observer2 observera, @NonNull Observer2 observerb)
	{
		super();
		startPoint = observera.getPosition();
		startBounds = observerb.getBounds();
	}

	/**
	 Leaves all fields {@code null} if {@code node} is {@code null}.

	 @param node	{@link Nullable}.
	 @param pointa	{@link Nullable}; sets the end values.
	 @param pointb	sets the start values.
	 @see #TransformedSegment(Observer2, Observer2)
	 */
	public TransformedSegment(@Nullable Node5 node, AngularPoint pointa, AngularPoint pointb, Transforms transforms)
	{
		super();
		if (node == null)
		{
			return;
		}

		initialize(node, pointa, pointb, transforms);
	}




	private void initialize(Node5 node, AngularPoint pointa, AngularPoint pointb, Transforms transforms)
	{
		Orientation
			orientation = node.getOrientation();
		switch (orientation)
		{
			case ORTHOGRAPHIC:
			{
				Vector3
					measuredBounds = new Vector3(),
					secondBounds = new Vector3();
				node.measure(measuredBounds, new Location(), secondBounds, null);
				this.endBounds = measuredBounds;
				this.startBounds = measuredBounds;
				if (pointa != null)
				{
					this.endPoint = node.pointAt((int) pointa.x, (int) pointa.y);
				}
				this.startPoint = node.pointAt((int) pointb.x, (int) pointb.y);
				break;
			}
			default:
				if (pointa != null)
				{
					this.endBounds = node.pointAt((int) pointa.x, (int) pointa.y, (Transforms) null);
				}
				this.startBounds = node.pointAt((int) pointb.x, (int) pointb.y, (Transforms) null);
				this.endPoint = node.getPoint(null);
				this.startPoint = this.endPoint;
				break;
			}
		if (transforms != null && transforms.isEnabled())
		{
			this.startPoint = Transforms.apply(this.startPoint, transforms);
			this.endPoint = Transforms.apply(this.endPoint, transforms);
			this.startBounds = Transforms.apply(this.startBounds, transforms);
			this.endBounds = Transforms.apply(this.endBounds, transforms);
		}

	}

	/**
	 Returns a new {@link TransformedSegment transform segment} with the transform applied.

	 @param transform	{@link Nullable} transform to apply to the location vectors.
	 @return	{@code this}, if {@code transform} is {@code null}, otherwise the new transformed instance.

	 */
	@CheckReturnValue
	public TransformedSegment transformBy(@Nullable SpatialTransform transform)
	{
		TransformedSegment
			tf;
		if (transform == null)
		{
			return this;
		}
		else
		{
			tf = new TransformedSegment(null, null, null, null);
			tf.startPoint = Transforms.apply(this.startPoint, transform);
			tf.startBounds = Transforms.apply(this.startBounds, transform);
			tf.endPoint = Transforms.apply(this.endPoint, transform);
			tf.endBounds = Transforms.apply(this.endBounds, transform);
			return tf;
		}
	}

	/**
	 Transforms the points and bounds in place; the bounds are normalized afterwards.

	 @param transform	{@link Nullable}; nothing happens if {@code null}.
	 */
	public void applyTransform(@Nullable Transform transform)
	{
		if (transform == null)
		{
			return;
		}
		if (this.startPoint != null)
		{
			transform.transform(this.startPoint);
		}
		if (this.endPoint != null)
		{
			transform.transform(this.endPoint);
		}
		if (this.startBounds != null)
		{
			transform.transform(this.startBounds);
			this.startBounds.normalize();
		}
		if (this.endBounds != null)
		{
			transform.transform(this.endBounds);
			this.endBounds.normalize();
		}
	}




}
