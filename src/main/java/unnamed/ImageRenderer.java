/*
 * Walks along a cross-section segment in unit steps, casts a ray from each crossing toward a
 * second wall segment, and keeps the nearest hit as a two-point polyline attached to a new scene
 * group. When the project's spatial engine supplies a tree, each line is also rendered to a PNG in
 * a per-cross-section folder. The image is then redrawn with the line, its length and its vertical
 * drop painted on top. createSteps defines the two segment inputs, isAcceptable checks them and
 * fetchInput does the work, with label and message text read from the shared strings table.
 */
package unnamed;

import geometry.AngularPoint;
import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.JToolBar;

import org.jogamp.vecmath.Tuple3d;

public class ImageRenderer extends Workflow {

	public ImageRenderer(List<MenuEntry> state, int index) {
		super(state, index);
	}

	public ImageRenderer(JToolBar toolbar, int progress) {
		super(toolbar, progress);
	}

	public ImageRenderer(int progress, List<ButtonFactory> buttonFactories) {
		super(progress, buttonFactories);
	}

	@Override
	public Messages getLabel() {
		return new Messages(strings[0]);
	}

	@Override
	public boolean isAcceptable(Object object) {
		boolean debug = Workflow.isDebugMode();
		
		if (!super.isAcceptable(object)) return false;
		// Requires a valid segment with a count of at least two, since fetchInput reads a pair of
		// consecutive points around each crossing; any rejection is logged before returning false.
		boolean acceptable = (object instanceof Segment || debug)
			&& ((Segment) object).isValid()
			&& ((Segment) object).getCount() >= 2;
		if (!acceptable) {
			Log.logger.error(strings[12]);
			return false;
		}
		return true;
	}

