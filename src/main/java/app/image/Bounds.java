package app.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Transform;
import unnamed.Candidate;
import unnamed.FilterType;
import unnamed.Log;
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

	/**
	 * The points of the pixels (every {@code step}-th) inside, or when not {@code inside} outside, the pixel box
	 * around {@code outline}: each in its pixel's direction at the distance of the depth image (24-bit RGB, millimetres;
	 * {@code level} halvings smaller than this canvas), coloured by this canvas, moved by {@code transform} if given.
	 * Pixels without depth are left out, and those that {@code filter} (if given) refuses; {@code sink} (if given)
	 * hears each point found; the number found is logged with {@code name}.
	 */
	public List<Candidate> findCandidates( BufferedImage depth, int level, Transform transform, Predicate<Candidate> filter,
			List<Point3> outline, int step, boolean inside, String name, Consumer<Candidate> sink ) {
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		for ( Point3 p : outline ) {
			AngularPoint pixel = SphereMath.toAngles( (float) p.x, (float) p.y, (float) p.z, getHeight(), getWidth() );
			minX = Math.min( minX, pixel.x ); maxX = Math.max( maxX, pixel.x );
			minY = Math.min( minY, pixel.y ); maxY = Math.max( maxY, pixel.y );
		}
		List<Candidate> found = new ArrayList<>();
		for ( int y = 0; y < getHeight(); y += step ) {
			for ( int x = 0; x < getWidth(); x += step ) {
				if ( ( x >= minX && x <= maxX && y >= minY && y <= maxY ) != inside ) continue;
				double distance = ( depth.getRGB( Math.min( depth.getWidth() - 1, x >> level ), Math.min( depth.getHeight() - 1, y >> level ) ) & 0xFFFFFF ) / 1000.0;
				if ( distance == 0.0 ) continue;
				double longitude = ( getWidth() - 1 - x ) * 2.0 * Math.PI / getWidth(), latitude = ( 0.5 - (double) y / getHeight() ) * Math.PI;
				Point3 position = new Point3( distance * Math.cos( latitude ) * Math.cos( longitude ), distance * Math.cos( latitude ) * Math.sin( longitude ), distance * Math.sin( latitude ) );
				if ( transform != null ) transform.transform( position );
				Candidate candidate = new Candidate( position, image.getRGB( x, y ) );
				if ( filter != null && !filter.test( candidate ) ) continue;
				if ( sink != null ) sink.accept( candidate );
				found.add( candidate );
			}
		}
		Log.logger.debug( name + found.size() );
		return found;
	}

	/** Same as {@link #scale(Bounds, int, boolean)} of this canvas. */
	public Bounds scaled( int width, boolean smooth ) {
		return scale( this, width, smooth );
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

	public int width() {
		return getWidth();
	}

	public int height() {
		return getHeight();
	}

	/** The colour of pixel (x, y), whatever value it is asked for. */
	public TransformRequest colorAt( int x, int y ) {
		int rgb = image.getRGB( x, y );
		return value -> rgb;
	}

	/**
	 * Whether pixel (x, y) holds a point (of any filter type: each pixel keeps only its nearest point); if so
	 * {@code normal} is set to the unit direction from the centre to it, through {@code filter} if given.
	 */
	public boolean fits( Transform filter, int x, int y, FilterType type, Point3 normal ) {
		if ( getValue( x, y ) == 0.0 ) return false;
		double longitude = ( getWidth() - 1 - x ) * 2.0 * Math.PI / getWidth();
		double latitude = ( 0.5 - (double) y / getHeight() ) * Math.PI;
		normal.set( Math.cos( latitude ) * Math.cos( longitude ), Math.cos( latitude ) * Math.sin( longitude ), Math.sin( latitude ) );
		if ( filter != null ) filter.transform( normal );
		return true;
	}

	/** The distance plotted at pixel (x, y), 0 if none. */
	public double getValue( int x, int y ) {
		return values[ y * getWidth() + x ];
	}
}
