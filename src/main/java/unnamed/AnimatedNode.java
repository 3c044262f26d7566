package unnamed;

import annotations.NonNull;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

/**
 * Base class for scene nodes that fade in when shown and are ordered by a sort key.
 */
public abstract class AnimatedNode implements Comparable<AnimatedNode> {

	// Constants
	protected static final float FADE_MILLIS = 800.0f;

	// Fields

	/** A transform to apply any translation operations to the node */
	public final TransformGroup transform;

	protected boolean active;

	/** The shader property holding the alpha value of the node */
	protected final FloatProperty alpha;

	/** True if the object is in the process of fading in */
	protected boolean fading = false;

	/** The appearance of the object */
	protected final ShaderAppearance appearance;

	/** The factory that builds the appearance and its properties */
	protected TextureFactory texture;

	/**
	 * The scene in which the node is placed.
	 */
	protected final Layer scene;

	/** Start time of the current fade */
	protected long startTime = -1;

	/** True if the node is animating in the scene */
	protected boolean animating = false;

	/** The key by which nodes are ordered */
	protected double sortKey;

	/**
	 * Compares this object with the specified object for order.
	 */
	@Override
	public final int compareTo(AnimatedNode otherNode) {
		return Double.compare(this.sortKey, otherNode.sortKey);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Create the root transform, the shader appearance and its alpha property, which starts fully transparent.
	 * 
	 * @param scene the owner of the node
	 */
	protected AnimatedNode(final String shaderName, final Layer scene) {
		super();
		this.scene = scene;
		this.texture = TextureFactory.create(shaderName);
		this.appearance = this.texture.createAppearance(this.scene.root);
		this.transform = new TransformGroup();
		this.alpha = this.texture.createProperty(this.appearance, propertyName, Float.class);
		this.alpha.set(Float.valueOf(0.0f));
	}

	/**
	 * Does nothing by default; subclasses may apply these parameters.
	 */
	public void applyParams(Float radius, Float width, Float height, Float angle, Tuple2i translation, Float scale) {
	}

	/**
	 * The current visibility of the node.
	 */
	@NonNull
	protected Visibility state = Visibility.HIDDEN;

	/**
	 * Switches the node to the given visibility.
	 */
	public abstract void setState(@NonNull Visibility mode);

	/**
	 * Resets the node.
	 */
	public abstract void reset();

	/**
	 * Updates the bounds of the node.
	 */
	public abstract void setBounds(float x, float y, float width, float height, float sortKey);

	/**
	 * Sets the key by which the node is ordered.
	 */
	public final void setSortKey(double sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * Starts a fade-in when fading is enabled; otherwise makes the node fully opaque.
	 */
	protected void startFade() {
		Counter[] __k = Probe.snapshot();
		if (Layer.enabled) {
			this.startTime = System.currentTimeMillis();
			this.fading = true;
			this.alpha.set(Float.valueOf(0.0f));
			this.scene.register(this);
			if (__k != null) {
				return;
			}
		}
		this.startTime = 0;
		this.alpha.set(Float.valueOf(1.0f));
	}

	/**
	 * Advances the fade-in alpha. Returns true when no fade is in progress or the fade has completed, false
	 * otherwise.
	 * 
	 * @param now the current time in milliseconds
	 */
	boolean updateFade(final long now) {
		if (this.fading && this.animating) {
			final float alpha = (now - this.startTime) / AnimatedNode.FADE_MILLIS;
			this.alpha.set(Float.valueOf(CollectionUtil.clamp(alpha, 0.0f, 1.0f)));
			if (alpha >= 1.0f) {
				this.fading = false;
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	protected void configureTexture(final Texture texture) {
		// Sampling can only be changed while the texture is not live
		if (!texture.isLive()) {
			texture.setBoundaryModeS(4);
			texture.setBoundaryModeT(4);
			texture.setMagFilter(10);
			texture.setMinFilter(3);
		}
	}

	private static final String propertyName;

	static {
		final char[] chars = "Rec.\u0007p\\s_}+\u0007o".toCharArray();
		int __ci = 0;
		do {
			int char_mask;
			switch (__ci % 7) {
			case 0:
				char_mask = 49;
				break;
			case 1:
				char_mask = 44;
				break;
			case 2:
				char_mask = 19;
				break;
			case 3:
				char_mask = 112;
				break;
			case 4:
				char_mask = 120;
				break;
			case 5:
				char_mask = 1;
				break;
			default:
				char_mask = 34;
				break;
			}

			chars[__ci] = (char) (chars[__ci] ^ (22 ^ char_mask));
			__ci++;
		} while (__ci < chars.length);

		propertyName = new String(chars).intern();
	}
}
