// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.List;

/** A CAD model (its root elements) of the CAD Exchanger stand-in. */
public class ModelData_Model {
    private final List<ModelData_SceneGraphElement> roots = new ArrayList<>();

    public void AddRoot(ModelData_SceneGraphElement element) {
        roots.add(element);
    }

    /** Walks the elements depth first: parts are applied, assemblies and instances entered and left. */
    public void Accept(VoidElementVisitor visitor) {
        for (ModelData_SceneGraphElement root : roots)
            visit(root, visitor);
    }

    private static void visit(ModelData_SceneGraphElement element, VoidElementVisitor visitor) {
        if (element instanceof ModelData_Part) {
            visitor.Apply((ModelData_Part) element);
        } else if (element instanceof ModelData_Assembly) {
            ModelData_Assembly assembly = (ModelData_Assembly) element;
            if (visitor.VisitEnter(assembly))
                for (ModelData_Instance instance : assembly.instances)
                    visit(instance, visitor);
            visitor.VisitLeave(assembly);
        } else if (element instanceof ModelData_Instance) {
            ModelData_Instance instance = (ModelData_Instance) element;
            if (visitor.VisitEnter(instance))
                visit(instance.Reference(), visitor);
            visitor.VisitLeave(instance);
        }
    }

    /** Visitor of the elements of a model; what it does not override it passes over. */
    public static class VoidElementVisitor {
        public void Apply(ModelData_Part part) {
        }

        public boolean VisitEnter(ModelData_Assembly assembly) {
            return true;
        }

        public void VisitLeave(ModelData_Assembly assembly) {
        }

        public boolean VisitEnter(ModelData_Instance instance) {
            return true;
        }

        public void VisitLeave(ModelData_Instance instance) {
        }
    }
}
