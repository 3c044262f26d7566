/*
 * Builds and caches the Java 3D appearances of scene objects, and maps highlight states and string
 * keys to AWT and vector colors. A static initializer fills the string table that supplies the map
 * keys and setting names. loadSettings copies rendering settings from a PropertyStore into static
 * fields, which the constructor and createAppearance then read, so it must run before an instance
 * is built for those values to take effect. The constructor fills per-instance maps of attribute
 * components and the shared static color maps. getAppearance then turns a state and names into a
 * key and caches one Appearance per key, and buildAppearance adds per-call transparency and
 * wireframe copies on top.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import geometry.Color3f2;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class SceneStyles {

	/**
	 * Each named color is held twice, as an AWT Color and as a Color3f2 vector, both taken from
	 * the same NamedColor entry so the two forms match.
	 */
	public static final Color whiteColor = NamedColor.COLOR_WHITE.getColor();
	public static final Color3f2 whiteVector = NamedColor.COLOR_WHITE.getVector();
	
	public static final Color redColor = NamedColor.COLOR_RED.getColor();
	public static final Color3f2 redVector = NamedColor.COLOR_RED.getVector();
	
	public static final Color greenColor = NamedColor.COLOR_GREEN.getColor();
	public static final Color3f2 greenVector = NamedColor.COLOR_GREEN.getVector();
	
	public static final Color blueColor = NamedColor.COLOR_BLUE.getColor();
	public static final Color3f2 blueVector = NamedColor.COLOR_BLUE.getVector();
	
	public static final Color yellowColor = NamedColor.COLOR_YELLOW.getColor();
	public static final Color3f2 yellowVector = NamedColor.COLOR_YELLOW.getVector();
	
	public static final Color lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
	public static final Color3f2 lightGrayVector = NamedColor.COLOR_LIGHT_GRAY.getVector();
	
	public static final Color darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
	public static final Color3f2 darkGrayVector = NamedColor.COLOR_DARK_GRAY.getVector();
	
	public static final Color blackColor = NamedColor.COLOR_BLACK.getColor();
	public static final Color3f2 blackVector = NamedColor.COLOR_BLACK.getVector();

	/**
	 * Filled by the static initializer at the end of the class; it is declared above that block so
	 * it already exists when the block runs.
	 */
	public static final Hashtable<TextAttribute, Object> fontAttributes = new Hashtable<TextAttribute, Object>();
	/**
	 * Set as the last step of the constructor, from the UNSELECTED key built on yellowColor.
	 */
	public Appearance defaultAppearance;
	
	public static final int largeSize=12;
	public static final int mediumSize=6;
	public static final int smallSize=4;
	public static final int largeSizeAlt = 12;
	public static final int textureModeNone = 0;
	public static final int textureModeDecal = 5;
	
	/**
	 * SRC_OVER with an extra alpha of 0.5 scales each source pixel's alpha by half before
	 * blending; faintComposite and ghostComposite below do the same with 0.2 and 0.1.
	 */
	public static final Composite halfTransparentComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f);
	/** How the points of a node's overlay are drawn: the active one opaque, the others half transparent. */
	public static final Composite ACTIVE_POINT_COMPOSITE = AlphaComposite.SrcOver, POINT_COMPOSITE = halfTransparentComposite;
	public static final Composite faintComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,.2f);
	public static final Composite ghostComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,.1f);

	private static final boolean debugEnabled = false;

	/**
	 * Returns a new, empty Appearance on each call; unlike getAppearance it builds no components
	 * and caches nothing.
	 */
	public static Appearance newAppearance(){
		return new Appearance();
	}
	/**
	 * Used for the SELECTED_VERTEX state by vectorFor, colorFor and vectorForState; loadSettings
	 * may replace both, keeping the Color in step with the vector through toColor.
	 */
	public static Color selectedColor = whiteColor;
	public static Color3f2 selectedVector = whiteVector;
	/**
	 * Returned by vectorForState when no override matches and the caller passes a null color.
	 */
	public static Color3f2 fallbackVector = blueVector;

	/**
	 * Defaults that loadSettings may overwrite; shininess, alphaTestFunction and alphaTestValue
	 * are read by the constructor, and lineWidth, pointSize, pointSizeLarge and shininess are
	 * passed to createAppearance at call time.
	 */
	private static float ambientScale = 1f;
	private static float diffuseScale = 1f;
	private static float specularScale = 1f;
	private static float emissiveScale = 1f;
	private static float lineWidth = 1f;
	private static float pointSize = 1f;
	private static float pointSizeLarge = 1f;
	private static int alphaTestFunction = 2;
	private static float alphaTestValue = 1f;
	private static float shininess = 64f;
	public static float selectedScale = 1f;
	public static float hoverScale = 2f;
	public static float axisLengthScale = 5f;

	/**
	 * Base components built once per instance in the constructor; lineAttributes and
	 * renderingAttributes are handed to every createAppearance call.
	 */
	private LineAttributes lineAttributes = null;
	private Material material = null;
	private ColoringAttributes coloringAttributes = null;
	private RenderingAttributes renderingAttributes = null;
	private TextureAttributes textureAttributes = null;
	/**
	 * Axis colors are set only by loadSettings; until it runs they are null, so the constructor
	 * registers null overrides, which vectorForState treats as absent.
	 */
	private static Color3f2 axisXColor;
	private static Color3f2 axisYColor;
	private static Color3f2 axisZColor;

	private PropertyStore properties= new PropertyStore();
	
	/**
	 * Prefers the NamedColor whose vector equals the argument, so registered colors map back to
	 * the same Color; otherwise it scales each 0..1 channel by 255 and truncates, so (0.5, 0.25,
	 * 1) gives (127, 63, 255). A channel outside 0..1 produces a value outside 0..255, which the
	 * Color constructor rejects with IllegalArgumentException.
	 */
	public static Color toColor(Color3f2 vector)
	{
		for (NamedColor namedColor : NamedColor.values())
			if (namedColor.getVector().equals(vector) )
				return namedColor.getColor();
		return new Color((int) (255*vector.x), (int) (255* vector.y), (int) (255*vector.z));
	}
	
	/**
	 * Static maps shared by every instance: colorsByName feeds vectorFor and colorFor,
	 * diffuseByName feeds diffuseVectorFor, and overrideColors feeds vectorForState. The
	 * constructor writes into them, so each new instance puts the same entries again.
	 */
	public static Map<String,Color3f2> colorsByName = new HashMap<String,Color3f2>();
	public static Map<String,Color3f2> diffuseByName = new HashMap<String,Color3f2>();
	public static Map<String,Color3f2> overrideColors = new HashMap<String,Color3f2>();

	/**
	 * Per-instance component maps that keyFor and createAppearance receive; they hold only deep
	 * clones made by the put methods, never the objects the constructor configured.
	 */
	private Map<String,TransparencyAttributes> transparencyAttributesByKey = new HashMap<String,TransparencyAttributes>();
	private Map<String,PolygonAttributes> polygonAttributesByKey = new HashMap<String,PolygonAttributes>();
	private Map<String,LineAttributes> lineAttributesByKey = new HashMap<String,LineAttributes>();
	private Map<String,PointAttributes> pointAttributesByKey;
	private Map<String,Material> materialsByKey;
	/**
	 * Cache filled lazily by getAppearance with one Appearance per distinct key; nothing removes
	 * entries.
	 */
	private Map<String,Appearance> appearancesByKey;

	/**
	 * Each put stores a deep clone made with cloneNodeComponent(true), so one configured component
	 * can go under several keys and each key gets its own copy; later changes to the original do
	 * not reach the stored copies, and a repeated key replaces the earlier copy.
	 */
	private void putMaterial(Material material, String key) {
		materialsByKey.put(key, (Material) material.cloneNodeComponent(true));
	}
	private void putPointAttributes(PointAttributes attributes, String key) {
		pointAttributesByKey.put(key, (PointAttributes) attributes.cloneNodeComponent(true));
	}
	private void putLineAttributes(LineAttributes attributes, String key) {
		lineAttributesByKey.put(key, (LineAttributes)  attributes.cloneNodeComponent(true));
	}
	private void putTransparencyAttributes(TransparencyAttributes attributes, String key) {
		transparencyAttributesByKey.put(key, (TransparencyAttributes)  attributes.cloneNodeComponent(true));
	}
	private void putPolygonAttributes(PolygonAttributes attributes, String key) {
		polygonAttributesByKey.put(key, (PolygonAttributes) attributes.cloneNodeComponent(true));
	}
	/**
	 * Writes the same value into every stored transparency component and skips null entries, so
	 * the per-key levels (0.1, 0.3, 0.7, 1) all become the argument.
	 */
	private void applyTransparency(float transparency)
	{  
		for (Map.Entry<String, TransparencyAttributes> entry : transparencyAttributesByKey.entrySet()) {
			TransparencyAttributes attributes = entry.getValue();
			if (attributes != null)
				attributes.setTransparency(transparency);
		}
	}

	/**
	 * Writes into colorsByName, which vectorFor and colorFor consult when the appearance has no
	 * Material.
	 */
	private static void registerSelected(Color3f2 vector, String key)
	{
		colorsByName.put(key, vector);
	}
	public static void registerDiffuse(Color3f2 vector, String key)
	{
		diffuseByName.put(key, vector);
	}
	
	/**
	 * Chooses a color in three tiers: an appearance with a Material wins, and its diffuse color is
	 * copied into a new vector; next comes a diffuseByName entry for the key; last the AWT color
	 * scaled to 0..1, so (255, 128, 0) gives about (1, 0.502, 0). A key mapped to null falls
	 * through to the color, and a null color at that point throws NullPointerException.
	 */
	public static Color3f2 diffuseVectorFor(Highlight state, String key, Color color,Appearance appearance)
	{

		if (appearance != null)
		{

			Material material =  appearance.getMaterial();
			if (material != null)
			{
				Color3f2 diffuse = new Color3f2();

				material.getDiffuseColor(diffuse);
				return diffuse;
			}
		}
		
		Color3f2 vector = null;
			if (diffuseByName.containsKey(key))
				vector = diffuseByName.get(key);

		if (vector != null)
			return vector;
		else 
			return new Color3f2((float)color.getRed()/255f, (float)color.getGreen()/255f, (float)color.getBlue()/255f);
	}
	
	/**
	 * Uses the same tiers as diffuseVectorFor but reads colorsByName, and checks SELECTED_VERTEX
	 * first; that branch returns the shared selectedVector itself, so a caller that changes the
	 * result changes it for everyone.
	 */
	public static Color3f2 vectorFor(Highlight state, String key, Color color, Appearance appearance)
	{

		if (state == Highlight.SELECTED_VERTEX)
			return selectedVector;
		
		if (appearance != null)
		{

			Material material =  appearance.getMaterial();
			if (material != null)
			{
				Color3f2 diffuse = new Color3f2();

				material.getDiffuseColor(diffuse);
				return diffuse;
			}
		}
		
		Color3f2 vector = null;
			if (colorsByName.containsKey(key))
				vector = colorsByName.get(key);

		if (vector != null)
			return vector;
		else 
			return new Color3f2((float)color.getRed()/255f, (float)color.getGreen()/255f, (float)color.getBlue()/255f);
	}
	
	/**
	 * AWT counterpart of vectorFor: a Material diffuse color or a colorsByName entry goes through
	 * toColor, and with neither it returns the passed color unchanged, even when that color is
	 * null.
	 */
	public static Color colorFor(Highlight state, String key, Color color, Appearance appearance)
	{
		if (state == Highlight.SELECTED_VERTEX)
			return selectedColor;

		if (appearance != null)
		{

			Material material =  appearance.getMaterial();
			if (material != null)
			{
				Color3f2 diffuse = new Color3f2();

				material.getDiffuseColor(diffuse);
				return toColor(diffuse);
			}
		}
		
		Color3f2 vector = null;
			if (colorsByName.containsKey(key))
				vector = colorsByName.get(key);

		if (vector != null)
			return toColor(vector);
		else
			return color;
	}
	
	private static void registerOverride(Color3f2 vector, String key)
	{
		overrideColors.put(key, vector);
	}

	/**
	 * Works like toColor without the NamedColor lookup, always building a new Color from truncated
	 * channels, so (1, 0.5, 0) gives (255, 127, 0).
	 */
	public static Color toAwtColor(Color3f2 vector)
	{
		return new Color((int) (255*vector.x), (int) (255* vector.y), (int) (255*vector.z));
	}
	
	/**
	 * Divides each channel by 255, so (255, 128, 0) becomes about (1, 0.502, 0); alpha is dropped.
	 */
	public static Color3f2 toVector(Color color)
	{
		return  new Color3f2((float)color.getRed()/255f, (float)color.getGreen()/255f, (float)color.getBlue()/255f);
	}

	/**
	 * A null context uses a fresh PropertyStore instead. Numeric values are unboxed through Double
	 * (alphaTestFunction through Integer), so a stored value of another type throws
	 * ClassCastException.
	 */
	public static void loadSettings(AppContext4 context)
	{
		PropertyStore store;
		if (context == null) 
			store = new PropertyStore();
		else
			store = context.getSettings();

		if ( store.containsKey(strings[33]))
			shininess = (float) (double) (Double) store.get(strings[99]);
		if (store.containsKey(strings[79]))
		{
			selectedVector = (Color3f2) store.get(strings[11]);
			selectedColor = toColor(selectedVector);
		}
		// The size settings cascade: a line width sets both point sizes, a large-size value then
		// overrides both, and a plain point size overrides pointSize alone.
		if (store.containsKey(strings[35]))
		{
			lineWidth = (float) (double) (Double) store.get(strings[61]);
			pointSizeLarge = lineWidth;
			pointSize = lineWidth;
		}
		if (store.containsKey(strings[28]))
		{
			pointSizeLarge= (float) (double) (Double) store.get(strings[71]);
			pointSize= pointSizeLarge;
		}
		if (store.containsKey(strings[14]))
		{
			pointSize= (float) (double) (Double) store.get(strings[19]);
		}
		// Runs whether or not any size key was found, so pointSizeLarge always ends as twice
		// pointSize; with only a line width of 3, pointSize is 3 and pointSizeLarge 6.
		pointSizeLarge = pointSize * 2;
		// Lighting scales cascade the same way: the first setting sets all four, the second sets
		// specular, diffuse and emissive, and the last two set one each. With the first at 0.5 and
		// the diffuse one at 0.8, ambient, specular and emissive are 0.5 and diffuse is 0.8.
		if (store.containsKey(strings[82]))
		{
			ambientScale= (float) (double) (Double) store.get(strings[7]);
			specularScale = ambientScale;
			diffuseScale = ambientScale;
			emissiveScale = ambientScale;
		}
		if (store.containsKey(strings[53]))
		{
			specularScale= (float) (double) (Double) store.get(strings[88]);
			diffuseScale = specularScale;
			emissiveScale = specularScale;
		}
		if (store.containsKey(strings[65]))
		{
			diffuseScale= (float) (double) (Double) store.get(strings[29]);
		}
		if (store.containsKey(strings[100]))
		{
			emissiveScale= (float) (double) (Double) store.get(strings[0]);
		}
		if (store.containsKey(strings[54]))
		{
			alphaTestFunction = (Integer) store.get(strings[80]);
		}
		if (store.containsKey(strings[3]))
		{
			alphaTestValue = (float) (double) (Double) store.get(strings[44]);
		}
				
				// The axis colors are read without a containsKey check; any null result is
				// replaced below with AWT red, green and blue for X, Y and Z.
				axisXColor = (Color3f2) store.get(strings[39]);
				axisYColor = (Color3f2) store.get(strings[30]);
				axisZColor = (Color3f2) store.get(strings[66]);

		if (axisXColor == null)
				axisXColor = new Color3f2(Color.red);
		if (axisYColor == null)
				axisYColor = new Color3f2(Color.green);
		if (axisZColor == null)
				axisZColor = new Color3f2(Color.blue);
	}
	
	/**
	 * Builds the base components, fills the keyed component maps and the static color maps, and
	 * builds defaultAppearance last, because createAppearance reads those maps.
	 */
	public SceneStyles()
	{

		pointAttributesByKey = new HashMap<String,PointAttributes>();
		materialsByKey = new HashMap<String, Material>();
		appearancesByKey = new HashMap<String, Appearance>();

		lineAttributes = new LineAttributes(1f, LineAttributes.PATTERN_SOLID, true);
		lineAttributes.setLineAntialiasingEnable(true);
		// Java 3D allows capability bits to be set only before a component is live or compiled, so
		// write access to line width, material components and the rendering attributes' alpha and
		// depth settings is granted here in advance.
		lineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);
		material = new Material();
		material.setCapability(Material.ALLOW_COMPONENT_READ);
		material.setCapability(Material.ALLOW_COMPONENT_WRITE);
		material.setLightingEnable(true);
			material.setShininess(shininess);
		coloringAttributes = new ColoringAttributes();
		coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
		renderingAttributes = new RenderingAttributes();
		renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_FUNCTION_WRITE);
		renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_WRITE);
		renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_VALUE_WRITE);
		renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_TEST_FUNCTION_WRITE);
		renderingAttributes.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);
		// Takes the static alpha test values as they stand now, so settings loaded after
		// construction do not reach this component.
		renderingAttributes.setAlphaTestFunction(alphaTestFunction );
		renderingAttributes.setAlphaTestValue(alphaTestValue);
		textureAttributes = new TextureAttributes();
		textureAttributes.setTextureMode(textureModeDecal);
		PointAttributes pointAttributes_normal = new PointAttributes();
		pointAttributes_normal.setPointSize(20f);
		pointAttributes_normal.setPointAntialiasingEnable(false);
		putPointAttributes(pointAttributes_normal, strings[34]);

		// Adds a red entry to the shared colorsByName map, which vectorFor and colorFor use when
		// there is no Material.
		registerSelected(redVector, strings[96]);

		// Each line style is configured once and stored under one or more keys; the put methods
		// clone it separately for each key.
		LineAttributes lineAttributes_dashed = new LineAttributes();
	
		lineAttributes_dashed.setLineAntialiasingEnable(true);
		lineAttributes_dashed.setLineWidth(2f);
		lineAttributes_dashed.setLinePattern(LineAttributes.PATTERN_DOT);
		putLineAttributes(lineAttributes_dashed, strings[47]);

		LineAttributes lineAttributes_thin = new LineAttributes();
	
		lineAttributes_thin.setLineAntialiasingEnable(true);
		lineAttributes_thin.setLineWidth(1.5f);
		putLineAttributes(lineAttributes_thin, strings[15]);
		putLineAttributes(lineAttributes_thin, strings[23]);
		putLineAttributes(lineAttributes_thin, strings[43]);

		LineAttributes lineAttributes_solid = new LineAttributes();
		lineAttributes_solid.setLineAntialiasingEnable(true);
		lineAttributes_solid.setLineWidth(1f);
		lineAttributes_solid.setLinePattern(LineAttributes.PATTERN_SOLID);
		putLineAttributes(lineAttributes_solid, strings[48]);
		putLineAttributes(lineAttributes_solid, strings[90]);
		putLineAttributes(lineAttributes_solid, strings[67]);
		putLineAttributes(lineAttributes_solid, strings[38]);


		LineAttributes lineAttributes_solid2 = new LineAttributes();
	
		lineAttributes_solid2.setLineAntialiasingEnable(true);
		lineAttributes_solid2.setLineWidth(2f);
		lineAttributes_solid2.setLinePattern(LineAttributes.PATTERN_SOLID);
		putLineAttributes(lineAttributes_solid2, strings[42]);
		LineAttributes lineAttributes_dashed2 = new LineAttributes();
		lineAttributes_dashed2.setLineAntialiasingEnable(true);
		lineAttributes_dashed2.setLineWidth(2f);
		lineAttributes_dashed2.setLinePattern(LineAttributes.PATTERN_DOT);
		putLineAttributes(lineAttributes_dashed2, strings[22]);
		putLineAttributes(lineAttributes_dashed2, strings[41]);
		
		LineAttributes lineAttributes_dotted2 = new LineAttributes();
		lineAttributes_dotted2.setLineAntialiasingEnable(true);
		lineAttributes_dotted2.setLineWidth(1f);
		lineAttributes_dotted2.setLinePattern(LineAttributes.PATTERN_DOT);
		putLineAttributes(lineAttributes_dotted2,strings[101]);
		putLineAttributes(lineAttributes_dotted2, strings[18]);

		LineAttributes lineAttributes_thin2 = new LineAttributes();
		lineAttributes_thin2.setLineAntialiasingEnable(true);
		lineAttributes_thin2.setLineWidth(1f);
		putLineAttributes(lineAttributes_thin2,strings[1]);
		putLineAttributes(lineAttributes_thin2,strings[74]);
		putLineAttributes(lineAttributes_thin2,strings[85]);
		putLineAttributes(lineAttributes_thin2,strings[2]);
		
		LineAttributes lineAttributes_fat = new LineAttributes();

		lineAttributes_fat.setLineAntialiasingEnable(true);
		lineAttributes_fat.setLineWidth(3f);
		putLineAttributes(lineAttributes_fat, strings[75]);
		putLineAttributes(lineAttributes_fat, strings[92]);
		putLineAttributes(lineAttributes_fat, strings[36]);
		putLineAttributes(lineAttributes_fat, strings[83]);

		LineAttributes lineAttributes_thicker = new LineAttributes();
		lineAttributes_thicker.setLineAntialiasingEnable(true);
		lineAttributes_thicker.setLineWidth(2f);
		putLineAttributes(lineAttributes_thicker, strings[77]);

		LineAttributes lineAttributes_thicc = new LineAttributes();
		lineAttributes_thicc.setLineAntialiasingEnable(true);
		lineAttributes_thicc.setLineWidth(6f);
		putLineAttributes(lineAttributes_thicc, strings[12]);

		LineAttributes lineAttributes_dashed3 = new LineAttributes();
		lineAttributes_dashed3.setLineAntialiasingEnable(true);
		lineAttributes_dashed3.setLineWidth(2f);
		putLineAttributes(lineAttributes_dashed3, strings[26]);
		putLineAttributes(lineAttributes_dashed3, strings[58]);
		
		
		// Fill mode with no culling and back-face normal flip, so both sides of a face are drawn
		// and lit from the side that faces the viewer.
		PolygonAttributes polygonAttributes_solid = new PolygonAttributes();
		polygonAttributes_solid.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		polygonAttributes_solid.setCullFace(PolygonAttributes.CULL_NONE);
		polygonAttributes_solid.setBackFaceNormalFlip(true);
		
		putPolygonAttributes(polygonAttributes_solid, strings[81]);
		putPolygonAttributes(polygonAttributes_solid, strings[9]);
		putPolygonAttributes(polygonAttributes_solid, strings[59]);
		putPolygonAttributes(polygonAttributes_solid, strings[64]);
		putPolygonAttributes(polygonAttributes_solid, strings[8]);
		putPolygonAttributes(polygonAttributes_solid, strings[89]);
		putPolygonAttributes(polygonAttributes_solid, strings[46]);
		putPolygonAttributes(polygonAttributes_solid, strings[5]);
		
		
		// This variant culls back faces, so only the front sides of filled polygons are drawn.
		PolygonAttributes polygonAttributes_solidNoCull = new PolygonAttributes();
		polygonAttributes_solidNoCull.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		polygonAttributes_solidNoCull.setCullFace(PolygonAttributes.CULL_BACK);
		putPolygonAttributes(polygonAttributes_solidNoCull, strings[68]);
		putPolygonAttributes(polygonAttributes_solidNoCull, strings[6]);
		putPolygonAttributes(polygonAttributes_solidNoCull, strings[78]);
		

		PolygonAttributes polygonAttributes_wireframe = new PolygonAttributes();
		polygonAttributes_wireframe.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		polygonAttributes_wireframe.setCullFace(PolygonAttributes.CULL_NONE);
		putPolygonAttributes(polygonAttributes_wireframe, strings[20]);
		

		// Transparency is fixed per group: 0.1 here, 0.3 for the long list below, then 0.7 and 1;
		// in Java 3D 0 is opaque and 1 fully transparent.
		TransparencyAttributes transparencyAttributes_faded = new TransparencyAttributes();
		transparencyAttributes_faded.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes_faded.setTransparency(.1f);
		putTransparencyAttributes(transparencyAttributes_faded, strings[62]);
		
		TransparencyAttributes transparencyAttributes_light = new TransparencyAttributes();
		transparencyAttributes_light.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes_light.setTransparency(.3f);
		putTransparencyAttributes(transparencyAttributes_light, strings[51]);
		putTransparencyAttributes(transparencyAttributes_light, strings[103]);
		putTransparencyAttributes(transparencyAttributes_light, strings[72]);
		putTransparencyAttributes(transparencyAttributes_light, strings[31]);
		putTransparencyAttributes(transparencyAttributes_light, strings[76]);
		putTransparencyAttributes(transparencyAttributes_light, strings[56]);
		putTransparencyAttributes(transparencyAttributes_light, strings[25]);
		putTransparencyAttributes(transparencyAttributes_light, strings[17]);
		// Several keys here also appear in the polygon map and among the overrides, so one key can
		// select a fill style, a transparency and a color together.
		putTransparencyAttributes(transparencyAttributes_light, strings[64]);
		putTransparencyAttributes(transparencyAttributes_light, strings[8]);
		putTransparencyAttributes(transparencyAttributes_light, strings[89]);
		putTransparencyAttributes(transparencyAttributes_light, strings[94]);
		putTransparencyAttributes(transparencyAttributes_light, strings[40]);
		putTransparencyAttributes(transparencyAttributes_light, strings[98]);
		putTransparencyAttributes(transparencyAttributes_light, strings[21]);
		putTransparencyAttributes(transparencyAttributes_light, strings[50]);
		putTransparencyAttributes(transparencyAttributes_light, strings[10]);
		putTransparencyAttributes(transparencyAttributes_light, strings[45]);
		putTransparencyAttributes(transparencyAttributes_light, strings[97]);
		putTransparencyAttributes(transparencyAttributes_light, strings[84]);
		putTransparencyAttributes(transparencyAttributes_light, strings[57]);
		putTransparencyAttributes(transparencyAttributes_light, strings[16]);
		
		
		TransparencyAttributes transparencyAttributes_moderate = new TransparencyAttributes();
		transparencyAttributes_moderate.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes_moderate.setTransparency(.7f);
		putTransparencyAttributes(transparencyAttributes_moderate, strings[60]);
		
		TransparencyAttributes transparencyAttributes_solid = new TransparencyAttributes();
		transparencyAttributes_solid.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes_solid.setTransparency(1f);
		putTransparencyAttributes(transparencyAttributes_solid, strings[91]);
		// This key was already given the 0.3 group's neighbor maps elsewhere: it also has solid
		// polygon attributes and a yellow override.
		putTransparencyAttributes(transparencyAttributes_solid, strings[9]);
		putTransparencyAttributes(transparencyAttributes_solid, strings[104]);
		putTransparencyAttributes(transparencyAttributes_solid, strings[49]);
		

		// Overrides go into the shared overrideColors map, which vectorForState checks before
		// anything else; the axis entries use whatever loadSettings left in the axis fields.
		registerOverride(whiteVector, strings[62]);
		registerOverride(whiteVector, strings[37]);
		registerOverride(whiteVector, strings[86]);

		registerOverride(axisXColor, strings[52]);
		registerOverride(axisYColor, strings[24]);
		registerOverride(axisZColor, strings[95]);

		registerOverride(redVector, strings[69]);
		registerOverride(blueVector, strings[32]);
		registerOverride(greenVector, strings[102]);
		registerOverride(redVector, strings[73]);

		registerOverride(yellowVector, strings[93]);
		registerOverride(yellowVector, strings[87]);
		registerOverride(yellowVector, strings[9]);

		registerOverride(greenVector, strings[64]);
		registerOverride(greenVector, strings[8]);

		registerOverride(redVector, strings[89]);
	

		registerOverride(whiteVector, strings[27]);
		registerOverride(redVector, strings[70]);
		
		// Built after every map is filled; the key uses an empty type and subtype, a null node and
		// yellowColor.
		defaultAppearance = createAppearance(keyFor(Highlight.UNSELECTED,strings[4],"",
				"",yellowColor,null,false));
	}

	/**
	 * Unlike vectorFor, an override for the key wins even over SELECTED_VERTEX. Next,
	 * SELECTED_VERTEX gives selectedVector; otherwise the color is scaled to 0..1, or
	 * fallbackVector is returned when the color is null. An override mapped to null counts as
	 * none.
	 */
	public static Color3f2 vectorForState(Highlight state,String key,Color color )
	{
		{
			Color3f2 vector = null;
			if (overrideColors.containsKey(key))
				vector = overrideColors.get(key);
			if (vector != null)
				return vector;
		}
		switch (state) {
		case SELECTED_VERTEX: 
			return selectedVector;
		default:
			break;
		}
		if (color == null)
			return fallbackVector;
		else
			return new Color3f2(color.getRed()/ 255f, color.getGreen()/ 255f, color.getBlue()/ 255f);
	}

		/**
		 * Passes the naming arguments and all five component maps to SceneObject.appearanceKey;
		 * the returned string is the key that getAppearance caches under.
		 */
		private String keyFor(Highlight state,String name,String type,
				String subType,Color color,Node5 node,boolean renderForgottenObject)
	{

		return SceneObject.appearanceKey(state,name,type,
				subType,color,node,renderForgottenObject ,transparencyAttributesByKey,
				 polygonAttributesByKey,
				 lineAttributesByKey,
				 pointAttributesByKey,
				 materialsByKey);

	}

	/**
	 * Hands the component maps, the base line and rendering attributes, and the current static
	 * sizes and shininess to SceneObject.createAppearance.
	 */
	private Appearance createAppearance(String key) {
		return SceneObject.createAppearance(key,transparencyAttributesByKey,polygonAttributesByKey,
		lineAttributesByKey,pointAttributesByKey,materialsByKey,
		lineAttributes,renderingAttributes,lineWidth,pointSize,pointSizeLarge,shininess);
	}
	
	/**
	 * Builds a lit Material from 0..255 channels, so (255, 128, 0) gives a diffuse color of about
	 * (1, 0.502, 0), with black ambient and half-gray specular; capabilities are set before it can
	 * go live. The shininess parameter hides the static field.
	 */
	public static Material createMaterial(int red, int green, int blue, float shininess)
	{
		Color3f2 diffuse = new Color3f2(red/255f,green/255f,blue/255f);
		Material m = new Material();
		m.setCapability(Material.ALLOW_COMPONENT_READ);
		m.setCapability(Material.ALLOW_COMPONENT_WRITE);
		m.setLightingEnable(true);
		m.setShininess(shininess);
		m.setDiffuseColor(diffuse);
		m.setAmbientColor(new Color3f2(0,0,0));
		m.setSpecularColor(new Color3f2(.5f,.5f,.5f));
		return m;
	}
	
	/**
	 * Equal keys return the same cached instance, so a caller that changes the result affects
	 * every object sharing that key.
	 */
	public Appearance getAppearance(Highlight state,String name, String type,
			String subType,Color color, Node5 node,boolean renderForgottenObject)
	{
		String key = keyFor(state,name,type,
				subType,color,node,renderForgottenObject );

		Appearance appearance = appearancesByKey.get(key);
		if (appearance == null)
		{
			appearance = createAppearance(key);
			appearancesByKey.put(key, appearance);
			// Logs the cache size each time it reaches a multiple of ten, for example at 10, 20
			// and 30 entries.
			if ((appearancesByKey.size() % 10== 0))
				Log.logger.debug(new StringBuilder(strings[55]).append(appearancesByKey.size()).toString());
		}

		return appearance;
	}
	/**
	 * Selected takes precedence over hovered when both are true; the cached appearance is looked
	 * up with a null subtype and is copied, never changed, for any per-call adjustment.
	 */
	public Appearance buildAppearance(String name, boolean selected,
			boolean hovered, float transparency,
			String type, String subType,Color color,Node5 node,boolean renderForgottenObject)
	{

		Highlight state = Highlight.UNSELECTED;

		if (selected)
		{
			state = Highlight.SELECTED;
		}
		else if (hovered)
		{
			state = Highlight.HOVERED;
		}
		
		Appearance appearance =  getAppearance(state,name,type,null,
				color,node,renderForgottenObject);
	
			// A per-object transparency applies only to objects that are neither selected nor
			// hovered and whose type differs from strings[13]; -1 keeps the cached transparency.
			// The deep clone leaves the shared cached appearance untouched.
			if (!strings[13].equals(type) && !selected && !hovered && 
				transparency != -1f)
		{
			Appearance copy = (Appearance) appearance.cloneNodeComponent(true);
			TransparencyAttributes transparencyAttributes = 
					new TransparencyAttributes();
			transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes.setTransparency(transparency);
			copy.setTransparencyAttributes(transparencyAttributes);
			appearance = copy;
		}
		
		// Wireframe mode swaps in line-mode polygon attributes, with other settings at their
		// defaults, on a further copy; this can stack on top of the transparency copy.
		if (AppContext4.getInstance() != null && AppContext4.getInstance().isWireframe())
		{
			Appearance copy = (Appearance) appearance.cloneNodeComponent(true);
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			copy.setPolygonAttributes(polygonAttributes);
			appearance = copy;
		}
		return appearance;
	}

	/**
	 * Table of keys and setting names read throughout the class; every slot is filled with an
	 * empty string first, so unfilled indices are never null.
	 */
	private static final String[] strings;
	static {
		// the string table is stored as two encoded blocks of length-prefixed chunks
		String[] table = new String[105];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u001f';
		int index = -1;
		boolean lastBlock = false;
		// Each pass takes one chunk whose length came from the character just before it,
		// transforms it and stores it, interned, at the next table index; when a block runs out,
		// the loop switches once to the second block and stops after it.
		while (length > 0) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			// Each character is XORed with a key that cycles every seven positions, combined with
			// a fixed value.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 85;
					break;
				case 4:
					key = 107;
					break;
				case 5:
					key = 68;
					break;
				default:
					key = 18;
					break;
				}
				chars[i] = (char) (chars[i] ^ (36 ^ key));
			}
			table[count++] = new String(chars).intern();
			// Moves past the chunk; if data remains, the character there gives the next chunk's
			// length, and the increment at the top of the loop steps over it.
			if ((index += chunkLength) < length) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0010';
			index = -1;
		}
		strings = table;
		// Set here, after strings is assigned, because the font family comes from the table.
		fontAttributes.put(TextAttribute.FAMILY, strings[63]);
		fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
		fontAttributes.put(TextAttribute.SIZE, new Float(15f));
	}
}
