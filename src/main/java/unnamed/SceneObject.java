package unnamed;

import geometry.Color3f2;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * An object placed in the 3D scene. As a material of a mesh: its name, lighting, colours, shininess, transparency,
 * illumination model and texture.
 */
public class SceneObject {

	private String name;
	private boolean lightingEnabled;
	private int colorTarget;
	private int illumination;
	private final Color3f2 ambientColor = new Color3f2(0.2f, 0.2f, 0.2f);
	private final Color3f2 diffuseColor = new Color3f2(0.8f, 0.8f, 0.8f);
	private final Color3f2 specularColor = new Color3f2(1f, 1f, 1f);
	private float shininess = 1f;
	private float transparency;
	private String textureName;
	private java.nio.file.Path texturePath;
	private java.awt.image.BufferedImage textureImage;

	/** A material named {@code name} showing the texture image file {@code texturePath}, lit when {@code lighting}. */
	public static SceneObject create(String name, boolean lighting, String texturePath) {
		SceneObject material = new SceneObject();
		material.setName(name);
		material.setLighting(lighting, 0, 0);
		material.setTexture(name, java.nio.file.Paths.get(texturePath), null);
		return material;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Turns lighting on or off, with the colour the vertex colours stand for and the illumination model. */
	public void setLighting(boolean enabled, int colorTarget, int illumination) {
		this.lightingEnabled = enabled;
		this.colorTarget = colorTarget;
		this.illumination = illumination;
	}

	public boolean isLightingEnabled() {
		return lightingEnabled;
	}

	public int getIllumination() {
		return illumination;
	}

	public void setIllumination(int illumination) {
		this.illumination = illumination;
	}

	public void setAmbientColor(float r, float g, float b) {
		ambientColor.set(r, g, b);
	}

	public void setDiffuseColor(float r, float g, float b) {
		diffuseColor.set(r, g, b);
	}

	public void setSpecularColor(float r, float g, float b) {
		specularColor.set(r, g, b);
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}

	public float getShininess() {
		return shininess;
	}

	/** Sets the transparency, 0 (opaque) to 1. */
	public void setTransparency(float transparency) {
		this.transparency = transparency;
	}

	public float getTransparency() {
		return transparency;
	}

	/** Sets the texture: its name, its image file and the image when already read (may be null). */
	public void setTexture(String name, java.nio.file.Path path, java.awt.image.BufferedImage image) {
		this.textureName = name;
		this.texturePath = path;
		this.textureImage = image;
	}

	/**
	 * The key of the appearance of an object: the name its attributes are registered under (the sub-type, type or
	 * name, the first one found in the attribute maps), its highlight state and its colour for that state.
	 */
	public static String appearanceKey(Highlight state, String name, String type, String subType, Color color,
			Node5 node, boolean renderForgottenObject, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials) {
		String attributes = name;
		for (String candidate : new String[] { subType, type }) {
			if (candidate != null && (transparencies.containsKey(candidate) || polygons.containsKey(candidate)
					|| lines.containsKey(candidate) || points.containsKey(candidate) || materials.containsKey(candidate))) {
				attributes = candidate;
				break;
			}
		}
		Color3f2 c = SceneStyles.vectorForState(state, attributes, color);
		return attributes + '|' + state + '|' + c.x + ' ' + c.y + ' ' + c.z;
	}

	/**
	 * A new appearance for {@code key} (see {@link #appearanceKey}): the attributes registered under its name (copies),
	 * else line attributes like {@code lineAttributes} of {@code lineWidth}, points of {@code pointSize}
	 * ({@code pointSizeLarge} when highlighted) and a material of the key's colour; all share {@code rendering}.
	 */
	public static Appearance createAppearance(String key, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes lineAttributes,
			RenderingAttributes rendering, float lineWidth, float pointSize, float pointSizeLarge, float shininess) {
		String[] parts = key.split("\\|", -1);
		String name = parts[0];
		boolean highlighted = !Highlight.UNSELECTED.name().equals(parts[1]);
		String[] rgb = parts[2].split(" ");
		Color3f2 color = new Color3f2(Float.parseFloat(rgb[0]), Float.parseFloat(rgb[1]), Float.parseFloat(rgb[2]));
		Appearance appearance = new Appearance();
		if (transparencies.containsKey(name))
			appearance.setTransparencyAttributes((TransparencyAttributes) transparencies.get(name).cloneNodeComponent(true));
		if (polygons.containsKey(name))
			appearance.setPolygonAttributes((PolygonAttributes) polygons.get(name).cloneNodeComponent(true));
		LineAttributes line = (LineAttributes) (lines.containsKey(name) ? lines.get(name) : lineAttributes).cloneNodeComponent(true);
		if (!lines.containsKey(name))
			line.setLineWidth(lineWidth);
		appearance.setLineAttributes(line);
		appearance.setPointAttributes(points.containsKey(name) ? (PointAttributes) points.get(name).cloneNodeComponent(true)
				: new PointAttributes(highlighted ? pointSizeLarge : pointSize, true));
		Material material;
		if (materials.containsKey(name)) {
			material = (Material) materials.get(name).cloneNodeComponent(true);
		} else {
			material = new Material();
			material.setDiffuseColor(color);
			material.setAmbientColor(color);
			material.setShininess(shininess);
		}
		appearance.setMaterial(material);
		appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));
		appearance.setRenderingAttributes(rendering);
		return appearance;
	}
}
