// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** An RGBA colour (0 to 255 each) of the CAD Exchanger stand-in. */
public class ModelData_Color {
    private int r, g, b, a = 255;

    public void Set(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int R() {
        return r;
    }

    public int G() {
        return g;
    }

    public int B() {
        return b;
    }

    public int A() {
        return a;
    }
}
