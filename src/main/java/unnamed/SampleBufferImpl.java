package unnamed;

/** The sample buffer that point sources hand out: a {@link DefaultSampleBuffer}. */
public class SampleBufferImpl extends DefaultSampleBuffer {
}
