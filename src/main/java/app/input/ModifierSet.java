package app.input;

/** A set of pressed modifier keys and buttons that can be described, parsed and changed. */
public interface ModifierSet {

    String describe();

    boolean parse(String modifiers);

    boolean hasOtherModifiers();

    void reset();

    void setShift(boolean toggled);

    void setControl(boolean toggled);

    void setAlt(boolean toggled);

    void setMeta(boolean toggled);

    void setAltGraph(boolean toggled);

    boolean isShift();

    boolean isControl();

    boolean isAlt();

    boolean isMeta();

    boolean isAltGraph();

    /** Whether every set of {@code sets} has at least one of its modifiers toggled. */
    static boolean isActive(java.util.List<? extends ModifierSet> sets) {
        return sets.stream().allMatch(s -> s.isShift() || s.isControl() || s.isAlt() || s.isMeta() || s.isAltGraph());
    }
}
