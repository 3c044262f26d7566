package unnamed;

import java.util.List;

import Jama.Matrix;

/**
 * Shared guard modes of the solvers; and a model fitted to points by damped least squares (Levenberg-Marquardt):
 * subclasses give each point's distance from the model, its residual and their derivatives by the parameters.
 */
public abstract class BaseSolver implements SphereFit {

    private static int mode = 1;

    private static int runMode = 0;

    public static int getMode() {
        return mode;
    }

    public static int getRunMode() {
        return runMode;
    }

    /** Iterations of {@link #fit} at most. */
    private static final int MAX_ITERATIONS = 100;

    protected double[] params;

    /** The root mean square residual at the current parameters. */
    protected double error;

    private int paramCount;

    /** The data that {@link #distance}, {@link #residual} and the derivatives take with {@code params}; none by default. */
    public double[] toPoint(double[] params) {
        return null;
    }

    /** A number telling the kind of model. */
    public abstract int getTypeCode();

    /** The distance of point (x, y, z) from the model's reference (the centre of a sphere). */
    public abstract double distance(double x, double y, double z, double[] params, double[] data);

    /** The residual of point (x, y, z), given its {@code result} of {@link #distance}. */
    public abstract double residual(double x, double y, double z, double[] params, double[] data, double result);

    /** The derivative of the residual of point (x, y, z) by parameter {@code i}. */
    public abstract double partialDerivative(int i, double x, double y, double z, double[] params, double[] data,
            double result);

    public int getParamCount() {
        return paramCount;
    }

    public void setParamCount(int paramCount) {
        this.paramCount = paramCount;
    }

    public double[] getParameters() {
        return params;
    }

    public void setParameters(double[] params) {
        this.params = params.clone();
    }

    public double getError() {
        return error;
    }

    /**
     * Refines the parameters so that the squared residuals of {@code points}, each weighted by one over its
     * {@code sharingCount} (null: all one), are least; fills {@code residuals} (if given) and the error.
     */
    public boolean fit(List<Candidate> points, short[] sharingCount, double[] residuals) {
        int n = getParamCount();
        double[] p = params.clone();
        double cost = weightedCost(points, sharingCount, p);
        double lambda = 1e-3;
        for (int iteration = 0; iteration < MAX_ITERATIONS && lambda < 1e12; iteration++) {
            double[][] jtj = new double[n][n];
            double[] jtr = new double[n];
            double[] derivative = new double[n];
            for (int i = 0; i < points.size(); i++) {
                Candidate c = points.get(i);
                double w = sharingCount == null || sharingCount[i] <= 0 ? 1.0 : 1.0 / sharingCount[i];
                double d = distance(c.getX(), c.getY(), c.getZ(), p, toPoint(p));
                double r = residual(c.getX(), c.getY(), c.getZ(), p, toPoint(p), d);
                for (int k = 0; k < n; k++)
                    derivative[k] = partialDerivative(k, c.getX(), c.getY(), c.getZ(), p, toPoint(p), d);
                for (int k = 0; k < n; k++) {
                    jtr[k] += w * derivative[k] * r;
                    for (int m = 0; m < n; m++)
                        jtj[k][m] += w * derivative[k] * derivative[m];
                }
            }
            boolean improved = false;
            while (!improved && lambda < 1e12) {
                double[][] a = new double[n][n];
                double[][] b = new double[n][1];
                for (int k = 0; k < n; k++) {
                    System.arraycopy(jtj[k], 0, a[k], 0, n);
                    a[k][k] += lambda * Math.max(jtj[k][k], 1e-12);
                    b[k][0] = -jtr[k];
                }
                Matrix step = new Matrix(a).solve(new Matrix(b));
                double[] q = p.clone();
                for (int k = 0; k < n; k++)
                    q[k] += step.get(k, 0);
                double next = weightedCost(points, sharingCount, q);
                if (next < cost) {
                    improved = true;
                    boolean converged = cost - next <= 1e-15 * cost;
                    p = q;
                    cost = next;
                    lambda /= 10.0;
                    if (converged)
                        lambda = 1e12;
                } else {
                    lambda *= 10.0;
                }
            }
        }
        params = p;
        accumulate(points, residuals);
        return true;
    }

    /** The weighted sum of the squared residuals at {@code p}. */
    private double weightedCost(List<Candidate> points, short[] sharingCount, double[] p) {
        double sum = 0.0;
        for (int i = 0; i < points.size(); i++) {
            Candidate c = points.get(i);
            double w = sharingCount == null || sharingCount[i] <= 0 ? 1.0 : 1.0 / sharingCount[i];
            double d = distance(c.getX(), c.getY(), c.getZ(), p, toPoint(p));
            double r = residual(c.getX(), c.getY(), c.getZ(), p, toPoint(p), d);
            sum += w * r * r;
        }
        return sum;
    }

    private final List<Candidate> samples = new java.util.ArrayList<>();

    private java.util.function.Predicate<Candidate> filter;

    /**
     * Collects from {@code libs} the points inside the {@code included} elements and outside the {@code excluded} ones
     * (at most {@code limit} a library when positive; {@code includeAll}: with the points of hidden entries too), then
     * fits the model to them from its current parameters. {@code account} and {@code shapes} are those of the caller.
     */
    public void build(List<SpatialIndexBase> libs, List<Element2> included, List<Element2> excluded, boolean includeAll,
            int level, Account account, java.util.Map<ContourSet, ContourSet> shapes, int limit) {
        filter = FilterGroup.combinePredicates(included, excluded, CombineMode.UNION, null, null);
        samples.clear();
        for (SpatialIndexBase lib : libs)
            lib.loadEntries(included, excluded, samples, includeAll, level, PickSource::new, limit);
        refit();
    }

    /** Adds those of {@code points} that pass the elements given to {@link #build}, and fits the model again. */
    public void addSamples(List<Candidate> points) {
        for (Candidate p : points)
            if (filter == null || filter.test(p))
                samples.add(p);
        refit();
    }

    /** The points the model was fitted to by {@link #build} and {@link #addSamples}. */
    public List<Candidate> getSamples() {
        return samples;
    }

    private void refit() {
        if (samples.size() >= getParamCount())
            fit(samples, null, null);
    }

    /** Sets the error, the root mean square residual of {@code points}, and stores each residual in {@code residuals} if given. */
    public double accumulate(List<Candidate> points, double[] residuals) {
        double sum = 0.0;
        for (int i = 0; i < points.size(); i++) {
            Candidate c = points.get(i);
            double d = distance(c.getX(), c.getY(), c.getZ(), params, toPoint(params));
            double r = residual(c.getX(), c.getY(), c.getZ(), params, toPoint(params), d);
            if (residuals != null)
                residuals[i] = r;
            sum += r * r;
        }
        error = points.isEmpty() ? 0.0 : Math.sqrt(sum / points.size());
        return error;
    }
}
