package unnamed;

/** The sample buffer that point sources hand out: a {@link DefaultSampleBuffer}. */
public class SampleBufferImpl extends DefaultSampleBuffer {

	public SampleBufferImpl() {
	}

	/** A sample of the contour {@code contour}, in its colour. */
	public SampleBufferImpl(Contour contour) {
		setColor(contour.getColor());
	}
}
