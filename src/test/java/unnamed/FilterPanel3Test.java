package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

/** The column filter bar: Enter builds an OR of the checked columns' conditions; Escape clears, again and again. */
class FilterPanel3Test {

    private static void type(FilterPanel3 panel, String text) {
        panel.searchField.setText(text);
        KeyEvent enter = new KeyEvent(panel.searchField, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n');
        for (java.awt.event.KeyListener l : panel.searchField.getKeyListeners())
            l.keyReleased(enter);
    }

    @Test
    void enterFiltersByTheCheckedColumnsAndEscapeClears() {
        FilterPanel3 panel = new FilterPanel3((AppContext4) null,
                new String[] { "label=Name;property=name", "label=Kind;property=kind;operator=equals;mode=match_case" });
        List<CompositeCondition> applied = new ArrayList<>();
        List<DhHolder> cleared = new ArrayList<>();
        panel.addFilterListener(new HolderListener() {
            public void onHolderOpened(DhHolder holder) {
                applied.add(holder.getDh().getAs("condition", CompositeCondition.class));
            }

            public void onHolderClosed(DhHolder holder) {
                cleared.add(holder);
            }
        });
        List<JCheckBox> boxes = ModalDriver.find(panel, JCheckBox.class);
        assertEquals(List.of("Name", "Kind"), boxes.stream().map(JCheckBox::getText).toList());
        GanttTask pour = new GanttTask(null, "Pour");
        GanttTask cure = new GanttTask(null, "Cure");

        type(panel, "pou");
        CompositeCondition condition = applied.get(0);
        assertTrue(condition.matches(pour));
        assertFalse(condition.matches(cure));
        type(panel, NodeKind.ACTIVITY.toLowerCase());
        assertFalse(applied.get(1).matches(cure));
        type(panel, NodeKind.ACTIVITY);
        assertTrue(applied.get(2).matches(cure));

        panel.escapeAction.actionPerformed(null);
        assertNull(cleared.get(0).getDh());
        boxes.get(1).setSelected(false);
        type(panel, "cur");
        assertEquals(4, applied.size());
        assertTrue(applied.get(3).matches(cure));
        assertFalse(applied.get(3).matches(pour));
    }
}
