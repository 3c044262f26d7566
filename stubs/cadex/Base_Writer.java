// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

/** Base of the file writers of the CAD Exchanger stand-in. */
public abstract class Base_Writer {
}
