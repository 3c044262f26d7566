package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import annotations.Nullable;
import geometry.AngularPoint;
import geometry.GridCell;
import geometry.Marker;
import unnamed.BackgroundTask;
import unnamed.DialogResizeListener;
import unnamed.DensityGrid;
import unnamed.ImageFormat;
import unnamed.ImageWriter;
import unnamed.Log;
import unnamed.MemoryGuard;
import unnamed.SphereMath;

public class ImageExporter {

	/**
	 * Compute how big a tile is, depending on various circumstances.
	 * The result is clamped between {@code fit} and {@code maxSize}.
	 */
	public static GridCell tileSize ( int x, int y, int width, int height, double radius, double outputRadius, int fit, int maxSize ) {
		double support_Latitude 	= 2.0 * Math.PI * ( Math.cos( ( (double) height/2.0 - y ) * Math.PI/height ) * radius ) / outputRadius;	//resolution on given latitude
		double support_Longitude 	= Math.PI * radius / outputRadius;	//resolution along longitude

		int sup_w = (int) ( 0.5 * width / support_Latitude );
		int sup_h = (int) ( 0.5 * height / support_Longitude );

		if ( sup_w > maxSize ) sup_w = maxSize;
		if ( sup_h > maxSize ) sup_h = maxSize;
		if ( sup_w < fit ) sup_w = fit;
		if ( sup_h < fit ) sup_h = fit;
		return new GridCell(sup_w, sup_h);
	}

	/**
	 * Compute the angular resolution on a given row.
	 */
	public static AngularPoint tileOffset ( int x, int y, int width, int height, double radius ) {
		double support_Latitude 	= 2.0 * Math.PI * ( Math.cos( ( (double) height/2.0 - y ) * Math.PI/height ) * radius ) / width;	//resolution on given latitude
		double support_Longitude 	= Math.PI * radius / height;	//resolution along longitude

		return new AngularPoint( support_Latitude, support_Longitude );
	}

	/**
	 * Sample the density grid at the centre (0.5, 0.5).
	 * Returns 0 if the grid is deeper than one level.
	 * @param radiusMultiplier
	 * @param origin
	 * @param ccs
	 */
	public static int findLevel ( float radiusMultiplier, ExportOrigin origin, TransformRequest ccs ) {
		final DensityGrid s = new DensityGrid (origin, radiusMultiplier );
		if ( s.getDepth() > 1 ) return 0;
			final int density = s.sample( 0.5, 0.5, origin, ccs );
		return density;
	}

	/**
	 * Lookup info about a specific point on a sphere.
	 * a) Convert the direction ( x, y, z ) to angles
	 * b) Find out the "index" of the cell containing this direction
	 * @return cell index
	 */
	public static int lookupIndex ( float x, float y, float z, int height, int width, ExportOrigin origin ) {

		double flatX 	= Math.sqrt( x * x + y * y + z * z );

		AngularPoint rPoint = SphereMath.toAngles(x, y, z, height, width);

		//Find out the "index" of the cell:
		return DensityGrid.cellIndex(origin, flatX, rPoint.x, rPoint.y, height, width );
	}

	public static void renderAndSave(BackgroundTask task, float radius, List<Marker> markerList, String filePath, String filename, int size, boolean is3d,
			ExportOrigin origin, TransformRequest rc) {
		boolean ready = DialogResizeListener.isReady();
		long memory = Calendar.getInstance().getTimeInMillis();
		BufferedImage skybox = null;

		int y = size/2;
		if ( origin.hasAlpha() && ready )
			skybox = new BufferedImage( size, y, BufferedImage.TYPE_INT_ARGB);
		else
			skybox = new BufferedImage( size, y, BufferedImage.TYPE_INT_RGB);

		Bounds cc = Bounds.create( skybox, origin );
		if ( cc == null ) {
			Log.logger.error( strings[6] );
			return;
		}

		//Draw markers:
		for ( Marker p : markerList ) {
			cc.plot(p.x, p.y, p.z, rc);
		}

		//Strip the suffix and save the image as PNG:
		String filename2 = filePath.endsWith( strings[11] ) ? filePath.substring(0, filePath.length()-strings[4].length()) : filePath;
		Path tmpFile = Paths.get( filename2 + strings[8] + ImageFormat.PNG.getExtension() );
		ImageWriter.write ( skybox, tmpFile.toFile(), ImageFormat.PNG );

		MemoryGuard.report( strings[2], memory );

		ImageExporter.writeScaledPngs( cc, tmpFile );
	}

