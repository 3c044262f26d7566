// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Base of the elements (parts, assemblies, instances) of a model of the CAD Exchanger stand-in. */
public abstract class ModelData_SceneGraphElement {
    private Base_UTF16String name;
    private ModelData_Appearance appearance;
    private ModelData_PropertyTable properties;

    protected ModelData_SceneGraphElement(Base_UTF16String name) {
        this.name = name;
    }

    public abstract int TypeId();

    public Base_UTF16String Name() {
        return name;
    }

    public ModelData_Appearance Appearance() {
        return appearance;
    }

    public void SetAppearance(ModelData_Appearance appearance) {
        this.appearance = appearance;
    }

    public ModelData_PropertyTable Properties() {
        return properties;
    }

    public void SetProperties(ModelData_PropertyTable properties) {
        this.properties = properties;
    }
}
