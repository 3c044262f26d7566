// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.List;

/** An assembly (a node holding instances of other elements) of the CAD Exchanger stand-in. */
public class ModelData_Assembly extends ModelData_SceneGraphElement {
    final List<ModelData_Instance> instances = new ArrayList<>();

    public ModelData_Assembly(Base_UTF16String name) {
        super(name);
    }

    public static int GetTypeId() {
        return 4;
    }

    @Override
    public int TypeId() {
        return GetTypeId();
    }

    public void AddInstance(ModelData_Instance instance) {
        instances.add(instance);
    }
}
