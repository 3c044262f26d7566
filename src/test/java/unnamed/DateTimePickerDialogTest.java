package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The date/time picker: its time spinners wrap around; OK gives the chosen time, Cancel the given one. */
class DateTimePickerDialogTest {

    @Test
    void okGivesTheChosenTimeOfTheDayAndCancelTheGivenTime() throws Exception {
        Date given = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime();
        DateTimePickerDialog[] dialog = new DateTimePickerDialog[1];
        ModalDriver.whenShown(DateTimePickerDialog.class, d -> {
            List<JSpinner> spinners = ModalDriver.find(d.getContentPane(), JSpinner.class);
            spinners.get(0).setValue(spinners.get(0).getPreviousValue());
            spinners.get(1).setValue(20);
            spinners.get(2).setValue(30);
            ScheduleFrameTest.button(d.getContentPane(), "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> dialog[0] = new DateTimePickerDialog(DateTimePickerDialog.DATE_AND_TIME, given));
        assertTrue(dialog[0].isConfirmed());
        assertEquals(new GregorianCalendar(2024, 0, 2, 2, 20, 30).getTime(), dialog[0].getDate());

        ModalDriver.whenShown(DateTimePickerDialog.class, d -> ScheduleFrameTest.button(d.getContentPane(), "Cancel").doClick());
        SwingUtilities.invokeAndWait(() -> dialog[0] = new DateTimePickerDialog(DateTimePickerDialog.TIME_ONLY, given));
        assertFalse(dialog[0].isConfirmed());
        assertEquals(given, dialog[0].getDate());
    }

    @Test
    void timeSpinnersWrapAroundAtBothEnds() {
        assertEquals(0, new HourSpinnerModel(null, 23).getNextValue());
        assertEquals(59, new MinuteSpinnerModel(null, 0).getPreviousValue());
        assertEquals(Calendar.MINUTE, DateConverter.fromUnit(Unit.MINUTES));
    }
}
