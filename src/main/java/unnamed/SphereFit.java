package unnamed;

/** A fitted sphere surface. */
public interface SphereFit {

    double getRadius();

    /** The centre coordinates followed by the radius. */
    double[] getParameters();

    /** The root mean square distance of the fitted points from the surface. */
    double getError();
}
