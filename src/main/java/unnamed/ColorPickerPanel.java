package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/** A colour swatch; clicking it picks a new colour with a chooser and tells the action listeners. */
public class ColorPickerPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JButton swatch = new JButton();
	private Color color;

	public ColorPickerPanel() {
		swatch.setPreferredSize(new Dimension(24, 16));
		swatch.setFocusable(false);
		swatch.addActionListener(event -> {
			Color picked = JColorChooser.showDialog(this, getToolTipText(), color);
			if (picked != null) {
				setSwingColor(picked);
				fireColorChanged();
			}
		});
		add(swatch);
	}

	public void setSwingColor(Color color) {
		this.color = color;
		swatch.setBackground(color);
	}

	public Color getSwingColor() {
		return color;
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void addColorListener(ColorListener listener) {
		addActionListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		swatch.setEnabled(enabled);
	}

	private void fireColorChanged() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}
}
