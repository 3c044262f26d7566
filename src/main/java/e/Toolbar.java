package e;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.Component2;
import unnamed.EventType2;
import unnamed.Probe;

/**
 * A toolbar drawn over a view: a rounded bar of items laid out in a row, with
 * its fill, hover and border paints; it can itself be an item of another toolbar, and can be folded away.
 */
public abstract class Toolbar extends ToolbarItem {

	private static final int PADDING = 4;

	protected final Component2 component;
	protected Paint fillPaint;
	protected Paint activePaint;
	protected Paint strokePaint;
	/** The x offset of the toolbar in its view. */
	protected int index;
	protected final List<ToolbarItem> items = new ArrayList<>();
	private boolean checked = true;
	private Paint background;

	protected Toolbar(Component2 component) {
		this.component = component;
	}

	/** The view the toolbar is drawn over. */
	public Component2 getComponent() {
		return component;
	}

	/** Whether the toolbar's items can be selected (kept pressed). */
	protected boolean isSelectable() {
		return true;
	}

	/** The events the toolbar takes, as a mask of {@link EventType2} ordinals. */
	protected int getEventType() {
		return EventType2.MOUSE_CLICK.combineWith(EventType2.MOUSE_CLICK);
	}

	public void addItem(ToolbarItem item) {
		items.add(item);
	}

	/** Whether the toolbar is unfolded (its items shown). */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setBackground(Paint background) {
		this.background = background;
	}

	@Override
	public int getWidth() {
		if (!checked)
			return 0;
		int width = PADDING;
		for (ToolbarItem item : items)
			width += item.getWidth() + PADDING;
		return width;
	}

	@Override
	public int getHeight() {
		int height = 0;
		for (ToolbarItem item : items)
			height = Math.max(height, item.getHeight());
		return height + 2 * PADDING;
	}

	/** The outline of the toolbar in a view of {@code dimension}. */
	public RoundRectangle2D getShape(Dimension dimension) {
		return new RoundRectangle2D.Double(index, 0, getWidth(), getHeight(), 10.0, 10.0);
	}

	@Override
	public void paint(Graphics2D g, int x, int y) {
		if (!checked)
			return;
		RoundRectangle2D shape = new RoundRectangle2D.Double(x, y, getWidth(), getHeight(), 10.0, 10.0);
		g.setPaint(background != null ? background : fillPaint);
		g.fill(shape);
		if (strokePaint != null) {
			g.setPaint(strokePaint);
			g.draw(shape);
		}
		int at = x + PADDING;
		for (ToolbarItem item : items) {
			item.paint(g, at, y + PADDING);
			at += item.getWidth() + PADDING;
		}
	}

	@Override
	public boolean press(int x, int y, Probe probe) {
		if (!checked)
			return false;
		int at = PADDING;
		for (ToolbarItem item : items) {
			if (x >= at && x < at + item.getWidth())
				return item.press(x - at, y - PADDING, probe);
			at += item.getWidth() + PADDING;
		}
		return false;
	}
}
