/*
 * A view over a Type2 that rejects panoramic and cubemap types when it is built, and otherwise
 * relies on its candidate for readiness, source and scene. attach makes a child with the same
 * type, adds it to the node's viewer list and links it back to this view as parent. copy goes
 * through the copy constructor.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

public class CubemapView extends ViewBase {

	private static final String message;

	static {
		// XOR-masked message text
		char[] chars = "".toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 7) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 32;
					break;
				case 4:
					key = 14;
					break;
				case 5:
					key = 2;
					break;
				default:
					key = 18;
					break;
			}
			// Each char is XORed with 115 combined with a key picked by its position modulo 7.
			chars[pos] = (char) (chars[pos] ^ (115 ^ key));
			pos++;
		}
		message = new String(chars).intern();
	}

	public CubemapView(@Nullable Type2 type, ViewBase parent) {
		super(type, parent);
		if (type != null) {
			// Only a type that is neither PANORAMIC nor a cubemap returns early; a cubemap type
			// reaches the throw. A null type skips the check entirely.
			if ((type.getProjection() != ProjectionType.PANORAMIC) && !type.isCubemap()) {
				return;
			}
			throw new IllegalArgumentException(message);
		}
	}

	public CubemapView(@NonNull CubemapView other) {
		super(other);
	}

	@Override
	public CubemapView copy() {
		return new CubemapView(this);
	}

	public ProjectionType getProjection() {
		return getType().getProjection();
	}

	@Override
	public boolean isAvailable() {
		// Both the candidate and the type are dereferenced here, so the view needs both before
		// this is called.
		if (getCandidate().isReady() && getType().isValid()) { return true; }
		return false;
	}

	@Override
	public ViewBase attach(HeavyDataNode node) {
		// The new child replaces whatever the child field held and shares this view's type.
		child = new CubemapView(getType(), this);
		node.getViewers().add(child);
		child.setParent(this);
		return child;
	}

	@Override
	public @NonNull Kind getKind() {
		return Kind.VIEW_CUBEMAP;
	}

	@Override
	public Context7 getSource() {
		return getCandidate();
	}

	@Override
	public Scene2 getScene() {
		return getCandidate().getScene();
	}

}
