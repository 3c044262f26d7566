/*
 * Deprecated subclass that only forwards to the label constructor of ClipboardMenus.
 */
package unnamed;

import javax.swing.JLabel;

@Deprecated
public class DeprecatedLabelMenu extends ClipboardMenus {

    public DeprecatedLabelMenu(final JLabel label, String menuText, final String prefix, final boolean tooltip) {
        super(label, menuText, prefix, tooltip);
    }
}
