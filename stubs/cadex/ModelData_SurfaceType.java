// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Kinds of surfaces of the CAD Exchanger stand-in. */
public enum ModelData_SurfaceType {
    ModelData_SrfT_Undefined,
    ModelData_ST_Plane,
    ModelData_ST_Cylinder,
    ModelData_ST_Cone,
    ModelData_ST_Sphere,
    ModelData_ST_Torus,
    ModelData_ST_LinearExtrusion,
    ModelData_ST_Revolution,
    ModelData_ST_Bezier,
    ModelData_ST_BSpline,
    ModelData_ST_Offset,
    ModelData_ST_Trimmed
}
