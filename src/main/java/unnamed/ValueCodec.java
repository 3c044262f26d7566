package unnamed;

import geometry.Transform;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

/** Binary form of the values of record files. */
public final class ValueCodec {

	private ValueCodec() {
	}

	/** Writes the 16 values of {@code t}, row by row, as doubles; returns the bytes written (128). */
	public static int writeTransform(DataOutputStream out, Transform t) throws IOException {
		for (int row = 0; row < 4; row++)
			for (int column = 0; column < 4; column++)
				out.writeDouble(t.getElement(row, column));
		return 128;
	}

	/** Reads a transform written by {@link #writeTransform}. */
	public static Transform readTransform(DataInput in) throws IOException {
		Transform t = new Transform();
		for (int row = 0; row < 4; row++)
			for (int column = 0; column < 4; column++)
				t.setElement(row, column, in.readDouble());
		return t;
	}
}
