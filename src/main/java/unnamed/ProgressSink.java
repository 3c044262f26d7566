package unnamed;

/**
 * Receives progress updates.
 */
public interface ProgressSink {
  /**
   * Updates the progress note.
   *
   * @param note
   *          the note text.
   */
  void setMessage(String note);

  /**
   * Updates the progress indicator.
   *
   * @param delta
   *          the progress value.
   */
  void setProgress(double delta);

  /**
   * Finishes the progress.
   */
  void finish();
}
