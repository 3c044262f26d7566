// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A body (a set of faces) of the CAD Exchanger stand-in. */
public class ModelData_Body extends ModelData_Shape {
    private final ModelData_BodyType bodyType;

    public ModelData_Body(ModelData_BodyType bodyType, ModelData_Face... faces) {
        super(ModelData_ShapeType.ModelData_ST_Body, faces);
        this.bodyType = bodyType;
    }

    public ModelData_BodyType BodyType() {
        return bodyType;
    }
}
