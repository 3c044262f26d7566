package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Focus handling of the schedule window's parts: the search field of a filter bar drops its hint text while it has
 * the focus and clears the filter when left empty; a schedule editor takes the application's keys while focused.
 */
class FocusHandler extends FocusAdapter implements WindowFocusListener {
    private final FilterPanel3 panel;
    private final ScheduleFrame frame;

    FocusHandler(FilterPanel3 panel) {
        this.panel = panel;
        this.frame = null;
    }

    FocusHandler(ScheduleFrame frame) {
        this.panel = null;
        this.frame = frame;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (panel.searchField.getText().equals(panel.defaultText))
            panel.searchField.setText("");
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (panel.searchField.getText().trim().isEmpty())
            panel.reset();
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        AppContext4.withInstance(c -> c.registerHandler(frame));
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        AppContext4.withInstance(c -> c.unregisterHandler(frame));
    }
}
