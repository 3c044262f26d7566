package unnamed;

import app.image.TransformRequest;

/** A reusable sample of a map pixel, read as a {@link Candidate}: its normal, colour, hit id, raw colour and lookup key. */
public abstract class SampleBuffer extends Candidate {

	protected SampleBuffer() {
		super(null, null, false);
	}

	/** Clears the sample and sets the keys it may select. */
	public abstract void reset(long[] keys);

	/** Selects the key at {@code index} of the keys set by {@link #reset(long[])} (0 when there are none). */
	public abstract void select(int index);

	public abstract void select(long key);

	public abstract void select(long key, int channel);

	public abstract void write(float nx, float ny, float nz, int argb, int hitId, TransformRequest rawColor);

	/** Sets the ARGB colour of the sample. */
	public abstract void setColor(int argb);

	/** Places the sample at {@code position}. */
	public void setPlacement(geometry.Point3 position) {
		addPosition(position);
	}

	/** Adds the sampled point (x, y, z) with its ARGB colour. */
	public void addPoint(float x, float y, float z, int argb) {
		addPosition(new geometry.Point3(x, y, z));
		setColor(argb);
	}

	/** Moves the sample to {@code position}. */
	public void setPoint(geometry.Point3 position) {
		getPosition().set(position);
	}

	/** Maps the sample's position by {@code matrix}: from the frame it was taken in to the model. */
	public void setTransform(geometry.ClMatrix matrix) {
		new geometry.Transform(matrix).transform(getPosition());
	}
}
