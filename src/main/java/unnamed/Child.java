package unnamed;

import javax.swing.Icon;

/** An entry of a menu: label, icon, accelerator and its enabled, visible and selected states. */
public interface Child {

    boolean isEnabled();

    boolean isVisible();

    Child setEnabled(boolean state);

    Child setAccelerator(Context7 keyStroke);

    Context7 getTooltip();

    Child setSelected(boolean state);

    Child setLabel(Messages text);

    String getText();

    Child setIcon(Icon icon);

    Icon getIcon();
}
