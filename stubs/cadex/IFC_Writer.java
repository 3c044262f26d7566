// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

/** IFC writer of the CAD Exchanger stand-in: holds its parameters. */
public class IFC_Writer extends Base_Writer {
    private final IFC_WriterParameters parameters = new IFC_WriterParameters();

    public IFC_WriterParameters Parameters() {
        return parameters;
    }
}
