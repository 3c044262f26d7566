/*
 * Computes six values that compare two segment pairs and returns them in a PropertyStore, keyed by
 * names built from labels. Each pair becomes a SegmentData from a first face and a second face,
 * converted through the account. Any null input, or a pair that lacks either frame, returns null
 * instead of a partial result. The later blocks read only the two SegmentData objects. They yield
 * the angle between the second directions, the lateral spread, the change in separation at three
 * points, and the twist along the averaged normal.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector3;

public class AngleMetrics {
	public static PropertyStore computeMetrics(
	        FaceAnalyzer faceA1, FaceAnalyzer faceA2,
			FaceAnalyzer faceB1, FaceAnalyzer faceB2,
            double offsetA, double unused1, double offsetB, double unused2,
            Account account
	)
	{
		if(faceA1 == null || faceA2 == null
		|| faceB1 == null || faceB2 == null
		|| account == null)
		{
			return null;
		}

        SegmentData a = new SegmentData(faceA1, faceB1, offsetA, account);
        // valid2 is set only inside the branch that sets valid, so it alone implies both. Each
        // pair uses its own offset: offsetA for a, offsetB for b.
        if(!(a.valid && a.valid2))
        {
            return null;
        }

        SegmentData b = new SegmentData(faceA2, faceB2, offsetB, account);
        if(!(b.valid && b.valid2))
        {
            return null;
        }

        PropertyStore result = new PropertyStore();

        final Vector3 upA = a.up;
        Vector3 dirA = a.dir2;
        Vector3 dirB = b.dir2;
        Point3 baseB = b.base2;

        // Angle between the second directions, with dirB flipped onto dirA's side.
		{
            // Flipping dirB when the dot product is negative keeps the angle between 0 and pi/2
            // for unit vectors. A dot of -0.5 becomes 0.5, and acos gives about 1.047 instead of
            // 2.094. The negation acts on a new vector, so b.dir2 is left as it was.
            if(Geometry2.dot(dirB, dirA) < 0)
            {
                dirB = new Vector3(dirB);
                dirB.negate();
            }
            double cAngle = Geometry2.dot(dirA, dirB);
            // Math.acos yields NaN for an argument beyond ±1, which directions longer than one
            // unit can produce.
            double angle = Math.acos(cAngle);

	        result.put(NameParser.buildKey(labels[3], -1, -1, false, false, false, false, false), Double.valueOf(angle));
        }

        // Largest distance of b's lower and upper points from a's second transform.
		{
            // Both values are shifted by half of offsetA before their magnitudes are compared, and
            // the larger is kept. Distances 2 and -3 with offsetA 2 give 3 and -2, so the result
            // is 3.
            double dirL_st2 = a.transform2.distance(b.lower) + 0.5 * offsetA;
            double dirL_st3 = a.transform2.distance(b.upper) + 0.5 * offsetA;
            double dirLateral = Math.max(
            		Math.abs(dirL_st2),
                    Math.abs(dirL_st3));

	        result.put(NameParser.buildKey(labels[1], -1, -1, false, false, false, false, false), Double.valueOf(dirLateral));
        }

        // Change of the separation at the base, upper and lower points.
		{
            Point3 baseA1 = a.base;
            Point3 baseA3 = a.upper;
            Point3 baseA4 = a.lower;
            Point3 baseB1 = b.base;
            Point3 baseB3 = b.upper;
            Point3 baseB4 = b.lower;
            Point3 baseA2 = a.base2;
            Point3 baseA5 = a.upper2;
            Point3 baseA6 = a.lower2;
            Point3 baseB2 = b.base2;
            Point3 baseB5 = b.upper2;
            Point3 baseB6 = b.lower2;
            FaceAnalyzer d = a.transform;
            // Every point is projected through a's first transform, so all separations are
            // measured on one axis. Positions 1 and 4 give d1 = 3, positions 2 and 7 give d2 = 5,
            // so dBase = 2. The result is positive when the second points lie further apart.
            double d1 = Math.abs(d.position(baseA1) - d.position(baseB1));
            double d2 = Math.abs(d.position(baseA2) - d.position(baseB2));
            double dBase = d2 - d1;
	        result.put(NameParser.buildKey(labels[2], -1, -1, false, false, false, false, false), Double.valueOf(dBase));

            double d3 = Math.abs(d.position(baseA3) - d.position(baseB3));
            double d5 = Math.abs(d.position(baseA5) - d.position(baseB5));
            double dUpper = d5 - d3;
	        result.put(NameParser.buildKey(labels[4], -1, -1, false, false, false, false, false), Double.valueOf(dUpper));

            double d4 = Math.abs(d.position(baseA4) - d.position(baseB4));
            double d6 = Math.abs(d.position(baseA6) - d.position(baseB6));
            double dLower = d6 - d4;
	        result.put(NameParser.buildKey(labels[5], -1, -1, false, false, false, false, false), Double.valueOf(dLower));
        }

        // Largest offset of the second lower and upper points along the averaged normal.
		{
            Vector3 tiltA2 = a.tilt2;
            Vector3 tiltB2 = b.tilt2;
            // The two second normals are summed component by component and then normalized, giving
            // their average direction. The twist is the larger magnitude of the lower and upper
            // point differences along it.
            Vector3 tiltAvg = new Vector3(
            		tiltA2.x + tiltB2.x,
                    tiltA2.y + tiltB2.y,
                    tiltA2.z + tiltB2.z
            );

            tiltAvg.normalize();

            Point3 baseA2 = a.base2;
            Point3 baseA3 = a.upper2;
            Point3 baseA4 = a.lower2;

            Vector3 twist_lower = Geometry2.difference(a.lower2, b.lower2);
            Vector3 twist_upper = Geometry2.difference(a.upper2, b.upper2);
            double twist = Math.max(
                    Math.abs(Geometry2.dot(twist_lower, tiltAvg)),
                    Math.abs(Geometry2.dot(twist_upper, tiltAvg))
            );

	        result.put(NameParser.buildKey(labels[0], -1, -1, false, false, false, false, false), Double.valueOf(twist));
        }

        return result;
    }

    /**
     * Key names for the six results; each index is used by exactly one put.
     */
    private static final String[] labels = {
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern()
    };
}
