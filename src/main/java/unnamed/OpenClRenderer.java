package unnamed;

import app.image.Bounds;
import app.image.ImageRequest;
import app.opencl.ClBuffer;
import app.opencl.ClContext;

import geometry.Transform;

import app.opencl.ClConstants;
import app.opencl.ClKernel;

import com.jogamp.opencl.CLMemory;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;

/**
 * The base of an OpenCL render: the context it runs on, the view transform, the screen size, the image rendered
 * into, the device buffers and the status of the last run.
 */
public abstract class OpenClRenderer implements OverlayInfo {

	private final ClContext cl;
	private Transform transform;
	protected Dimension screenSize = new Dimension();
	protected ClBuffer<FloatBuffer> inputBuffer;
	protected ClBuffer<FloatBuffer> resultBuffer;
	/** The view: the 16 values (row by row) of the transform from world into camera coordinates. */
	protected ClBuffer<FloatBuffer> pixelData;
	protected Helpers ostate = Helpers.UNKNOWN;
	private ImageRequest imageData;
	private Bounds result;

	protected OpenClRenderer(ClContext cl) {
		this.cl = cl;
	}

	public ClContext getCl() {
		return cl;
	}

	protected abstract boolean accepts(Bounds src);

	public abstract Bounds createResult();

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	/** The image rendered into; its size is the screen size. */
	public void setImageData(ImageRequest imageData) {
		this.imageData = imageData;
		screenSize = imageData == null ? new Dimension() : imageData.getDimension();
	}

	public BufferedImage getImage() {
		return imageData == null ? null : imageData.toImage();
	}

	public Bounds getResult() {
		return result;
	}

	public void setResult(Bounds result) {
		this.result = result;
	}

	/** Releases the device buffers. */
	public void release() {
		pixelData = cl.release(pixelData);
		inputBuffer = cl.release(inputBuffer);
		resultBuffer = cl.release(resultBuffer);
	}

	public Helpers getStatus() {
		return ostate;
	}

	/** The OpenCL program of the renders (next to {@link ClContext}). */
	public static final String PROGRAM = "OpenClRenderer.cl";

	/** Where a render is saved. */
	public static class Settings {
		private Path outputPath;

		public Path getOutputPath() {
			return outputPath;
		}

		public void setOutputPath(Path outputPath) {
			this.outputPath = outputPath;
		}
	}

	private final Settings settings = new Settings();
	private double viewAngle = Math.toRadians(60);

	public Settings getSettings() {
		return settings;
	}

	/** The angle (radians) the camera sees across the screen. */
	public double getViewAngle() {
		return viewAngle;
	}

	public void setViewAngle(double viewAngle) {
		this.viewAngle = viewAngle;
	}

	/** The image changed: the status of the last run no longer holds. */
	public void refresh() {
		ostate = Helpers.UNKNOWN;
	}

	/** Where a pass draws: the rendered image, or (for an overlay) the result canvas. */
	public Object getTarget(boolean overlay) {
		return overlay ? getResult() : getImage();
	}

	/**
	 * Takes {@code m} (camera to world) as the view and prepares the device buffers: the screen (one depth a pixel)
	 * and the view (world to camera); OCL_NOT_READY without OpenCL or its program.
	 */
	protected Helpers applyTransform(Transform m) {
		setTransform(m);
		if (!cl.isReady() || cl.getProgram(PROGRAM) == null)
			return Helpers.OCL_NOT_READY;
		release();
		inputBuffer = cl.createBuffer(Math.max(1, screenSize.width * screenSize.height), ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
		pixelData = cl.createBuffer(16, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
		Transform view = new Transform(m);
		view.invert();
		FloatBuffer values = pixelData.getNioBuffer();
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				values.put((float) view.getElement(row, col));
		return Helpers.SUCCESS;
	}

	/**
	 * The camera pass: the points of the current account's geometry, projected by the camera of {@code region} into
	 * the screen (the nearest a pixel), drawn into its target image shaded by depth. {@code work}: for the progress.
	 */
	protected Helpers runPass(ResultInfo region, Logger2 progress, long work) {
		Geometry3 geometry = AppContext3.getAccount().getGeometry();
		java.util.List<DeviceQuery.Sample> samples = new java.util.ArrayList<>();
		if (geometry != null)
			for (ContourSet set : geometry.getContourSets())
				set.points(ContourSet.DEFAULT_MODE).forEach(samples::add);
		BufferedImage target = (BufferedImage) region.getTarget();
		int width = screenSize.width, height = screenSize.height;
		if (!samples.isEmpty()) {
			ClBuffer<FloatBuffer> points = cl.createBuffer(samples.size(), ClConstants.CL_FLOAT, 4, CLMemory.Mem.READ_ONLY);
			try {
				for (DeviceQuery.Sample s : samples)
					points.getNioBuffer().put(s.getX()).put(s.getY()).put(s.getZ()).put(1f);
				ClKernel kernel = cl.getKernel("projectPoints");
				if (kernel == null || !cl.writeBuffer(points, true) || !cl.writeBuffer(pixelData, true))
					return Helpers.OCL_KERNEL_ERROR;
				double angle = ((Camera) region.getNode()).getAngles().x;
				kernel.rewind().putArg(points).putArg(pixelData).putArg(inputBuffer).putIntArg(samples.size()).putIntArg(width)
						.putIntArg(height).putArg((float) (width / 2.0 / Math.tan(angle / 2)));
				kernel.enqueue(0, samples.size(), 0);
			} finally {
				cl.release(points);
			}
			progress.accept(50f, null);
		}
		if (!cl.readBuffer(inputBuffer, true))
			return Helpers.DL_BUFFERS;
		FloatBuffer depth = inputBuffer.getNioBuffer();
		float far = 0;
		for (int i = 0; i < width * height; i++)
			if (depth.get(i) < Float.MAX_VALUE)
				far = Math.max(far, depth.get(i));
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				float d = depth.get(y * width + x);
				if (d < Float.MAX_VALUE)
					target.setRGB(x, y, ImageWriter.toColor(far == 0 ? 0f : d / far).getRGB() | 0xFF000000);
			}
		progress.accept(100f, null);
		return Helpers.SUCCESS;
	}

	/** Writes {@code image} to {@code path} in the format its name gives (PNG when none): SUCCESS or WRITE_FAILED. */
	protected Helpers save(BufferedImage image, Path path, Logger2 progress) {
		if (image == null || path == null)
			return Helpers.WRITE_FAILED;
		ImageFormat format = ImageFormat.fromFile(path.toFile());
		boolean written = ImageWriter.write(image, path, format == null ? ImageFormat.PNG : format);
		if (!written)
			progress.error(path.toString());
		return written ? Helpers.SUCCESS : Helpers.WRITE_FAILED;
	}
}
