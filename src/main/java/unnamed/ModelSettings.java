package unnamed;

/** The unit preferences of the model's dimensions: the unit each one is shown in. */
public enum ModelSettings {
    PIPE_DIAM(LengthUnit.METRE);

    private Object value;

    ModelSettings(Object value) {
        this.value = value;
    }

    /** The label of the preference: the text of its name. */
    public String getLabel() {
        return Messages2.get(name());
    }

    public Object getValue() {
        return value;
    }

    /** Sets the unit; {@code save}: whether the change is to be saved with the preferences. */
    public void setValue(Object value, boolean save) {
        this.value = value;
    }
}
