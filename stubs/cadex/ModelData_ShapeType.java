// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Kinds of the topological shapes of the CAD Exchanger stand-in. */
public enum ModelData_ShapeType {
    ModelData_ST_Body,
    ModelData_ST_Face,
    ModelData_ST_Wire,
    ModelData_ST_Edge
}
