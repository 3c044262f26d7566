/*
 * Turns SVG documents into raster images with Batik, following one of two paths. renderUrl parses
 * a document from a URL, rewrites the text of the first element with one tag according to the
 * current theme, and rasterizes it. renderElement loads a bundled SVG through the resource
 * registry, edits attributes on one element picked by id, and rasterizes that. Both paths parse
 * with createFactory and draw with rasterize, and every literal comes from the static strings
 * table, which must be filled before resourceLocator is built.
 */
package unnamed;

import app.image.AbstractResource;
import app.image.EvictingCache;
import app.image.Converter;
import app.image.Registry;
import app.image.StreamSource;
import app.image.Value;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImageLoader {

	/**
	 * Table of the literals used below, indexed by position; entries 20 and 27 are assigned
	 * directly after decoding and override whatever the decoder stored there.
	 */
	private static final String[] strings;
	static {
		String[] constants = new String[29];
		java.util.Arrays.fill(constants, "");
		int idx = 0;
		// two encoded blocks; every entry is preceded by its length, the first lengths are 13 and 5
		String s = "";
		int len = "".length();
		int code = 13;
		int cur = -1;
		int scramL = 63;
		boolean second = false;
		// Each piece of code characters is XORed character by character with scramL ^ ks, where ks
		// cycles through a seven-entry table by position. The character right after a piece gives
		// the next piece's length. When the first block runs out, the loop switches once to the
		// second block with its own starting length and scramL, then stops.
		while (len > 0) {
			cur++;
			String piece = s.substring(cur, cur + code);
			char[] cs = piece.toCharArray();
			int j = 0;
			do {
				int ks;
				switch (j % 7) {
				case 0:
					ks = 4;
					break;
				case 1:
					ks = 66;
					break;
				case 2:
					ks = 41;
					break;
				case 3:
					ks = 28;
					break;
				case 4:
					ks = 78;
					break;
				case 5:
					ks = 11;
					break;
				default:
					ks = 78;
					break;
				}
				cs[j] = (char) (cs[j] ^ (scramL ^ ks));
				j++;
			} while (j < cs.length);
			String b = new String(cs).intern();
			constants[idx++] = b;
			cur += code;
			if (cur < len) {
				code = s.charAt(cur);
				continue;
			}
			if (second) {
				break;
			}
			s = "";
			len = "".length();
			code = 5;
			cur = -1;
			scramL = 118;
			second = true;
		}
		strings = constants;
		strings[20] = "org.apache.batik.warn_destination";
		strings[27] = "false";
	}
	/**
	 * Static fields initialize in textual order, so this runs after strings is assigned, which it
	 * needs for its argument.
	 */
	private static final ExtensionFileType resourceLocator = new ExtensionFileType(strings[21]);

	private ImageLoader() {
	}
	
public static BufferedImage renderUrl( URL url, int w, int h, Color background, String extraStyling ) {

		if( url == null )
			return null;
		try {
			// Sets a JVM-wide Batik system property before every parse, using strings[20] as the
			// key and strings[27] as the value.
			System.setProperty( strings[20], strings[27] );
			// create factory
			SAXSVGDocumentFactory factory = createFactory();
			if( factory == null ) {
				return null;
			}
			Document doc = factory.createDocument( url.toString() );
			// The first strings[7] element only decides whether the first strings[4] element's
			// text is read and later written back; without it, title stays empty and the document
			// is left unchanged.
			NodeList elems = doc.getElementsByTagName( strings[7] );
			String title = "";
			Node node = elems.item(0);
			if( node != null ) {
				title = doc.getElementsByTagName( strings[4] ).item(0).getTextContent();
			} 
			// A null theme name falls back to strings[6]. A name containing strings[15] or
			// strings[10] gets one pair of substitutions, any other name gets another pair, and
			// each replace works on the previous result.
			String setting = AppContext.getThemeName();
			setting = setting == null ? strings[6] : setting;
			if( setting.contains(strings[15] ) || setting.contains( strings[10] ) )
				title = title.replace( strings[1], strings[18] ).replace( strings[9], strings[12] );
			else 
				title = title.replace( strings[19], strings[23] ).replace( strings[26], strings[17] );
			if( node != null ) {
				elems = doc.getElementsByTagName( strings[4] );
				elems.item(0).setTextContent( title );
			}
				BufferedImage image = rasterize( w, h, background, doc );
			return image;
		} catch (IOException e) {
			Log.logger.error( strings[2] + url );
			Log.logger.error(e);
			return null;
		}
	}

	private static SAXSVGDocumentFactory createFactory() {
		String parser = XMLResourceDescriptor.getXMLParserClassName();
		return new SAXSVGDocumentFactory(parser);
	}

	
	/**
	 * Builds the Batik graphics tree for doc and paints it onto a new w by h ARGB image, scaled
	 * uniformly. The document size is read from the context only after build, which fills it in.
	 */
	private static BufferedImage rasterize(int w, int h, Color background, Document doc) {
		UserAgentAdapter uaa = new UserAgentAdapter();
		BridgeContext context = new BridgeContext(uaa);
		GVTBuilder builder = new GVTBuilder();
		BufferedImage image;
		GraphicsNode node = builder.build(context, doc);
		double svgHeight = context.getDocumentSize().getHeight();
		double svgWidth = context.getDocumentSize().getWidth();
		image = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D graphics2D = (Graphics2D) image.getGraphics();
		try {
			// With a null background, the image keeps its transparent initial pixels.
			if( background != null ) {
				graphics2D.setColor( background );
				graphics2D.fillRect(0, 0, w, h);
			}
		} catch( DOMException e ) {
			throw e;
		}
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		// The smaller ratio keeps the aspect ratio and fits both sides. For example, w=200, h=100
		// and a 400 by 400 document give min(0.5, 0.25)=0.25, so a 100 by 100 drawing sits at the
		// top-left and the rest stays background.
		double scale = Math.min(w / svgWidth, h / svgHeight);
		graphics2D.scale( scale, scale );
		graphics2D.translate(0, 0);
		node.paint( graphics2D );
		graphics2D.dispose();
		return image;
	}


	/**
	 * Defaults to no background fill and no extra styling.
	 */
	public static BufferedImage renderUrl(URL url, int w, int h) {
		return renderUrl(url, w, h, null, null );
	}


	/**
	 * Uses size for both width and height.
	 */
	public static BufferedImage renderUrl(URL url, int size ) {
		return renderUrl(url, size, size, null, null);
	}

	/** The image file at {@code url} scaled to fit {@code size} x {@code size}, as an icon; null when it cannot be read. */
	public static javax.swing.ImageIcon loadIcon(URL url, int size) {
		BufferedImage image = ImageWriter.read(url);
		if (image == null)
			return null;
		java.awt.Dimension d = ImageWriter.scaleToFit(image.getWidth(), image.getHeight(), new java.awt.Dimension(size, size));
		return new javax.swing.ImageIcon(ImageWriter.resize(image, d.width, d.height));
	}

	public static BufferedImage renderUrl( String url, int size ) {
		try {
			// A malformed string is logged with strings[0] and yields null instead of an
			// exception.
			URL u = new URL( url );
			return renderUrl( u, size, size, null, null );
		} catch( MalformedURLException e ) {
			Log.logger.error( strings[0] );
		}
		return null;
	}

	/**
	 * Uses a fixed 200 by 200 output size.
	 */
	public static BufferedImage renderElement( String id, Color background, String text ) {
		return renderElement(id, background, text, 200, 200);
	}

	public static BufferedImage renderElement( String id, Color background, String text, int w, int h ) {
		BufferedImage img = null;
		try {
			// Resolves one fixed SVG resource: the resource locator builds the path from
			// strings[22], and the shared registry looks it up under the application package.
			Path path = Paths.get(resourceLocator.withExtension(strings[22], false));
			Value loc = Value.of( Converter.APP_PACKAGE, path );
			AbstractResource r = EvictingCache.registry.lookup(loc);			
			Document doc = loadDocument( r );
			if( doc != null ) {
				// Matches the target element by id; if it is absent, the error is logged but the
				// unedited document is still rasterized.
				Element elem = XmlUtils.findChildByAttribute( doc.getDocumentElement(), id );
				if( elem != null ) {
					elem.setAttribute( strings[8], strings[14] );
					// A background sets strings[28] to the colour's string form, while null sets
					// strings[3] to strings[11]; likewise, a null text writes an empty strings[25]
					// attribute.
					if( background != null ) {
						elem.setAttribute( strings[28], CollectionUtil.colorToString( background ) );
					} else {
						elem.setAttribute( strings[3], strings[11] );
					}
					if( text != null ) {
						elem.setAttribute( strings[5], text );
					} else {
						elem.setAttribute( strings[25], "" );
						
					}
				} else {
					Log.logger.error( strings[16], id );
				}
				// Passes no background fill, so only the document's own shapes cover the
				// transparent image.
				img = rasterize(w, h, null, doc );
			} else {
				Log.logger.error( strings[13], r );
			}
		} catch( DOMException e ) {;
			Log.logger.error( Log.format( e ));
		} catch( Exception e ) {
			Log.logger.error( Log.format( e ));
		}
		return img;
	}

	/**
	 * Inline values are read from the resource text encoded as UTF-8; other values are read from
	 * the stream of the source that the owning registry maps the value to. Any exception is logged
	 * and returns null, which renderElement then reports with strings[13].
	 */
	private static Document loadDocument( AbstractResource r ) {
		try {
			SAXSVGDocumentFactory factory = createFactory();
			if( factory == null )
				return null;
			Value v = r.getValue();
			InputStream is;
			if( v.isInline() ) {
				is = new ByteArrayInputStream( r.getText().getBytes( StandardCharsets.UTF_8 ) );
			} else {
		    	Registry registry = (Registry) r.getOwner();
		    	is = ((StreamSource) registry.lookup( v ).getSource()).openStream();
			}		
			Document doc = factory.createDocument( null, is );
			// Merges adjacent text nodes and drops empty ones before the document is edited.
			doc.normalize();
			return doc;
		} catch( Exception e ) {
			Log.logger.error( strings[24] );
			Log.logger.error( Log.format( e ));
		}
		return null;
	}

}
