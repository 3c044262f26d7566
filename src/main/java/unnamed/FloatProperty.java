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
}
