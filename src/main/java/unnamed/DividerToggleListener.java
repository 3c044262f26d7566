/*
 * Item listener for a view toolbar's mode button that moves the toolbar's split-pane divider by
 * clicking one of the divider's child buttons, at index 0 or 1. When the mode button is selected,
 * it clicks the first child and sets label and tooltip from the class's text table, or from a
 * shared text when the touch-screen feature is on. Otherwise it clicks the second child and shows
 * the onText and offText messages. Any exception along the way is logged rather than thrown.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class DividerToggleListener extends BaseItemListener {
    final ViewToolbar host;
    private final Messages offText;
    private final Messages onText;
    private static final String[] labels;

    // decode the packed string table
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '$';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: mask = 35; break;
                    case 1: mask = 26; break;
                    case 2: mask = 21; break;
                    case 3: mask = 123; break;
                    case 4: mask = 40; break;
                    case 5: mask = 104; break;
                    default: mask = 93; break;
                }
                chars[index] = (char) (chars[index] ^ (113 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }
    
    DividerToggleListener(ViewToolbar host, Object owner, String command, Component component, Messages onText, Messages offText) {
        super(owner, command, component);
        this.host = host;
        this.onText = onText;
        this.offText = offText;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        final String marker = StateMarker.get();
        try {
            if (host.modeButton.isSelected()) {
                // The casts assume the split pane uses a BasicSplitPaneUI and that child 0 of its
                // divider is a JButton; otherwise a ClassCastException reaches the catch below and
                // is only logged.
                final JButton b = (JButton)((BasicSplitPaneUI)host.getSplitPane().getUI()).getDivider().getComponent(0);
                Messages label = Messages.DEFAULT;
                Messages tip = new Messages(labels[0]);
                // Under the touch-screen feature, label and tooltip share one text instead of the
                // default label plus a separate tip.
                if (Feature.TOUCH_SCREEN.isEnabled()) {
                    label = new Messages(labels[1]);
                    tip = label;
                }
                host.modeButton.setText(label.toString());
                host.modeButton.setToolTipText(tip.toString());
                // doClick fires the button's action as if it were pressed, so the divider reacts
                // as it would to a user click.
                b.doClick();
                // with a marker set, the second divider button is clicked as well
                if (marker == null)
                    return;
            }
            final JButton b = (JButton)((BasicSplitPaneUI)host.getSplitPane().getUI()).getDivider().getComponent(1);
            host.modeButton.setText(onText.toString());
            // The label shows onText while the tooltip shows offText.
            host.modeButton.setToolTipText(offText.toString());
            b.doClick();
        }
        catch (Exception ex) {
            // Only the localized message is logged, so the stack trace of the failure is not
            // recorded.
            Log.logger.error(ex.getLocalizedMessage());            
        }
    }
}
