/*
 * A view over a Type2 and its candidate that copes with either being absent. isAvailable is then
 * false, and getScene and createRequest return null. attach makes a child sharing the type and
 * registers it with the node. createRequest gives TileImage an image request built from the
 * candidate's file path.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

public class PanoramicView extends ViewBase {

	public PanoramicView(@Nullable Type2 type, @Nullable ViewBase parent) {
		// The viewport width and height default to 0.
		this(type, parent, 0L, 0L);
	}

	public PanoramicView(@Nullable Type2 type, @Nullable ViewBase parent, long vpWidth, long vpHeight) {
		super(type, parent, vpWidth, vpHeight);
	}

	public PanoramicView(@NonNull PanoramicView other) {
		super(other);
	}

	@Override
	public PanoramicView copy() {
		return new PanoramicView(this);
	}

	@Override
	public boolean isAvailable() {
		final Candidate2 candidate = getCandidate();
		final Type2 type = getType();
		if ((candidate != null) && (type != null)) {
			if (candidate.isReady() && type.isValid()) { return true; }
			return false;
		}
		return false;
	}

	@Override
	public @NonNull Kind getKind() {
		return Kind.VIEW;
	}

	@Override
	public ViewBase attach(HeavyDataNode node) {
		// The new child replaces the previous child field and takes this view as its parent.
		child = new PanoramicView(getType(), this);
		node.getViewers().add(child);
		child.setParent(this);
		return child;
	}

	@Override
	public Context7 getSource() {
		return getCandidate();
	}

	/** The request of the candidate's source image for a tile of {@code type} (null without a candidate). */
	public app.image.ImageRequest createRequest(Type2 type) {
		final Candidate2 candidate = getCandidate();
		// A missing candidate or file path gives null, and TileImage.loadImage then keeps null as
		// its source.
		if (candidate == null || candidate.getFilePath() == null)
			return null;
		// The request wraps the candidate's file path in a GENERIC TextureRef and passes it to the
		// loader.
		return app.image.EvictingCache.ImageLoader.load(app.image.TextureRef.of(app.image.Converter.GENERIC, candidate.getFilePath()));
	}

	@Override
	public MapDimensions getScene() {
		final Candidate2 candidate = getCandidate();
		// With no candidate there is no scene, so null is returned.
		return (candidate == null ? null : candidate.getMapDimensions());
	}

}
