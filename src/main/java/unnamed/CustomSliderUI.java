package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** Slider look with a round knob and a thin track. */
class CustomSliderUI extends BasicSliderUI {

	CustomSliderUI(JSlider slider) {
		super(slider);
	}

	@Override
	public void paintThumb(Graphics g) {
		Rectangle r = thumbRect;
		int d = Math.min(r.width, r.height) - 2;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(slider.isEnabled() ? slider.getForeground() : Color.LIGHT_GRAY);
		g2.fillOval(r.x + (r.width - d) / 2, r.y + (r.height - d) / 2, d, d);
		g2.dispose();
	}

	@Override
	public void paintTrack(Graphics g) {
		Rectangle r = trackRect;
		g.setColor(Color.GRAY);
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			g.fillRect(r.x, r.y + r.height / 2 - 1, r.width, 2);
		} else {
			g.fillRect(r.x + r.width / 2 - 1, r.y, 2, r.height);
		}
	}
}
