// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Bounding box computations of the CAD Exchanger stand-in. */
public final class ModelAlgo_BoundingBox {
    private ModelAlgo_BoundingBox() {
    }

    /** Sets {@code box} to the parameter (u, v) domain of {@code face}. */
    public static void Compute(ModelData_Face face, ModelData_Box2d box) {
        box.Set(face.MinUV(), face.MaxUV());
    }
}
