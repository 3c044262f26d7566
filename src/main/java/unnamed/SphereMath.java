package unnamed;

import geometry.AngularPoint;

/** Maps directions to pixel positions of a width x height equirectangular image. */
public final class SphereMath {

    private SphereMath() {
    }

    /**
     * The pixel position (x = column, y = row) of the direction (x, y, z): longitude atan2(y, x) runs from the
     * right edge leftwards, latitude +pi/2 is the top row.
     */
    public static AngularPoint toAngles(float x, float y, float z, int height, int width) {
        double longitude = Math.atan2(y, x);
        if (longitude < 0.0) {
            longitude += 2.0 * Math.PI;
        }
        double latitude = Math.atan2(z, Math.sqrt((double) x * x + (double) y * y));
        return new AngularPoint(width - 1 - longitude * width / (2.0 * Math.PI), (0.5 - latitude / Math.PI) * height);
    }
}
