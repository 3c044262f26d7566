package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class NotificationPanelTest {

    @Test
    void theCenterListsANotificationMadeFromTitleAndBodyAndAMessageFromItsText() throws Exception {
        NotificationCenter center = NotificationCenter.getInstance();
        Component3[] made = new Component3[2];
        SwingUtilities.invokeAndWait(() -> {
            made[0] = center.create2("Update", "A new version is there");
            made[1] = center.create2("Saved");
        });

        NotificationPanel notification = assertInstanceOf(NotificationPanel.class, made[0]);
        assertEquals(ItemKind.SUBSCRIPTIONNOTIFICATION, notification.getMessageType());
        assertEquals("UPDATE", notification.getTitle());
        assertEquals("A new version is there", ModalDriver.find(notification, JTextArea.class).get(0).getText());
        assertSame(notification, center.items.get(notification.getSelectedIndex()));

        MessagePanel message = assertInstanceOf(MessagePanel.class, made[1]);
        assertEquals(ItemKind.MESSAGE, message.getMessageType());
        assertTrue(center.items.containsValue(message));
    }
}
