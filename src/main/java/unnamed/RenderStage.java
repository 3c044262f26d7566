package unnamed;

/** Stages of rendering a frame. */
public enum RenderStage {
}
