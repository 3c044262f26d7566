// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

/** Length units of the CAD Exchanger stand-in. */
public enum Base_LengthUnit {
    Base_LU_Meters
}
