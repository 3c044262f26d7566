// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Iterates the direct sub-shapes of a shape, or all its sub-shapes of one type, in the CAD Exchanger stand-in. */
public class ModelData_Shape$Iterator {
    private final Iterator<ModelData_Shape> iterator;

    public ModelData_Shape$Iterator(ModelData_Shape shape) {
        iterator = shape.children.iterator();
    }

    public ModelData_Shape$Iterator(ModelData_Shape shape, ModelData_ShapeType type) {
        List<ModelData_Shape> found = new ArrayList<>();
        collect(shape, type, found);
        iterator = found.iterator();
    }

    private static void collect(ModelData_Shape shape, ModelData_ShapeType type, List<ModelData_Shape> found) {
        for (ModelData_Shape child : shape.children) {
            if (child.Type() == type)
                found.add(child);
            collect(child, type, found);
        }
    }

    public boolean HasNext() {
        return iterator.hasNext();
    }

    public ModelData_Shape Next() {
        return iterator.next();
    }
}
