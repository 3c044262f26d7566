package app.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;

import org.junit.jupiter.api.Test;

class ModifierStateTest {

    @Test
    void keysAndButtonsGiveTheMaskAndItsText() {
        ModifierState state = new ModifierState();
        state.setControl(true);
        state.setButton(3, true, false);
        assertEquals(InputEvent.getModifiersExText(InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK), state.describe());
        assertTrue(state.isControl());
        assertEquals(3, state.findFirstModifier());
        assertTrue(state.containsAll(3));
        assertFalse(state.containsAny(1, 2));
        assertTrue(state.matchesState(new ModifierState(state)));
    }

    @Test
    void buttonsAreTheExtendedModifiers() {
        ModifierState state = new ModifierState();
        state.setShift(true);
        assertFalse(state.hasExtendedModifier());
        state.setButton(1, true, false);
        assertTrue(state.hasExtendedModifier());
        assertTrue(state.containsAny());
        state.setButton(2, true, true);
        assertEquals(2, state.findFirstModifier());
        state.setButton(0, true, false);
        assertFalse(state.hasExtendedModifier());
        assertTrue(state.isShift());
        assertTrue(state.hasOtherModifiers());
    }

    @Test
    void parseReadsBackTheDescribedState() {
        ModifierState state = new ModifierState();
        state.setMeta(true);
        state.setControl(true);
        state.setAlt(true);
        state.setShift(true);
        state.setButton(3, true, false);
        state.setButton(12, true, false);

        ModifierState parsed = new ModifierState();
        assertTrue(parsed.parse(state.describe()));
        assertTrue(parsed.matchesState(state));
        assertFalse(parsed.parse(""));
    }
}
