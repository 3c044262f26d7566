// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/**
 * The B-Rep mesher of the CAD Exchanger stand-in. It computes no meshes: it gives the triangle set that each face of
 * the body carries.
 */
public class ModelAlgo_BRepMesher {
    public ModelAlgo_BRepMesher(ModelAlgo_BRepMesherParameters parameters) {
    }

    public ModelData_PolyShapeList Compute(ModelData_Body body) {
        ModelData_PolyShapeList list = new ModelData_PolyShapeList();
        ModelData_Shape$Iterator faces = new ModelData_Shape$Iterator(body, ModelData_ShapeType.ModelData_ST_Face);
        while (faces.HasNext())
            list.Add(ModelData_Face.Cast(faces.Next()).Triangles());
        return list;
    }
}
