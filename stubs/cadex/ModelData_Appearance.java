// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

/** The appearance (material and textures) of a part in the CAD Exchanger stand-in. */
public class ModelData_Appearance {
}