	@Override
	public Object fetchInput() {
		try {
			// The first item is the cross-section being walked, the second the wall that the rays
			// are cast against.
			Segment crossSection = (Segment) items.get(0);
			boolean debug = Workflow.isNotDebugMode();
			Segment wall = (Segment) items.get(1);
			Account selected = crossSection.getGl();
			Model3 model = selected.getModel();
			boolean rendered = false;
			ProjectFile projectFile = selected.getProjectFile();
			// Each link in this chain may be null. The render target exists only when the engine
			// is an Index with a tree; without it, lines are still built and attached but no
			// images are written.
			SpatialIndexBase engine = projectFile != null ? 
					projectFile.getEngine() : null;	
			Index index = engine instanceof Index ? 
					(Index)engine : null;		
			Geometry3 spatialIndex = index != null ? 
					index.getTree() : null;
			Item3 target = spatialIndex != null ? 
					new Item3(spatialIndex, null, true, strings[6]) : null;
			List<Point32> points = crossSection.getPoints(false);
			double offset = crossSection.getLength();
			int count = points.size();
			
			List<Point32> wallPoints = wall.getPoints(false);
			double step = 1;
			double distance = 0;
			
			String id = String.valueOf(crossSection.getId());
			double unitScale = crossSection.getScaleFactor();
			Context2 ctx = model.createContext(id + strings[3], unitScale);
			ctx.getGroup().setColor(SceneStyles.whiteColor);
		
			List<SpatialIndexBase> models = 
					CollectionUtil.listOf(engine);
			String directory = selected.getDirectory();
			// Images go under the account directory, in a sub-folder named from the cross-section
			// id, so each cross-section gets its own folder.
			Path holderDirectory =	Paths.get(directory, strings[4], id + strings[2]);
			FileUtil.createDirectories(holderDirectory);
			// Fixed render parameters: the canvas spans scope*2 by aperture*2 in model units, that
			// is 3.0 by 2.0, and the brush uses half of each.
			double coneAperture = 0.003;
			int limit = 2;
			float scope = 1.5F;
			float aperture = 1.0F;
			float lengthMultiplier = 0.5F;
			
			int shapeIndex = 0;
			
			// The counter is bumped once per call, not per image, and only when the flag read
			// above is false.
			if (!debug)
				Counter.setCount(Counter.getCount() + 1);
			
			// A do-while, so one crossing is tried even for a zero length; a length of 3.5 tries
			// distances 0, 1, 2 and 3. shapeIndex grows on every pass, so labels and file names
			// skip numbers where no line was made.
			do {
				shapeIndex++;

				// The key is the index of the point starting the segment at this distance, and the
				// value is how far along it to go; both that index and the next must exist in
				// points.
				Pair<Integer, Double> half = PlaneTest.findCrossing(points, distance);
				if (half != null) {
					int cover = half.getKey();
					double extent = half.getValue();
					
					Point32 a = points.get(cover);
					Point32 b = points.get(cover + 1);
					Matrix3 orientation = Geometry2.lineBetween(a, b);	            
					a = Geometry2.offsetPoint(a, orientation, extent);
					// The ray starts at the offset point and runs along the segment's orientation
					// against the wall polyline.
					List<Point3> intersections = PlaneTest.collectHits(
							wallPoints, false, new Point3(a), new Vector3(orientation));
					if (!CollectionUtil.isEmpty(intersections)) {
						// Several hits are logged but still handled: the loop below keeps the one
						// nearest the ray start.
						if (intersections.size() > 1) 
							Log.logger.error(strings[9]);
						double minimumDistance = Double.POSITIVE_INFINITY;
						Point3 target3 = null;
						for (Point3 hit: intersections) {
							double distanceSq = Geometry2.distance(hit, a);
							if (distanceSq < minimumDistance) {
								minimumDistance = distanceSq;
								target3 = hit;
							}
						}
						if (target3 != null) {
							PolylineShape shape = new PolylineShape(null, selected);
							shape.setLabel(strings[1] + shapeIndex, false);
							List<Point3> lineShape = new ArrayList<>();
							lineShape.add(new Point3(a));
							lineShape.add(new Point3(target3));
							shape.setPoints(lineShape);
							
							if (target != null) {
								Vector3 vec = Geometry2.difference(lineShape.get(0), lineShape.get(1));
								// Dropping the y component keeps the first view axis horizontal;
								// the view is centred on the line's midpoint.
								Vector3 vec2 = new Vector3(vec.x, 0, vec.z);
								vec2.normalize();
								FaceAnalyzer analyzer = new FaceAnalyzer();
								analyzer.setOrigin((Tuple3d) Geometry2.midpoint(lineShape.get(0), lineShape.get(1)));
								analyzer.setAxes(vec2, new Vector3(Geometry2.defaultAxis()), false, false);
								double canvasWidth = scope * 2f;
								double canvasHeight = aperture * 2f;
								
								ImageFormat imageFormat = ImageFormat.PNG;
								String filename = id + strings[7] + shapeIndex;
								Renderer renderer = new Renderer(analyzer, selected, canvasWidth, canvasHeight, 
										coneAperture, Config3.shadingEnabled, 
										false, false, false, Config3.outlineEnabled); 
								
								var brush = Brush.create(analyzer, selected, 
										0.5 * canvasWidth, 0.5 * canvasHeight,
										lengthMultiplier);
								List settings = new ArrayList<>();
								settings.add(new AmountSetting(brush));
								Painter painter = new Painter(models, settings, Factory::new);
								
								painter.render(renderer, 0.0, true, false, null);
								
								BufferedImage image = renderer.getImage();
								FileUtil.createDirectories(holderDirectory);	    			
								File outputFile = holderDirectory.resolve(filename + imageFormat.getExtension()).toFile();
								
								// A failed write only prints the stack trace, and the loop goes
								// on.
								try {
									ImageIO.write(image, imageFormat.getName(), outputFile);
								}
								catch (IOException ex) {
									ex.printStackTrace();
								}
								
								int width = renderer.getWidth();
								int height = renderer.getHeight();
								
								// Copy of the render at the renderer's size, drawn with bicubic
								// interpolation, so the annotations are painted on the copy and
								// not on the raw image.
								BufferedImage buffer0 = new BufferedImage(width, height, image.getType());
								Graphics2D g = buffer0.createGraphics();

								g.setRenderingHint(
										RenderingHints.KEY_INTERPOLATION, 
										RenderingHints.VALUE_INTERPOLATION_BICUBIC);

								g.drawImage(image, 0, 0, width, height, null);
								
								// project both end points into image pixel coordinates
								Point3 start = lineShape.get(0);
								Point3 end = lineShape.get(1);
								// Local coordinates are centred on the origin, so adding half the
								// canvas shifts them into 0..canvasWidth before scaling to pixels,
								// and y is negated because image rows grow downward. With width
								// 600 and canvasWidth 3.0, a localX of -1.5 maps to 0 and 0 maps
								// to 300.
								double startX = (analyzer.localX(start.x, start.y, start.z) + 0.5 * canvasWidth) * width / canvasWidth;
								double startY = (-analyzer.localY(start.x, start.y, start.z) + 0.5 * canvasHeight) * height / canvasHeight;
								double endX = (analyzer.localX(end.x, end.y, end.z) + 0.5 * canvasWidth) * width / canvasWidth;
								double endY = (-analyzer.localY(end.x, end.y, end.z) + 0.5 * canvasHeight) * height / canvasHeight;
								
								DrawingUtil.drawLine(g, 
										new AngularPoint(startX, startY), 
										new AngularPoint(endX, endY), 
										Color.GREEN, new BasicStroke(2.0f), null);
								
								double midX = 0.5 * (startX + endX);
								double midY = 0.5 * (startY + endY);
								double distance0 = Geometry2.distance(start, end);
								DrawingUtil.drawLabel(midX, midY,
										CollectionUtil.formatValue(distance0, 3, 0),
										true, true, Color.GRAY, Color.GREEN, 0, 0, 10, SceneStyles.fontAttributes, g, true); 
								
								// Orange vertical guide from the start point down to the end
								// point's row, labelled with the difference start.y - end.y.
								DrawingUtil.drawLine(g, 
										new AngularPoint(startX, startY), 
										new AngularPoint(startX, endY), 
										Color.ORANGE, new BasicStroke(2.0f), null);
								
								DrawingUtil.drawLabel(startX, 0.5 * (startY + endY), 
										CollectionUtil.formatValue(start.y - end.y, 3, 0),
										true, true, Color.GRAY, Color.GREEN, 0, 0, 10, SceneStyles.fontAttributes, g, true); 
								
								g.dispose();
								
								// Written to the same path as the plain render above, so the
								// annotated image replaces it.
								ImageWriter.write(buffer0, 
										holderDirectory.resolve(filename + imageFormat.getExtension()), imageFormat); 
								rendered = true;
							}
							// The polyline is attached whether or not an image was rendered,
							// offset by the cross-section's margins.
							shape.attach(ctx.getGroup(), null, 
									crossSection.getMarginX(), crossSection.getMarginY(), crossSection.getMarginZ(), true);
						}
					}
				}

				distance += step;
			} while (!(distance >= offset));

			Log.logger.error(strings[10]);		    
			// Returns the cross-section only if at least one image was rendered, otherwise null.
			return rendered ? crossSection : null;
		} catch (Throwable thrown) {
			// Any Throwable, checked ones included, leaves unchanged through rethrow.
			throw rethrow(thrown);
		}
	}

