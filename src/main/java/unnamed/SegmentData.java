/*
 * Builds one or two local frames from a pair of faces converted through an account, and records
 * how the second frame's points sit relative to the first. The first face supplies the origin,
 * direction and up vector, plus a FaceAnalyzer whose normal gives tilt. Points half the offset
 * each way along the direction mark upper and lower. If a second face is given, the same is done
 * for it, and the differences between matching points are projected onto the first frame's three
 * axes. formatAngle turns directions into compass-style labels.
 */
package unnamed;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

public class SegmentData
{
	public SegmentData(FaceAnalyzer segmentA, FaceAnalyzer segmentB, double offset, Account account)
	{
    // With a null first face or account nothing is set: every field stays null or zero and both
    // valid flags stay false, which callers test before reading.
    if (segmentA != null && account != null)
    {
      base = account.toPoint(segmentA.getOrigin(), true);
      dir = account.toVector(segmentA.getDirection(), true);
      up = account.toVector(segmentA.getUp(), true);
      transform = new FaceAnalyzer();
      transform.setOrigin((Tuple3d) base);
      transform.setAxes(dir, up, false, false);
      tilt = transform.getNormal();

      // upper and lower lie symmetric about base, offset times the length of dir apart. An offset
      // of 4 puts them 2 units either side for a unit direction.
      upper = Geometry2.offset(base, dir, 0.5 * offset);
      lower = Geometry2.offset(base, dir, -0.5 * offset);

      dirLabel = TEXTS[23] + formatAngle(dir, DIGITS);
      tiltLabel = TEXTS[6] + formatAngle(tilt, DIGITS);

      valid = true;

      if (segmentB != null)
      {
        base2 = account.toPoint(segmentB.getOrigin(), true);
        dir2 = account.toVector(segmentB.getDirection(), true);
        up2 = account.toVector(segmentB.getUp(), true);
        transform2 = new FaceAnalyzer();
        transform2.setOrigin((Tuple3d) base2);
        transform2.setAxes(dir2, up2, false, false);
        tilt2 = transform2.getNormal();

        upper2 = Geometry2.offset(base2, dir2, 0.5 * offset);
        lower2 = Geometry2.offset(base2, dir2, -0.5 * offset);

        // Each difference runs from a first-frame point to its second-frame match, and is then
        // split into components along the first frame's dir, up and tilt.
        cross = Geometry2.difference(base, base2);
        crossUpper = Geometry2.difference(upper, upper2);
        crossLower = Geometry2.difference(lower, lower2);
        dotDir = Geometry2.dot(cross, dir);
        dotUp = Geometry2.dot(cross, up);
        dotTilt = Geometry2.dot(cross, tilt);

        dotUpperDir = Geometry2.dot(crossUpper, dir);
        dotUpperUp = Geometry2.dot(crossUpper, up);
        // upperLen, lowerLen and len keep only the dir and up components, so they measure the
        // in-plane separation and ignore tilt; components 3 and 4 give 5.
        upperLen = Math.sqrt(dotUpperDir * dotUpperDir + dotUpperUp * dotUpperUp);
        dotUpperTilt = Geometry2.dot(crossUpper, tilt);

        dotLowerDir = Geometry2.dot(crossLower, dir);
        dotLowerUp = Geometry2.dot(crossLower, up);
        lowerLen = Math.sqrt(dotLowerDir * dotLowerDir + dotLowerUp * dotLowerUp);
        dotLowerTilt = Geometry2.dot(crossLower, tilt);

        len = Math.sqrt(dotDir * dotDir + dotUp * dotUp);

        dirLabel2 = TEXTS[8] + formatAngle(dir2, DIGITS);
        tiltLabel2 = TEXTS[22] + formatAngle(tilt2, DIGITS);

        valid2 = true;
      }
    }
  }

