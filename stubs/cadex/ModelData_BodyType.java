// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Kinds of bodies of the CAD Exchanger stand-in. */
public enum ModelData_BodyType {
    ModelData_BT_Solid,
    ModelData_BT_Sheet,
    ModelData_BT_Wireframe
}