	@Override
	public List<ResourceConfig> createSteps() {
		// Two segment inputs; fetchInput reads the first as the cross-section and the second as
		// the wall.
		return CollectionUtil.listOf(
				new ResourceConfig(
						Segment.class, new Messages(strings[5]), strings[13]),		
				new ResourceConfig(
						Segment.class, new Messages(strings[11]), strings[8]));
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Casting to the inferred type parameter lets a checked Throwable be thrown without declaring
	 * or wrapping it. The RuntimeException return type only lets callers write throw rethrow(...);
	 * nothing is ever returned.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Fourteen-entry text table, filled once in the static initializer and read by index for
	 * labels, file name parts and log messages.
	 */
	private static final String[] strings;
	
	// decodes two blocks of length-prefixed, XOR-masked chunks
    static {
        String[] strs = new String[14];
        // Entries the loop does not fill keep this fill value, so no lookup returns null.
        java.util.Arrays.fill(strs, "");
        int i = 0;
        var string = "";
        int len = string.length();
        char size = '3';
        int key = 39;
        boolean secondBlock = false;
        int off = -1;
        // Each pass takes one chunk, whose length is the current value of size. Every char is
        // masked with key combined with a seven-value cycle, and the result is stored at the next
        // index.
        while (len > 0) {
        	off += 1;
        	char[] value = string.substring(off, off + size).toCharArray();
        	int j = 0;
        	do {
        		int w;
        		switch (j % 7) {
        		case 0: w = 110;
        			break;
        		case 1: w = 47;
        			break;
        		case 2: w = 6;
        			break;
        		case 3: w = 72;
        			break;
        		case 4: w = 20;
        			break;
        		case 5: w = 40;
        			break;
        		default: w = 18;
        			break;
        		}
        		value[j] = (char) (value[j] ^ (key ^ w));
        		j++;
        	} while (j < value.length);
        	strs[i++] = new String(value).intern();
        	// After a chunk, the char that follows gives the next chunk's length. When the first
        	// block runs out, the second block starts with its own key and initial length, and the
        	// end of that block ends the loop.
        	if ((off += size) < len) {
        		size = string.charAt(off);
        		continue;
        	}
        	if (secondBlock) {
        		break;
        	}
        	string = "";
        	len = string.length();
        	size = '2';
        	off = -1;
        	key = 55;
        	secondBlock = true;
        }
        strings = strs;
        // Slot 0 is set after the loop, so getLabel always returns this fixed text.
        strings[0] = "Render images";
    }

}
