package unnamed;

import java.awt.GradientPaint;

import javax.swing.JLabel;

/** A label that a ColorPulseThread animates: it scrolls (state 3) or pulses between the gradient's colours (state 4). */
public class InfoLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    volatile boolean running;
    int state;
    int offset;
    GradientPaint gradient;
    int delay;

    public InfoLabel() {
    }

    public InfoLabel(String text) {
        super(text);
    }

    /** A label showing {@code text} aligned as {@code horizontalAlignment} tells (a {@link javax.swing.SwingConstants} value). */
    public InfoLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    /** Shows the label's text in {@code font}. */
    public void setLabelFont(java.awt.Font font) {
        setFont(font);
    }
}
