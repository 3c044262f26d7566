// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

import java.util.ArrayList;

/** A list of float vectors of the CAD Exchanger stand-in. */
public class ModelData_VectorfList extends ArrayList<ModelData_Vectorf> {
}
