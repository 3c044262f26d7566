package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;

import app.image.Result;

/** One tile of a tiled image: a textured quad drawn on a canvas whose texture size limits the tile. */
public class TileNode extends Shape3D {

	/** The tile {@code quad} showing the texture of {@code result}; textures wider than {@code canvas} takes stay off. */
	public TileNode(Geometry quad, Result result, Canvas3D canvas) {
		super(quad);
		Appearance appearance = new Appearance();
		Texture texture = result.getTexture();
		Object max = canvas.queryProperties().get("textureWidthMax");
		if (!(max instanceof Integer limit) || texture.getWidth() <= limit)
			appearance.setTexture(texture);
		setAppearance(appearance);
	}
}
