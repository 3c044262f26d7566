// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/**
 * A face of the CAD Exchanger stand-in: its surface, its (u, v) parameter domain, its bounding wires and, as the
 * stand-in computes no meshes, the triangle set the mesher gives for it.
 */
public class ModelData_Face extends ModelData_Shape {
    private final ModelData_Surface surface;
    private final ModelData_Point2d minUV, maxUV;
    private final ModelData_IndexedTriangleSet triangles;

    public ModelData_Face(ModelData_Surface surface, ModelData_Point2d minUV, ModelData_Point2d maxUV,
            ModelData_IndexedTriangleSet triangles, ModelData_Wire... wires) {
        super(ModelData_ShapeType.ModelData_ST_Face, wires);
        this.surface = surface;
        this.minUV = minUV;
        this.maxUV = maxUV;
        this.triangles = triangles;
    }

    public static ModelData_Face Cast(ModelData_Shape shape) {
        return (ModelData_Face) shape;
    }

    public ModelData_Surface Surface() {
        return surface;
    }

    ModelData_Point2d MinUV() {
        return minUV;
    }

    ModelData_Point2d MaxUV() {
        return maxUV;
    }

    ModelData_IndexedTriangleSet Triangles() {
        return triangles;
    }
}
