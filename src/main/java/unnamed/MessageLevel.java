package unnamed;

import javax.swing.JOptionPane;

/** The kind of a message shown to the user, with the option pane's message type it shows as. */
public enum MessageLevel {
	INFO(JOptionPane.INFORMATION_MESSAGE), WARNING(JOptionPane.WARNING_MESSAGE), ERROR(JOptionPane.ERROR_MESSAGE),
	QUESTION(JOptionPane.QUESTION_MESSAGE);

	private final int messageType;

	MessageLevel(int messageType) {
		this.messageType = messageType;
	}

	/** The {@link JOptionPane} message type of the level. */
	public int getMessageType() {
		return messageType;
	}
}
