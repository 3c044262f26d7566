// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Settings of the B-Rep mesher of the CAD Exchanger stand-in. */
public class ModelAlgo_BRepMesherParameters {
    private final ModelAlgo_BRepMesherParameters$Granularity granularity;

    public ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters$Granularity granularity) {
        this.granularity = granularity;
    }
}
