package unnamed;

/** A fitted sphere surface. */
public interface SphereFit {

    double getRadius();
}
