package unnamed;

/** The buffers of a rendered panorama: per sample its pixel, code (luminance), colour, depth and whether a ray hit. */
public class RenderBuffer {

	public int width;
	public int height;
	public int imageWidth;
	public int imageHeight;
	public int[] xIndices;
	public int[] yIndices;
	public byte[] codes;
	public byte[] codeBytes;
	public int[] colors;
	public int[] argbCopies;
	public int[] depths;
	public boolean[] hits;
	/** The rows (from the top) that hold samples, per column. */
	public int[] rowLimits;
	public Projector projection;
}
