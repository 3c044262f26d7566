package app.inpaint;

import geometry.Transform;

/** The calibration of a slot of a camera rig: its tag, and its pose on the rig as a rotation (3x3, row by row) and a translation. */
public class Calibration {

	final int slot;

	final int tag;

	private final double[] rotation;

	private final double[] translation;

	public Calibration(int slot, int tag, double[] rotation, double[] translation) {
		this.slot = slot;
		this.tag = tag;
		this.rotation = rotation;
		this.translation = translation;
	}

	/** The slot's pose on the rig as a transform. */
	public Transform getMatrix() {
		return new Transform(new double[] {
				rotation[0], rotation[1], rotation[2], translation[0],
				rotation[3], rotation[4], rotation[5], translation[1],
				rotation[6], rotation[7], rotation[8], translation[2],
				0, 0, 0, 1 });
	}
}
