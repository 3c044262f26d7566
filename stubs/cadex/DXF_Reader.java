// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** DXF file reader of the CAD Exchanger stand-in (see {@link Base_Reader}). */
public class DXF_Reader extends Base_Reader {
}
