package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/**
 * Builds the appearances of one named GLSL shader and sets their uniforms. The shader's sources are the resources
 * {@code /shaders/NAME.vert} and {@code /shaders/NAME.frag}; the uniforms they declare are the program's attribute names.
 */
public class ShaderBinder {

	private static final Pattern UNIFORM = Pattern.compile("uniform\\s+\\w+\\s+(\\w+)\\s*;");

	private final String name;
	private final Shader[] shaders;
	private final String[] uniforms;

	private ShaderBinder(String name) {
		this.name = name;
		String vertex = source(name + ".vert");
		String fragment = source(name + ".frag");
		shaders = new Shader[] { new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertex),
				new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragment) };
		Set<String> names = new LinkedHashSet<>();
		Matcher m = UNIFORM.matcher(vertex + fragment);
		while (m.find())
			names.add(m.group(1));
		uniforms = names.toArray(new String[0]);
	}

	private static String source(String file) {
		try (InputStream in = ShaderBinder.class.getResourceAsStream("/shaders/" + file)) {
			if (in == null)
				throw new IllegalArgumentException("no shader resource " + file);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The binder of the shader called {@code name}. */
	public static ShaderBinder load(String name) {
		return new ShaderBinder(name);
	}

	/** A new appearance of this shader with an empty, writable uniform set; {@code canvas} may be null. */
	public ShaderAppearance newAppearance(Canvas3D canvas) {
		ShaderAppearance appearance = new ShaderAppearance();
		appearance.setName(name);
		GLSLShaderProgram program = new GLSLShaderProgram();
		program.setShaders(shaders);
		program.setShaderAttrNames(uniforms);
		appearance.setShaderProgram(program);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		ShaderAttributeSet attributes = new ShaderAttributeSet();
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		appearance.setShaderAttributeSet(attributes);
		return appearance;
	}

	/** Adds the uniform {@code name} of {@code type} (Float, Integer or a 3-vector class), initially zero. */
	public FloatProperty property(ShaderAppearance appearance, String name, Class<?> type) {
		Object zero = type == Float.class ? (Object) 0f : type == Integer.class ? (Object) 0 : new Point3f();
		return new FloatProperty(put(appearance, name, zero));
	}

	/** Sets the uniform {@code name} to {@code value}: booleans become 0 or 1, double vectors float ones. */
	public void property(ShaderAppearance appearance, String name, Object value) {
		Object v = value instanceof Boolean ? (Object) (((Boolean) value) ? 1 : 0)
				: value instanceof Tuple3d ? new Point3f((Tuple3d) value) : value;
		ShaderAttribute old = appearance.getShaderAttributeSet().get(name);
		if (old instanceof ShaderAttributeValue && ((ShaderAttributeValue) old).getValue().getClass() == v.getClass())
			((ShaderAttributeValue) old).setValue(v);
		else
			put(appearance, name, v);
	}

	/** Removes every uniform of the appearance. */
	public void reset(ShaderAppearance appearance) {
		appearance.getShaderAttributeSet().clear();
	}

	private static ShaderAttributeValue put(ShaderAppearance appearance, String name, Object value) {
		ShaderAttributeValue attribute = new ShaderAttributeValue(name, value);
		attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
		attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
		appearance.getShaderAttributeSet().put(attribute);
		return attribute;
	}
}
