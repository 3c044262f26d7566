package e;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.ImageIcon;

/** Loads the icons of overlay toolbars as paints, and builds the paints of their backgrounds and toggles. */
public final class IconLoader {

	private IconLoader() {
	}

	/**
	 * The icon at {@code path} (a program resource or a file) as a paint of {@code size} pixels, for the toolbar or view
	 * {@code owner}; a blank (clear) paint when the icon is missing.
	 */
	public static Paint load(Path path, int size, Object owner) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		ImageIcon icon = unnamed.IconLoader.loadIconFromDirAndName(path.getParent() == null ? "" : path.getParent().toString(),
				String.valueOf(path.getFileName()), size);
		if (icon != null && icon.getIconWidth() > 0) {
			Graphics2D g = image.createGraphics();
			g.drawImage(icon.getImage(), 0, 0, size, size, owner instanceof java.awt.Component c ? c : null);
			g.dispose();
		}
		return new TexturePaint(image, new Rectangle(0, 0, size, size));
	}

	/** Makes {@code background} {@code color}. */
	public static void fill(BackgroundPaint background, Color color) {
		background.setColor(color);
	}

	public static void setOnIcon(NavigationButton button, Paint icon) {
		button.icon = icon;
	}

	public static void setOffIcon(NavigationButton button, Paint icon) {
		button.hoverIcon = icon;
	}

	/** A paint that is {@code on} while {@code state} holds, else {@code off}. */
	public static Paint createToggleIcon(Paint on, Paint off, BooleanSupplier state) {
		return new Paint() {
			@Override
			public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
					AffineTransform xform, RenderingHints hints) {
				return (state.getAsBoolean() ? on : off).createContext(cm, deviceBounds, userBounds, xform, hints);
			}

			@Override
			public int getTransparency() {
				return (state.getAsBoolean() ? on : off).getTransparency();
			}
		};
	}
}
