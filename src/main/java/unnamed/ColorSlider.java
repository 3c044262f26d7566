package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JSlider;

/** A slider painted over a colour of its own. */
public class ColorSlider extends JSlider {
    private Color color;

    public ColorSlider(int min, int max, int value, boolean paintTicks, boolean paintTrack, boolean paintLabels) {
        super(min, max, value);
        setPaintTicks(paintTicks);
        setPaintTrack(paintTrack);
        setPaintLabels(paintLabels);
        setOpaque(false);
        color = getBackground();
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(color);
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
