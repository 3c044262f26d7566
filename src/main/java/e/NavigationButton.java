package e;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.EventType2;
import unnamed.Messages;
import unnamed.Probe;

/** A square button of an overlay toolbar: an icon (another while hovered), a tooltip and the action a press runs. */
public class NavigationButton extends ToolbarItem {

	Paint icon;
	Paint hoverIcon;
	private final Color background;
	private Messages tooltip;
	private final int pressEvent;
	private final int size;
	private Consumer<Probe> action;

	/** A button of {@code icon} ({@code hoverIcon} while hovered) on {@code background}, run on {@code press}, done on {@code release}. */
	public NavigationButton(Paint icon, Paint hoverIcon, Color background, Messages tooltip, EventType2 press, EventType2 release) {
		this.icon = icon;
		this.hoverIcon = hoverIcon;
		this.background = background;
		this.tooltip = tooltip;
		this.pressEvent = press.combineWith(release);
		this.size = 30;
	}

	/** A button of {@code size} pixels whose icons are set later. */
	public NavigationButton(int size, Messages tooltip) {
		this.background = Color.DARK_GRAY;
		this.tooltip = tooltip;
		this.pressEvent = EventType2.EVT_TYPE_MOUSE_PRESSED.combineWith(EventType2.EVT_TYPE_MOUSE_RELEASED);
		this.size = size;
	}

	public void setAction(Consumer<Probe> action) {
		this.action = action;
	}

	public void setTooltip(Messages tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public int getWidth() {
		return size;
	}

	@Override
	public int getHeight() {
		return size;
	}

	@Override
	public void paint(Graphics2D g, int x, int y) {
		g.setPaint(background);
		g.fillRect(x, y, size, size);
		Paint shown = icon != null ? icon : hoverIcon;
		if (shown != null) {
			g.translate(x, y);
			g.setPaint(shown);
			g.fillRect(0, 0, size, size);
			g.translate(-x, -y);
		}
	}

	@Override
	public boolean press(int x, int y, Probe probe) {
		if (action == null || x < 0 || y < 0 || x >= size || y >= size)
			return false;
		action.accept(probe);
		return true;
	}
}
