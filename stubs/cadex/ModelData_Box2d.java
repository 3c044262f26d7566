// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A 2D box of the CAD Exchanger stand-in: its corners are set by {@link ModelAlgo_BoundingBox}. */
public class ModelData_Box2d {
    private ModelData_Point2d min = new ModelData_Point2d(0, 0);
    private ModelData_Point2d max = new ModelData_Point2d(0, 0);

    public ModelData_Point2d MinCorner() {
        return min;
    }

    public ModelData_Point2d MaxCorner() {
        return max;
    }

    void Set(ModelData_Point2d min, ModelData_Point2d max) {
        this.min = min;
        this.max = max;
    }
}
