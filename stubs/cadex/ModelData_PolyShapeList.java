// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.List;

/** A list of polygonal vertex sets of the CAD Exchanger stand-in. */
public class ModelData_PolyShapeList {
    private final List<ModelData_PolyVertexSet> sets = new ArrayList<>();

    public ModelData_PolyShapeList(ModelData_PolyVertexSet... sets) {
        this.sets.addAll(List.of(sets));
    }

    void Add(ModelData_PolyVertexSet set) {
        sets.add(set);
    }

    public long Size() {
        return sets.size();
    }

    public ModelData_PolyVertexSet Access(long index) {
        return sets.get((int) index);
    }
}
