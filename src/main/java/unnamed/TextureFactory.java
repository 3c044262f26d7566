package unnamed;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.TextureUnitState;

import app.image.Result;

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
        appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_READ);
        appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
        appearance.setCapability(ShaderAppearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
        return appearance;
    }

    /** Adds a uniform of the given name and type (a float, or a vecmath tuple), initially 0, to the appearance. */
    public <T> FloatProperty createProperty(ShaderAppearance appearance, String name, Class<T> type) {
        final Object initial;
        try {
            initial = type == Float.class ? Float.valueOf(0.0f) : type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        final ShaderAttributeValue value = new ShaderAttributeValue(name, initial);
        value.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
        appearance.getShaderAttributeSet().put(value);
        return new FloatProperty(value);
    }

    /** Sets the uniform {@code name} of the appearance to {@code value}, adding it when it is not there yet. */
    public void setUniform(ShaderAppearance appearance, String name, Object value, boolean writable) {
        final ShaderAttributeValue uniform = new ShaderAttributeValue(name, value);
        if (writable)
            uniform.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
        appearance.getShaderAttributeSet().put(uniform);
    }

    public void setUniform(ShaderAppearance appearance, String name, Object value) {
        setUniform(appearance, name, value, false);
    }

    /** Shows the texture of {@code result} in texture unit {@code unit} of the appearance (none when null or not loaded). */
    public void bindTexture(ShaderAppearance appearance, int unit, Result result) {
        TextureUnitState[] units = appearance.getTextureUnitState();
        if (units == null || units.length <= unit) {
            final TextureUnitState[] grown = new TextureUnitState[unit + 1];
            if (units != null)
                System.arraycopy(units, 0, grown, 0, units.length);
            for (int i = 0; i < grown.length; i++) {
                if (grown[i] == null) {
                    grown[i] = new TextureUnitState();
                    grown[i].setCapability(TextureUnitState.ALLOW_STATE_WRITE);
                    grown[i].setCapability(TextureUnitState.ALLOW_STATE_READ);
                }
            }
            appearance.setTextureUnitState(grown);
            units = grown;
        }
        units[unit].setTexture(result != null && result.isLoaded() ? result.getTexture() : null);
    }

    /** Takes every texture off the appearance. */
    public void release(ShaderAppearance appearance) {
        final TextureUnitState[] units = appearance.getTextureUnitState();
        if (units != null)
            for (TextureUnitState state : units)
                state.setTexture(null);
    }
}
