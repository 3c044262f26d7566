// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** FBX file reader of the CAD Exchanger stand-in (see {@link Base_Reader}). */
public class FBX_Reader extends Base_Reader {
}
