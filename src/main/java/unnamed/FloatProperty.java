package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;

/** A float uniform of a shader appearance. */
public class FloatProperty {
    private final ShaderAttributeValue value;

    FloatProperty(ShaderAttributeValue value) {
        this.value = value;
    }

    public void set(Float v) {
        value.setValue(v);
    }
}
