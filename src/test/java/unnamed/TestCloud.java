package unnamed;

import java.util.function.Predicate;
import java.util.stream.Stream;

/** A point cloud for tests: one node holding the given points (x, y, z each), and the geometry over it. */
class TestCloud extends ContourSet {
    private final float[] xyz;

    TestCloud(float... xyz) {
        this.xyz = xyz;
    }

    @Override public long getTotalPointCount() { return xyz.length / 3; }
    @Override public long getRecordSize() { return 16; }
    @Override public LocatorType getFormat() { return null; }
    @Override public String getId() { return "cloud" + System.identityHashCode(this); }
    @Override public int getLevel() { return 0; }
    @Override public double getDensity() { return getTotalPointCount(); }

    @Override
    public void visit(TraversalOrder order, Predicate<DeviceQuery> visitor) {
        visitor.test(this);
    }

    @Override
    public Stream<Sample> points(int mode) {
        return Stream.iterate(0, i -> i + 3).limit(getTotalPointCount()).map(i -> new Sample() {
            public float getX() { return xyz[i]; }
            public float getY() { return xyz[i + 1]; }
            public float getZ() { return xyz[i + 2]; }
            public int getColor() { return 0xFF8040; }
        });
    }

    /** The points of a pipe of radius {@code r} along x from {@code x0} to {@code x1} around (y, z): a ring each cm. */
    static float[] pipe(double x0, double x1, double y, double z, double r) {
        int rings = (int) Math.round((x1 - x0) / 0.01) + 1, n = 0;
        float[] xyz = new float[rings * 36 * 3];
        for (int i = 0; i < rings; i++)
            for (int a = 0; a < 36; a++) {
                xyz[n++] = (float) (x0 + 0.01 * i);
                xyz[n++] = (float) (y + r * Math.cos(a * Math.PI / 18));
                xyz[n++] = (float) (z + r * Math.sin(a * Math.PI / 18));
            }
        return xyz;
    }

    Geometry3 geometry() {
        TestCloud root = this;
        return new Geometry3() {
            @Override public DeviceQuery getRootNode() { return root; }
            @Override public double[] getBounds(boolean cubic) { return new double[6]; }
            @Override public boolean isColoured() { return true; }
            @Override public void release() { }
        };
    }

    /** An account (loaded, in the session) whose geometry is this cloud. */
    Account addToSession(String name) {
        Account account = new Account(name);
        account.setModel(new Model3());
        account.setGeometry(geometry());
        Session2.getInstance().addSurface(account);
        return account;
    }
}
