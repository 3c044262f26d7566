package unnamed;

/** A pass of a scene build, in which the scene's items add their shapes to the scene graph. */
public class RenderPass {
}