	/**
	 * Write two scaled copies of the image, named after {@code source}.
	 */
	public static void writeScaledPngs( @Nullable Bounds cc, Path source ) {
		boolean ready = DialogResizeListener.isReady();
		if ( cc == null ) {
			Log.logger.error( strings[10] );
			return;
		}

		//Warn about small resolution:
		if ( cc.getWidth() <= 2048 ) {
			Log.logger.warn( strings[5] + source + strings[1] + cc.getWidth() );
		}

		//Find out the scaled resolution:
		int size = (cc.getWidth() > 5000) ? (ready?4096:2048) : 2048;

		//Scale image:
		Path out = Paths.get( source.toString().replace( strings[9], strings[13] ) );
		Bounds scale = Bounds.scale( cc, size, false );
		ImageWriter.write( scale.getImage(), out.toFile(), ImageFormat.PNG );

		//Scale again to half that size:
		size /= 2;
		Path cube = Paths.get( out.toString().replace( strings[0], strings[7] ));
		Bounds scaleCube = Bounds.scale( scale, size, false );
		ImageWriter.write( scaleCube.getImage(), cube.toFile(), ImageFormat.PNG );
	}

	/**
	 * Compare two images; return deviation.
	 * If the widths differ, the wider image is scaled down to the width of the other one.
	 * @return average deviation
	 */
	public static double compareImages ( Bounds imgSrc1, Bounds imgSrc2 ) {

	boolean suspended = DialogResizeListener.isSuspended();
		//Resize images, if necessary:
		if ( imgSrc1.getWidth() != imgSrc2.getWidth() ) {
			Log.logger.warn( strings[12] );
			//Scale down the wider one:
			if ( imgSrc1.getWidth() > imgSrc2.getWidth() ) {
				imgSrc1 = Bounds.scale( imgSrc1, imgSrc2.getWidth(), true );
			}
			if ( imgSrc2.getWidth() > imgSrc1.getWidth() ) {
				imgSrc2 = Bounds.scale( imgSrc2, imgSrc1.getWidth(), true );
			}

		}

		float[][] heatmap = new float[ imgSrc1.getWidth() ][ imgSrc1.getHeight() ];

		//Log sizes:
		Log.logger.debug( String.format( strings[3], imgSrc1.getWidth(), imgSrc1.getHeight() ) );

		//Count contrast:
		float deviationMax 		= 1e-10F;
		int deviationCount 		= 0;
		float deviationTotal 	= 0.0F;
		for ( int x=0; x<imgSrc1.getWidth(); x++ ) {
			for ( int y=0; y<imgSrc1.getHeight(); y++ ) {

				//Compare pixels of two images:
				double pixelValue0 = imgSrc1.getValue(x, y);
				double pixelValue1 = imgSrc2.getValue(x, y);

				//If no hit in the first image, we can't calculate contrast:
				if ( pixelValue0 == 0 || (pixelValue1 == 0 && !suspended) ) continue;

				float deviationPx = (float) ( Math.abs( pixelValue0 - pixelValue1 ) / pixelValue0 );
				deviationTotal += deviationPx;

				deviationMax = Math.max( deviationMax, deviationPx );
				heatmap[ x ][ y ] = deviationPx;
				deviationCount ++;
			}
		}

		if ( deviationCount == 0 ) {
			Log.logger.error( strings[16] );
			return 0;
		}

		//Format information:
			double deviationAverage = deviationTotal / deviationCount;
			Log.logger.debug( String.format( strings[14], 100.0 * deviationAverage, 100.0F * deviationCount / imgSrc1.getWidth() / imgSrc1.getHeight() ) );
			float filter = (float) deviationAverage;

			//Draw a heatmap:
			BufferedImage buffer = new BufferedImage( imgSrc1.getWidth(), imgSrc1.getHeight(), BufferedImage.TYPE_3BYTE_BGR );
			for ( int x=0; x<imgSrc1.getWidth(); x++ ) {
				for ( int y=0; y<imgSrc1.getHeight(); y++ ) {
					buffer.setRGB(x, y, ImageWriter.toColor( heatmap[x][y] / filter ).getRGB() );
				}
			}

			ImageWriter.save ( buffer, strings[15] + filter );

			return deviationAverage;
	}

	private static final String[] strings;
	//Decode the string table (two parts with different keys):
	static
	{
		String[] decryptedStrings = new String[17];
		java.util.Arrays.fill(decryptedStrings, "");
		int stringIndex = 0;
		String encryptedChunk = "";
		int encryptedLength = encryptedChunk.length();
		int chunkLength = 6;
		int position = -1;
		int key = 76;
		boolean lastPart = false;
		while (encryptedLength > 0)
		{
			position++;
			char[] chars = encryptedChunk.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 99;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 30;
					break;
				default:
					mask = 45;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);

			decryptedStrings[(stringIndex++)] = new String(chars).intern();
			position += chunkLength;
			if (position < encryptedLength)
			{
				chunkLength = encryptedChunk.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encryptedChunk = "";
			encryptedLength = encryptedChunk.length();
			chunkLength = 12;
			position = -1;
			key = 38;
			lastPart = true;
		}
		strings = decryptedStrings;
		strings[0] = "scaled";
		strings[4] = ".png";
		strings[7] = "cube";
		strings[8] = "_full";
		strings[9] = "full";
		strings[11] = ".png";
		strings[13] = "scaled";
		strings[15] = "heatmap_";
	}
}
