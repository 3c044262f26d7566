package app.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import geometry.AngularPoint;
import unnamed.SphereMath;

/** An equirectangular (2:1) image of plotted points: each pixel keeps the distance of the nearest point in its direction (0 = none). */
public class Bounds {
	private final BufferedImage image;
	private final float[] values;

	private Bounds( BufferedImage image, float[] values ) {
		this.image = image;
		this.values = values;
	}

	/** A canvas over {@code image}, or null if the image is missing or not twice as wide as high. */
	public static Bounds create( BufferedImage image, ExportOrigin origin ) {
		if ( image == null || image.getWidth() != 2 * image.getHeight() ) return null;
		return new Bounds( image, new float[ image.getWidth() * image.getHeight() ] );
	}

	/** Plots the point (x, y, z) seen from the centre, if it is nearer than what its pixel holds. */
	public void plot( float x, float y, float z, TransformRequest request ) {
		float distance = (float) Math.sqrt( x * x + y * y + z * z );
		if ( distance == 0.0F ) return;
		AngularPoint pixel = SphereMath.toAngles( x, y, z, getHeight(), getWidth() );
		int column = Math.floorMod( (int) Math.floor( pixel.x ), getWidth() );
		int row = Math.max( 0, Math.min( getHeight() - 1, (int) Math.floor( pixel.y ) ) );
		int index = row * getWidth() + column;
		if ( values[ index ] != 0.0F && values[ index ] <= distance ) return;
		values[ index ] = distance;
		image.setRGB( column, row, request.toRgb( distance ) );
	}

	/** A copy of {@code source} scaled to {@code width} (height kept at half); {@code smooth} averages, otherwise nearest pixels. */
	public static Bounds scale( Bounds source, int width, boolean smooth ) {
		int height = Math.max( 1, width / 2 );
		BufferedImage scaled = new BufferedImage( width, height, source.image.getType() );
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, smooth ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR );
		g.drawImage( source.image, 0, 0, width, height, null );
		g.dispose();
		float[] values = new float[ width * height ];
		for ( int y = 0; y < height; y++ ) {
			int y0 = y * source.getHeight() / height, y1 = Math.max( y0 + 1, ( y + 1 ) * source.getHeight() / height );
			for ( int x = 0; x < width; x++ ) {
				int x0 = x * source.getWidth() / width, x1 = Math.max( x0 + 1, ( x + 1 ) * source.getWidth() / width );
				if ( !smooth ) {
					values[ y * width + x ] = source.values[ y0 * source.getWidth() + x0 ];
					continue;
				}
				float sum = 0.0F;
				int count = 0;
				for ( int sy = y0; sy < y1; sy++ ) {
					for ( int sx = x0; sx < x1; sx++ ) {
						float value = source.values[ sy * source.getWidth() + sx ];
						if ( value != 0.0F ) { sum += value; count++; }
					}
				}
				values[ y * width + x ] = count == 0 ? 0.0F : sum / count;
			}
		}
		return new Bounds( scaled, values );
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** The distance plotted at pixel (x, y), 0 if none. */
	public double getValue( int x, int y ) {
		return values[ y * getWidth() + x ];
	}
}
