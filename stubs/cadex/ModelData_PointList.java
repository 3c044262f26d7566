// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

import java.util.ArrayList;

/** A list of points of the CAD Exchanger stand-in. */
public class ModelData_PointList extends ArrayList<ModelData_Point> {
}
