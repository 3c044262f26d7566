package unnamed;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;

/** Builds the shader appearances of one named shader and their uniform properties. */
public class TextureFactory {
    private final String shaderName;

    private TextureFactory(String shaderName) {
        this.shaderName = shaderName;
    }

    public static TextureFactory create(String shaderName) {
        return new TextureFactory(shaderName);
    }

    /** A new appearance of this shader, with an empty, writable uniform set, for a node placed under root. */
    public ShaderAppearance createAppearance(Group root) {
        final ShaderAppearance appearance = new ShaderAppearance();
        appearance.setName(shaderName);
        appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
        final ShaderAttributeSet attributes = new ShaderAttributeSet();
        attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
        attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
        appearance.setShaderAttributeSet(attributes);
        return appearance;
    }

    /** Adds a float uniform of the given name, initially 0, to the appearance. */
    public FloatProperty createProperty(ShaderAppearance appearance, String name, Class<Float> type) {
        final ShaderAttributeValue value = new ShaderAttributeValue(name, type.cast(0.0f));
        value.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
        appearance.getShaderAttributeSet().put(value);
        return new FloatProperty(value);
    }
}
