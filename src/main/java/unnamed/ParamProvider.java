package unnamed;

/** A named parameter field of a model node, on which the node sets its path and identifier. */
public interface ParamProvider {
    String getName();

    void setParam(String key, Object value, boolean notify);
}
