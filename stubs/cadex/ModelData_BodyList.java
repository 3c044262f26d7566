// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.List;

/** A list of bodies of the CAD Exchanger stand-in. */
public class ModelData_BodyList {
    private final List<ModelData_Body> bodies = new ArrayList<>();

    public ModelData_BodyList(ModelData_Body... bodies) {
        this.bodies.addAll(List.of(bodies));
    }

    public long Size() {
        return bodies.size();
    }

    public ModelData_Body Access(long index) {
        return bodies.get((int) index);
    }
}
