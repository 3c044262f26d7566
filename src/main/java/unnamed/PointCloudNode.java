/*
 * Draws one point cloud as a Shape3D whose look is set through shader uniforms bound by a
 * ShaderBinder shared by all instances. Class initialization builds the attribute-name table,
 * makes the shared PointAttributes writable, registers a point-size listener and loads the binder.
 * Each node then gets its own ShaderAppearance, binds its uniform handles in the constructor, and
 * takes its geometry from a FeatureData. The instance setters write into that node's appearance,
 * while the static point settings change the shared attributes and so reach every node at once.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import math.Anchor;
import geometry.Point32;
import geometry.Point3;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {
	private static final float         DEFAULT_SIZE       = 1;
	private static final boolean       DEFAULT_ANTIALIAS  = false;

	/**
	 * These run before the static block, because field initializers earlier in the class execute
	 * first; only sharedAttributes is attached to appearances here.
	 */
	protected static final PointAttributes  defaultAttributes  = new PointAttributes(DEFAULT_SIZE, DEFAULT_ANTIALIAS);
	protected static final PointAttributes  hoverAttributes    = new PointAttributes(DEFAULT_SIZE, DEFAULT_ANTIALIAS);
	protected static final PointAttributes  selectedAttributes = new PointAttributes(DEFAULT_SIZE, DEFAULT_ANTIALIAS);
	protected static final PointAttributes  sharedAttributes   = new PointAttributes(DEFAULT_SIZE, DEFAULT_ANTIALIAS);
	protected static final double INV_PI     = 0.31830987334251404;
	private static final   String     baseAttributeName;
	private static final   String     internalAttributeName;
	public    static final   String     primaryAttributeName;
	@Deprecated @NotImplemented public static final   String     legacyAttributeName;
	@Deprecated @NotImplemented public static final   String     legacyAlternateAttributeName;
	public    static final   String     secondaryAttributeName;
	public    static final   String     auxiliaryAttributeName;
	public    static final   String     extraAttributeName;

	/**
	 * Copied from the last FeatureData applied; setFeatureData resets it to 0 on null.
	 */
	private int         index               = 0;
	public int getIndex() {
		return index;
	}

	private boolean highlighted;
	/**
	 * Handles bound once in the constructor, so the setters write through them without looking up
	 * names again.
	 */
	private FloatProperty    alphaUniform;
	private FloatProperty    colorUniform;
	private Shape3D shape;
	private FloatProperty    fadeUniform;
	private FloatProperty    thresholdUniform;
	private FloatProperty    offsetUniform;
	private FloatProperty    scaleUniform;
	private FloatProperty    modeUniform;
	private FloatProperty    pointSizeUniform;
	/**
	 * Runs before the constructor body and needs shaderFactory, which class initialization has
	 * already loaded.
	 */
	private ShaderAppearance appearance          = createAppearance();
    private static ShaderBinder shaderFactory;
	private Block model = null;

	/**
	 * Uniform and setting names by slot; some slots are overwritten with fixed names and others
	 * are copied into the name constants.
	 */
	private static final String[] attributeNames;

	// Decodes the attribute name table, then sets up the shared point attributes and the shader binder
	static {
		// Reads the packed source in chunks. The first chunk's length is preset, and each later
		// length is the character that follows the previous chunk. Each chunk is decoded and
		// interned into the next slot. When the first source runs out, decoding continues over a
		// second source with another seed, and the end of that source triggers the final setup.
		String[] table = new String[29];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0016';
		int offset = -1;
		outer: while (true) {
			int seed = 1;
			offset++;
			String chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
			int nextPart = -1;
			while (true) {
				int part = nextPart;
				char[] chars = chunk.toCharArray();
				int end = chars.length;
				int pos = 0;
				int chunkSeed = seed;
				boolean checkDone = true;
				while (true) {
					if (checkDone) {
						if (end <= pos) {
							String value = new String(chars).intern();
							switch (part) {
								case 0:
									{
										// Reached last: the table is published, fixed names fill
										// some slots, and the constants take others.
										table[count++] = value;
										if ((offset += chunkLength) < packedLength) {
											chunkLength = packed.charAt(offset);
											break;
										}
										attributeNames = table;
										attributeNames[0] = "offset";
										attributeNames[2] = "position";
										attributeNames[3] = "highlighted";
										attributeNames[4] = "pointSize";
										attributeNames[5] = "scale";
										attributeNames[6] = "hasPosition";
										attributeNames[8] = "zoom";
										attributeNames[10] = "alpha";
										attributeNames[12] = "enabled";
										attributeNames[13] = "pixelRatio";
										attributeNames[15] = "blink";
										attributeNames[16] = "visible";
										attributeNames[19] = "fade";
										attributeNames[20] = "color";
										attributeNames[21] = "threshold";
										attributeNames[24] = "brightness";
										attributeNames[25] = "pointSize";
										attributeNames[26] = "mode";
										attributeNames[28] = "pointcloud";
										internalAttributeName = attributeNames[11];
										baseAttributeName = attributeNames[27];
										secondaryAttributeName = attributeNames[18];
										extraAttributeName = attributeNames[14];
										legacyAttributeName = attributeNames[9];
										primaryAttributeName = attributeNames[22];
										legacyAlternateAttributeName = attributeNames[1];
										auxiliaryAttributeName = attributeNames[17];
										// These let setPointSize and setPointAntialias change the
										// shared attributes while they are live.
										sharedAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
										sharedAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
										// Changes to the setting in slot 7 now call
										// applyPointSettings, resizing points in every node.
										Consumer<AppContext4> listener = PointCloudNode::applyPointSettings;
										AppContext4.addListener(listener, new SettingKey(attributeNames[7]));
										// Loaded before any instance exists, since
										// createAppearance depends on it.
										shaderFactory = ShaderBinder.load(attributeNames[28]);
										break outer;
									}
								default:
									table[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\n';
									offset = -1;
									break;
							}
							seed = 102;
							offset++;
							chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
							nextPart = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int mask = chunkSeed;
					char[] target = chars;
					int slot = pos;
					while (true) {
						char ch = target[slot];
						int key;
						switch (pos % 7) {
							case 0:
								key = 18;
								break;
							case 1:
								key = 46;
								break;
							case 2:
								key = 42;
								break;
							case 3:
								key = 94;
								break;
							case 4:
								key = 126;
								break;
							case 5:
								key = 106;
								break;
							default:
								key = 127;
								break;
						}
						// Each character is XORed with the seed combined with a key picked by
						// position modulo seven. With a non-zero seed, one character is handled
						// per pass before returning to the end check.
						target[slot] = (char) (ch ^ (mask ^ key));
						pos++;
						if (chunkSeed != 0) {
							checkDone = true;
							break;
						}
						mask = chunkSeed;
						target = chars;
						slot = chunkSeed;
					}
				}
			}
		}
	}

	public void setHighlighted(boolean value) {
		highlighted = value;
		shaderFactory.property(appearance, attributeNames[3], highlighted ? 1.0f : 0.0f);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public Block getModel() {
		return model;
	}

	private ScheduledFuture<?> loadTask;
	private Anchor                     bestPoint;

	@Override
	public void detach() {
		super.detach();
		if (loadTask != null) {
			loadTask.cancel(false);
		}
	}

	/**
	 * Each node gets its own ShaderAppearance, but every one uses the single sharedAttributes
	 * instance, which is why point size and antialiasing apply class-wide.
	 */
	private static ShaderAppearance createAppearance() {
		ShaderAppearance result = shaderFactory.newAppearance((Canvas3D) null);
		Appearance appearance = result;
		appearance.setPointAttributes(sharedAttributes);
		return result;
	}

	/**
	 * Binds the handles the setters use, seeds the zoom, pixelRatio and brightness slots with 1,
	 * and adds a Shape3D whose geometry and appearance can be replaced later.
	 */
	public PointCloudNode() {
		super();
		setPickable(false);
		boolean init = ViewPreferences.isEnabled();
		setCapability(BranchGroup.ALLOW_DETACH);
		setUserData(attributeNames[23]);
		pointSizeUniform = shaderFactory.property(appearance, attributeNames[25], Float.class);
		colorUniform = shaderFactory.property(appearance, attributeNames[20], Point3.class);
		alphaUniform = shaderFactory.property(appearance, attributeNames[10], Float.class);
		fadeUniform = shaderFactory.property(appearance, attributeNames[19], Float.class);
		thresholdUniform = shaderFactory.property(appearance, attributeNames[21], Float.class);
		offsetUniform = shaderFactory.property(appearance, attributeNames[0], Float.class);
		modeUniform = shaderFactory.property(appearance, attributeNames[26], Integer.class);
		scaleUniform = shaderFactory.property(appearance, attributeNames[5], Float.class);
		shaderFactory.property(appearance, attributeNames[8], 1f);
		shaderFactory.property(appearance, attributeNames[13], 1f);
		shaderFactory.property(appearance, attributeNames[24], 1f);
		shape = new Shape3D();
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		shape.setAppearance(appearance);
		addChild(shape);

		if (Counter.getCount() == 0)
			ViewPreferences.setEnabled(!init);
	}

	/**
	 * Keeps the position with the largest Y seen so far and mirrors it into the position and
	 * hasPosition uniforms. A null argument clears the stored point, sets hasPosition to 0 and
	 * sends a default Anchor, yet still returns false. Example: with a stored Y of 2, a new Y of 5
	 * replaces it and returns true, while a new Y of 2 changes nothing and returns false.
	 */
	public boolean tryUpdatePosition(Point32 position) {
		Anchor point = bestPoint;
		boolean better = isCloser(position, point);
		if (position == null || better) {
			Anchor p = (position == null ? new Anchor() : new Anchor(position.x, position.y, position.z, 0));
			boolean nullValue = position == null;
			bestPoint = nullValue ? null : p;
			shaderFactory.property(appearance, attributeNames[6], nullValue ? 0f : 1f);
			shaderFactory.property(appearance, attributeNames[2], p);
		}
		return better;
	}

	/**
	 * Strictly greater Y wins, so a tie keeps the earlier point; any non-null position beats an
	 * empty slot.
	 */
	private static boolean isCloser(Point32 position, Anchor point) {
		return (position != null && (point == null || position.getY() > point.getY()));
	}

	/**
	 * The field is assigned directly, so the highlighted uniform is only pushed by setHighlighted.
	 * The node starts hidden. A null feature leaves the model without a block and the index at 0.
	 */
	public PointCloudNode(FeatureData feature, boolean highlighted) {
		this();
		this.highlighted = highlighted;
		model = new Block();
		if (feature != null) {
			model.setBlock(feature.block);
		}
		setFeatureData(feature);
		setVisibleState(false);
	}

	/**
	 * The appearance is reattached on every call, which undoes any setShapeAppearance. A null
	 * value or null geometry leaves the geometry and shape user data unchanged, although the index
	 * still updates. Geometry is swapped only when it is a different object.
	 */
	public void setFeatureData(FeatureData value) {
		String pointCloudName = value != null ? value.getName() : null;
		index = (value != null ? value.index : 0);
		shape.setAppearance(appearance);
		Geometry geometry = (value != null ? value.geometry : null);
		if (geometry != null) {
			if (shape.getGeometry() != geometry) {
				shape.setGeometry(geometry);
			}
			shape.setUserData(pointCloudName);
		}
	}

	/**
	 * A null or empty list leaves an empty model and no geometry.
	 */
	public PointCloudNode(List<Candidate> candidates, Entity table) {
		this();
		model = new Block();
		if (candidates != null && !candidates.isEmpty()) {
			model.setCandidates(candidates);
			loadFeatures(candidates, table);
		}
	}

	private void loadFeatures(List<Candidate> candidates, Entity table) {
		if (!CollectionUtil.isEmpty(candidates)) {
			// Built from a stream over the candidates plus their count; the result reaches the
			// shape only if it reports itself valid.
			FeatureData nearIndex = new FeatureData(candidates.stream(), candidates.size(), ContourSet.DEFAULT_MODE, false, false, 10);
			if (nearIndex.isValid()) {
				setFeatureData(nearIndex);
			}
		}
	}

	/**
	 * Only changes what the shape draws with; the uniform setters keep writing into the node's own
	 * appearance, whose effect shows again once setFeatureData reattaches it.
	 */
	public void setShapeAppearance(Appearance value) {
		final Shape3D node = shape;
		if (node != null)
			node.setAppearance(value);
	}

	/**
	 * Takes the new size from the context but keeps the current antialiasing state.
	 */
	public static void applyPointSettings(AppContext4 state) {
		PointAttributes shared = PointCloudNode.sharedAttributes;
		boolean antiAlias = shared.getPointAntialiasingEnable();
		setPointSettings(state.getPointSize(), antiAlias);
	}

	public static void setPointSettings(float pointSize, boolean antialias) {
		PointCloudNode.setPointSize(pointSize);
		PointCloudNode.setPointAntialias(antialias);
	}

	/**
	 * Writes the shared attributes, so every node resizes at once.
	 */
	public static void setPointSize(float pointSize) {
		sharedAttributes.setPointSize(pointSize);
	}

	public static void setPointAntialias(boolean antialias) {
		sharedAttributes.setPointAntialiasingEnable(antialias);
	}

	public void handleEvent(float magnificationFactor, boolean enable, double scaleFactor, Point32 near, PropertyStore offsetX) {
	}

	public static boolean isPointAntialias() {
		return sharedAttributes.getPointAntialiasingEnable();
	}

	public static PointAttributes getSharedAttributes() {
		return sharedAttributes;
	}

	/**
	 * Arguments map by position to differently named uniforms: pulse goes to fade, colorFade to
	 * alpha, fillAlpha to threshold and strokeAlpha to offset.
	 */
	public void setStyle(Point3 color, float pulse, float colorFade, float fillAlpha, float strokeAlpha, int renderMode) {
		colorUniform.set(color);
		fadeUniform.set(pulse);
		alphaUniform.set(colorFade);
		thresholdUniform.set(fillAlpha);
		offsetUniform.set(strokeAlpha);
		modeUniform.set(renderMode);
	}

	/**
	 * Narrowed to float, so extra double precision is lost.
	 */
	public void setScale(double n) {
		FloatProperty s = scaleUniform;
		float value = (float) n;
		s.set(value);
	}

	/**
	 * The constructor normally binds the handle to slot 25; if that returned null, it is bound
	 * here to slot 4, which holds the same name.
	 */
	public void setSize(float pointSize) {
		FloatProperty val = pointSizeUniform;
		if (val == null) {
			val = shaderFactory.property(appearance, attributeNames[4], Float.class);
			pointSizeUniform = val;
		}
		val.set(pointSize);
	}

	/**
	 * Sent as a 1 or 0 float, unlike setVisibleState, which passes the boolean itself.
	 */
	public void setEnabledFlag(boolean enabled) {
		shaderFactory.property(appearance, attributeNames[12], enabled ? 1.0f : 0.0f);
	}

	public void resetShader() {
		shaderFactory.reset(appearance);
	}

	public void setBlinkEnabled(boolean blink) {
		shaderFactory.property(appearance, attributeNames[15], blink ? 1.0f : 0.0f);
	}

	public void setVisibleState(boolean visible) {
		shaderFactory.property(appearance, attributeNames[16], visible);
	}
}
