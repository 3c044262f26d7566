// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

/** IFC writer settings of the CAD Exchanger stand-in. */
public class IFC_WriterParameters {
    private Base_LengthUnit lengthUnit;
    private boolean writeBRep;
    private boolean writePoly;
    private Base_UTF16String organization;
    private Base_UTF16String author;

    public void SetLengthUnit(Base_LengthUnit unit) {
        lengthUnit = unit;
    }

    public void SetWriteBRepRepresentation(boolean value) {
        writeBRep = value;
    }

    public void SetWritePolyRepresentation(boolean value) {
        writePoly = value;
    }

    public void SetOrganization(Base_UTF16String value) {
        organization = value;
    }

    public void SetAuthor(Base_UTF16String value) {
        author = value;
    }
}
