package unnamed;

/** Told how far a running pass has got. */
public interface ProgressListener {
	/** {@code count}: how many items the pass has visited so far. */
	void onProgress(long count);
}
