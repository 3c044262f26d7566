// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Polylines (each a list of points) of the CAD Exchanger stand-in. */
public class ModelData_PolyLineSet extends ModelData_PolyVertexSet {
    private final ModelData_Point[][] polyLines;

    public ModelData_PolyLineSet(ModelData_Point[]... polyLines) {
        this.polyLines = polyLines;
    }

    public static int GetTypeId() {
        return 2;
    }

    @Override
    public int TypeId() {
        return GetTypeId();
    }

    public static ModelData_PolyLineSet Cast(ModelData_PolyVertexSet set) {
        return (ModelData_PolyLineSet) set;
    }

    public int NumberOfPolyLines() {
        return polyLines.length;
    }

    public int NumberOfVertices(int polyLine) {
        return polyLines[polyLine].length;
    }

    public ModelData_Point Coordinate(int polyLine, int vertex) {
        return polyLines[polyLine][vertex];
    }
}
