package unnamed;

import app.image.TransformRequest;
import geometry.Vector3;

/** A sample buffer keeping the values last written and selected. */
public class DefaultSampleBuffer extends SampleBuffer {
	private long[] keys = new long[0];
	private long key;
	private int channel;
	private final Vector3 normal = new Vector3();
	private int argb;
	private int hitId;
	private TransformRequest rawColor;

	@Override
	public void reset(long[] keys) {
		this.keys = keys;
		key = 0L;
		channel = 0;
		normal.set(0, 0, 0);
		argb = 0;
		hitId = -1;
		rawColor = null;
	}

	@Override
	public void select(int index) {
		key = index < keys.length ? keys[index] : 0L;
	}

	@Override
	public void select(long key) {
		this.key = key;
	}

	@Override
	public void select(long key, int channel) {
		this.key = key;
		this.channel = channel;
	}

	@Override
	public void write(float nx, float ny, float nz, int argb, int hitId, TransformRequest rawColor) {
		normal.set(nx, ny, nz);
		this.argb = argb;
		this.hitId = hitId;
		this.rawColor = rawColor;
	}

	@Override
	public int getColor() {
		return argb;
	}

	@Override
	public void setColor(int argb) {
		this.argb = argb;
	}

	@Override
	public int getRgb() {
		return argb;
	}

	public long getKey() {
		return key;
	}

	public int getChannel() {
		return channel;
	}

	public Vector3 getSampleNormal() {
		return normal;
	}

	public int getHitId() {
		return hitId;
	}

	/** The colour the raw value of the sample maps to. */
	public int getRawColor(double value) {
		return rawColor == null ? 0 : rawColor.toRgb(value);
	}
}