  private static String formatAngle(Vector3 a, int nDigitsReduced)
  {
    // The shared strings are only checked for null. When they are null, each matching azimuth
    // branch ends the block; otherwise control goes on to the later checks.
    String[] labels = getStrings();
    if (a == null)
      return null;

    AngularPoint b = new AngularPoint();
    // toAngles fills b with two angles: x is used as the azimuth and y as the elevation, and both
    // are converted to degrees below.
    ActiveSource.toAngles(a.x, a.y, a.z, b);

    double angleXy = b.x;
    double angleXz = b.y;

    // Radians to degrees.
    angleXy *= 180 / Math.PI;
    angleXz *= 180 / Math.PI;

    double thetaXy = Double.NEGATIVE_INFINITY;
    double thetaXz = Double.NEGATIVE_INFINITY;

    String ret = "".intern();

    // These comparisons are exact, so only an elevation of precisely 90 or -90 returns the word
    // alone, with no azimuth.
    if (angleXz == 90) {
      ret += "up".intern();
      return ret;
    }
    if (angleXz == -90) {
      ret += "down".intern();
      return ret;
    }
    azimuth:
    {
    if (angleXy == 0) {
      ret += "E".intern();
      if(labels == null)
        break azimuth;
    }
    // Each quadrant below is split at 45 degrees and measured from the nearer axis. With null
    // shared strings, an azimuth of 30 takes the first branch and yields "E 30.000° N". The number
    // is formatted with DIGITS decimal places in the default locale.
    if (angleXy < 90) {
      double degrees = angleXy;
      if (degrees <= 45.0) {
        thetaXy = degrees;
        ret += TEXTS[19] + String.format(TEXTS[21] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[9];
        if(labels == null)
          break azimuth;
      }

      thetaXy = 90 - degrees;
      ret += TEXTS[0] + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[16];
      if(labels == null)
        break azimuth;
    }
    if (angleXy == 90) {
      ret += "N".intern();
      if(labels == null)
        break azimuth;
    }
    if (angleXy < 180) {
      double degrees = angleXy - 90;
      if (degrees <= 45.0) {
        thetaXy = degrees;
        ret += TEXTS[1] + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[10];
        if(labels == null)
          break azimuth;
      }

      thetaXy = 90 - degrees;
      ret += TEXTS[5] + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[17];
      if(labels == null)
        break azimuth;
    }
    if (angleXy == 180) {
      ret += "W".intern();
      if(labels == null)
        break azimuth;
    }
    if (angleXy < 270) {
      double degrees = angleXy - 180;
      if (degrees <= 45.0) {
        thetaXy = degrees;
        ret += TEXTS[3] + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[20];
        if(labels == null)
          break azimuth;
      }

      thetaXy = 90 - degrees;
      ret += TEXTS[15] + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[2];
      if(labels == null)
        break azimuth;
    }
    if (angleXy == 270) {
      ret += "S".intern();
      if(labels == null)
        break azimuth;
    }
    {
      // With null shared strings, this block is reached only for azimuths above 270.
      double degrees = angleXy - 270;
      if (degrees <= 45.0) {
        thetaXy = degrees;
        ret += TEXTS[11] + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[7];
        if(labels == null)
          break azimuth;
      }

      thetaXy = 90 - degrees;
      ret += TEXTS[14] + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXy) + TEXTS[13];
    }
    }

    // A zero elevation adds nothing; otherwise its magnitude is appended, with a suffix chosen by
    // its sign.
    if (angleXz == 0) {
      return ret;
    }
    if (angleXz > 0) {
      thetaXz = angleXz;
      ret += " " + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXz) + TEXTS[4];
      if (labels == null)
        return ret;
    }
    if (angleXz < 0) {
      thetaXz = -angleXz;
      ret += " " + String.format(TEXTS[18] + nDigitsReduced + "f".intern(), thetaXz) + TEXTS[12];
    }

    return ret;
  }

  public Point3 base = null;
  public Vector3 dir = null;
  public Vector3 up = null;
  public Vector3 tilt = null;

  public Point3 upper = null;
  public Point3 lower = null;

  public String dirLabel;
  public String tiltLabel;
  public FaceAnalyzer transform;

  public Point3 base2 = null;
  public Vector3 dir2 = null;
  public Vector3 up2 = null;
  public Vector3 tilt2 = null;

  public Point3 upper2 = null;
  public Point3 lower2 = null;

  public String dirLabel2;
  public String tiltLabel2;
  public FaceAnalyzer transform2;
  public boolean valid, valid2;

  public Vector3 cross = null;
  public Vector3 crossUpper = null;
  public Vector3 crossLower = null;
  public double dotDir, dotUp, dotTilt, len;
  public double dotUpperDir, dotUpperUp, upperLen, dotUpperTilt;
  public double dotLowerDir, dotLowerUp, lowerLen, dotLowerTilt;

  /**
   * Number of decimal places in every formatted angle.
   */
  private static final int DIGITS = 3;

  /**
   * Stores a process-wide array that formatAngle reads only to test for null, so setting it before
   * construction changes how the labels are built.
   */
  public static void setStrings(String[] strings)
  {
    cachedStrings = strings;
  }

  public static String[] getStrings()
  {
    return cachedStrings;
  }

  private static String[] cachedStrings = null;

  /**
   * Text fragments looked up by index in formatAngle; the lookups depend on position, so entries
   * must not be reordered.
   */
  private static final String[] TEXTS = {
      "N ".intern(),
      "N ".intern(),
      "° W".intern(),
      "W ".intern(),
      "° up".intern(),
      "W ".intern(),
      "".intern(),
		"° E".intern(),
		"".intern(),
		"° N".intern(),
		"° W".intern(),
		"S ".intern(),
		"° down".intern(),
		"° S".intern(),
		"E ".intern(),
		"S ".intern(),
		"° E".intern(),
		"° N".intern(),
		"%.".intern(),
		"E ".intern(),
		"° S".intern(),
		"%.".intern(),
		"".intern(),
		"".intern()
  };
}
