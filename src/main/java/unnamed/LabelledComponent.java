package unnamed;

import javax.swing.JComponent;

class LabelledComponent extends Object {

    /**
     * The label.
     */
    String label;
    /**
     * A component titled by the label.
     */
    JComponent component;

    public LabelledComponent(String label, JComponent component) {
        this.label = label;
        this.component = component;
    }
}
