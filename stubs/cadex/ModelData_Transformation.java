// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A 3D placement (rotation and translation, a 3 x 4 matrix) of the CAD Exchanger stand-in; new ones are the identity. */
public class ModelData_Transformation {
    private final double[][] m = new double[3][4];

    public ModelData_Transformation() {
        m[0][0] = m[1][1] = m[2][2] = 1.0;
    }

    /** The placement of the matrix rows {@code rows} (3 rows of 4 values). */
    public ModelData_Transformation(double[][] rows) {
        for (int i = 0; i < 3; i++)
            System.arraycopy(rows[i], 0, m[i], 0, 4);
    }

    public double Data(int row, int column) {
        return m[row][column];
    }

    /** Moves the point (x[0], y[0], z[0]) in place. */
    public void Transform(double[] x, double[] y, double[] z) {
        double nx = m[0][0] * x[0] + m[0][1] * y[0] + m[0][2] * z[0] + m[0][3];
        double ny = m[1][0] * x[0] + m[1][1] * y[0] + m[1][2] * z[0] + m[1][3];
        double nz = m[2][0] * x[0] + m[2][1] * y[0] + m[2][2] * z[0] + m[2][3];
        x[0] = nx;
        y[0] = ny;
        z[0] = nz;
    }

    /** The placement that applies {@code other} first, then this one. */
    public ModelData_Transformation Multiplied(ModelData_Transformation other) {
        double[][] r = new double[3][4];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                double v = j == 3 ? m[i][3] : 0.0;
                for (int k = 0; k < 3; k++)
                    v += m[i][k] * other.m[k][j];
                r[i][j] = v;
            }
        }
        return new ModelData_Transformation(r);
    }
}
