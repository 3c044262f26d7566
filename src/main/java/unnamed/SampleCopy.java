package unnamed;

import geometry.Point3;

/** A point of a point-cloud node as a candidate: its position and colour. */
public class SampleCopy extends Candidate {
	public SampleCopy(DeviceQuery.Sample sample) {
		super(new Point3(sample.getX(), sample.getY(), sample.getZ()), sample.getColor());
	}
}
