package unnamed;

/** What renders an image source's overlay: its projection or camera render task. */
public interface OverlayInfo {
}
