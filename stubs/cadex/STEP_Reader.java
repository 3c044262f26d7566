// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** STEP file reader of the CAD Exchanger stand-in (see {@link Base_Reader}). */
public class STEP_Reader extends Base_Reader {
}
