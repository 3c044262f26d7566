/*
 * Paints a custom tooltip as a filled, outlined rounded rectangle, with the target component's
 * tooltip text drawn on top in bold white. The constructor turns off the tooltip's opacity.
 * paintComponent also turns off the parent's opacity when the parent is an opaque JComponent, so
 * the area outside the rounded corners is not filled with a background. getPreferredSize pads the
 * default size around the inset shape. The font family name comes from a static initializer that
 * runs before any instance exists.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Освновная надпись, отображаемая при наведении курсора
 * на элемент вида. При надобности можно изменить в зависимости
 * от требуемого функционала и вида приложения.
 */
public class TooltipView extends JToolTip {

    public TooltipView() {
        setOpaque(false);
    }

    @Override
    public void paintComponent(final Graphics graphic) {
        Container parent = getParent();
        if (parent != null && parent instanceof JComponent && ((JComponent)parent).isOpaque()) {
            ((JComponent)parent).setOpaque(false);
        }
        // The shape is inset by 4 on every side, with corner arcs of 15; a 100 by 40 tooltip gives
        // a rectangle at (4, 4) sized 91 by 31.
        final RoundRectangle2D.Float shape = new RoundRectangle2D.Float(4, 4, (getWidth() - 1) - 8, (getHeight() - 1) - 8, 15, 15);
        final Graphics2D g2 = (Graphics2D)graphic;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(new Color(102, 162, 214));
        g2.fill(shape);
        g2.setColor(new Color(0, 0, 0));
        g2.setStroke(new BasicStroke(2));
        g2.draw(shape);
        // Antialiasing is reset before the text is drawn, so only the shape is smoothed.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        final String text = getComponent().getToolTipText();
        if (text != null) {
            // The ascent is measured before setFont, so it comes from the graphics' previous font.
            // The baseline is (height + ascent) / 2; a height of 40 with an ascent of 12 gives 26.
            final int ascent = g2.getFontMetrics().getAscent();
            g2.setColor(new Color(255, 255, 255));
            // Style 1 is Font.BOLD at size 12, and the text starts 13 pixels from the left edge.
            g2.setFont(new Font(fontName, 1, 12));
            g2.drawString(text, 13, ((getHeight() + ascent) / 2));
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // Adds 50 to the width and 20 to the height, so a default of 80 by 20 becomes 130 by 40.
        return new Dimension((int)preferredSize.getWidth()+50,(int)preferredSize.getHeight()+20);
    }

    private static final String fontName;

    static {
        // Each character is XORed with key 36 and a mask chosen by its index modulo 7, then the
        // result is interned into fontName.
        final char[] chars = "".toCharArray();
        final int charCount = chars.length;
        int index = 0;
        final int key = 36;
        boolean checkDone = charCount != 1;
        // Alternates one XOR step with a check that ends the loop once the index reaches the
        // character count.
        while (true) {
            if (!checkDone) {
                int xorKey = key;
                int position = index;
                while (true) {
                    final char original = chars[position];
                    int mask;
                    switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 19;
                        break;
                    }
                    chars[position] = (char)(original ^ (xorKey ^ mask));
                    index++;
                    // The key is a nonzero constant, so each pass through the inner loop changes
                    // exactly one character.
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    position = key;
                }
                checkDone = true;
                continue;
            }
            if (charCount <= index) {
                fontName = new String(chars).intern();
                break;
            }
            checkDone = false;
        }
    }
}
