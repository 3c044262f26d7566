// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Mesh fineness of the {@link ModelAlgo_BRepMesherParameters} of the CAD Exchanger stand-in. */
public enum ModelAlgo_BRepMesherParameters$Granularity {
    Fine
}
