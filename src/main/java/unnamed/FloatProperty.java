package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** A uniform (float, int or vector) of a shader appearance. */
public class FloatProperty {
    private final ShaderAttributeValue value;

    FloatProperty(ShaderAttributeValue value) {
        this.value = value;
    }

    public void set(Float v) {
        value.setValue(v);
    }

    public void set(int v) {
        value.setValue(v);
    }

    /** Sets a vector uniform (shaders take float components). */
    public void set(Tuple3d v) {
        value.setValue(new Point3f(v));
    }

    /** Sets the uniform to {@code v}, of the type it was made with (a Float or a vecmath tuple). */
    public void setValue(Object v) {
        value.setValue(v);
    }

    /** Sets the value the uniform starts with. */
    public void setInitial(Object v) {
        value.setValue(v);
    }
}
