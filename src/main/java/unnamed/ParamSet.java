package unnamed;

/** A named parameter set: whether it and its sub option are selected, and its three values. */
public class ParamSet {
    public String name;
    public boolean selected, subSelected;
    public float value1, value2, value3;

    public void put(String name, boolean selected, boolean subSelected, float value1, float value2, float value3) {
        this.name = name;
        this.selected = selected;
        this.subSelected = subSelected;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
