package unnamed;

import javax.swing.JComponent;

/** An entry of an option form that creates its own component. */
public interface Option {
    JComponent createComponent();
}
