// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** An instance (a placed reference to a part or assembly) of the CAD Exchanger stand-in. */
public class ModelData_Instance extends ModelData_SceneGraphElement {
    private final ModelData_SceneGraphElement reference;
    private final ModelData_Transformation transformation;

    /** An instance of {@code reference}; {@code transformation} may be null (no placement). */
    public ModelData_Instance(ModelData_SceneGraphElement reference, ModelData_Transformation transformation,
            Base_UTF16String name) {
        super(name);
        this.reference = reference;
        this.transformation = transformation;
    }

    public static int GetTypeId() {
        return 5;
    }

    @Override
    public int TypeId() {
        return GetTypeId();
    }

    public static ModelData_Instance Cast(ModelData_SceneGraphElement element) {
        return (ModelData_Instance) element;
    }

    public ModelData_SceneGraphElement Reference() {
        return reference;
    }

    public boolean HasTransformation() {
        return transformation != null;
    }

    public ModelData_Transformation Transformation() {
        return transformation;
    }
}
