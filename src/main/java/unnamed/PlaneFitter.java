package unnamed;

import java.util.List;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

/** Fits a plane to points by the eigenvectors of their covariance (principal component analysis). */
public final class PlaneFitter {

	private PlaneFitter() {
	}

	/** The plane through {@code points}, each weighted by {@code weights} (null: all alike); null for no points. */
	public static PlaneFit fitPlane(List<? extends Tuple3d> points, double[] weights) {
		if (points == null || points.isEmpty())
			return null;
		double total = 0.0, cx = 0.0, cy = 0.0, cz = 0.0;
		for (int i = 0; i < points.size(); i++) {
			double w = weights == null ? 1.0 : weights[i];
			Tuple3d p = points.get(i);
			cx += w * p.x;
			cy += w * p.y;
			cz += w * p.z;
			total += w;
		}
		if (total <= 0.0)
			return null;
		cx /= total;
		cy /= total;
		cz /= total;
		double[][] c = new double[3][3];
		for (int i = 0; i < points.size(); i++) {
			double w = weights == null ? 1.0 : weights[i];
			Tuple3d p = points.get(i);
			double[] d = { p.x - cx, p.y - cy, p.z - cz };
			for (int r = 0; r < 3; r++)
				for (int k = 0; k < 3; k++)
					c[r][k] += w * d[r] * d[k] / total;
		}
		EigenvalueDecomposition eig = new Matrix(c).eig();
		double[] values = eig.getRealEigenvalues();
		Matrix v = eig.getV();
		PlaneFit fit = new PlaneFit();
		fit.centroid = new Point3(cx, cy, cz);
		fit.axes = new Vector3[3];
		fit.variances = values;
		for (int i = 0; i < 3; i++) {
			fit.axes[i] = new Vector3(v.get(0, i), v.get(1, i), v.get(2, i));
			fit.axes[i].normalize();
			if (values[i] > values[fit.principalIndex])
				fit.principalIndex = i;
			if (values[i] < values[fit.normalIndex])
				fit.normalIndex = i;
		}
		return fit;
	}
}
