package unnamed;

/** The target a value or an exported record refers to. */
public interface Target {
    String getTag();

    String getName();
}
