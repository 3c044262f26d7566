package unnamed;

/** A point-cloud geometry: a tree of point nodes with its extent and colour flag. */
public abstract class Geometry3 {

    /** The root node of the tree. */
    public abstract DeviceQuery a0();

    /** Extent as {minX, minY, minZ, maxX, maxY, maxZ}: tight, or grown to a cube when {@code cubic}. */
    public abstract double[] l(boolean cubic);

    /** Whether the points carry colours. */
    public abstract boolean bw();

    /** Releases the files the geometry reads from. */
    public abstract void bL();
}
