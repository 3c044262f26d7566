package e;

import java.awt.Color;
import java.awt.Paint;

import unnamed.EventType2;
import unnamed.Messages;
import unnamed.Probe;

/** A toolbar button that stays in or out: each press flips it and shows the icon of its new state. */
public class ToggleButton extends NavigationButton {

	private final Paint offIcon;
	private final Paint onIcon;
	private boolean on;

	public ToggleButton(Paint offIcon, Paint hoverIcon, Paint onIcon, Color background, Messages tooltip, EventType2 press,
			EventType2 release) {
		super(offIcon, hoverIcon, background, tooltip, press, release);
		this.offIcon = offIcon;
		this.onIcon = onIcon;
	}

	@Override
	public boolean press(int x, int y, Probe probe) {
		boolean taken = super.press(x, y, probe);
		if (taken) {
			on = !on;
			icon = on ? onIcon : offIcon;
		}
		return taken;
	}
}
