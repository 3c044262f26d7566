// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Base of the polygonal vertex sets of the CAD Exchanger stand-in: its type id and appearance. */
public abstract class ModelData_PolyVertexSet {
    private ModelData_Appearance appearance;

    public abstract int TypeId();

    public ModelData_Appearance Appearance() {
        return appearance;
    }

    public void SetAppearance(ModelData_Appearance appearance) {
        this.appearance = appearance;
    }
}
