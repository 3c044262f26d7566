package unnamed;

/** A command that a scene object executes on itself. */
public interface SceneCommand {
}
