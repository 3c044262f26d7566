// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A text value of the CAD Exchanger stand-in. */
public class Base_UTF16String {
    private final String value;

    public Base_UTF16String(String value) {
        this.value = value;
    }

    public Base_UTF16String(Base_UTF16String other) {
        this.value = other.value;
    }

    public boolean IsEmpty() {
        return value == null || value.isEmpty();
    }

    @Override
    public String toString() {
        return value;
    }
}
