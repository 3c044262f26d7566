package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/** Dialog showing the message and progress of a running task. */
public class ProgressDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static String flag = "";

	private final JLabel messageLabel = new JLabel(" ");
	private final JProgressBar progressBar = new JProgressBar(0, 1000);

	public ProgressDialog(Window owner, String title) {
		super(owner, title, ModalityType.MODELESS);
		getContentPane().setLayout(new BorderLayout(5, 5));
		((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(messageLabel, BorderLayout.NORTH);
		getContentPane().add(progressBar, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * A dialog of {@code owner} titled {@code title}, of {@code modality}, showing {@code message}; its progress bar
	 * shows when {@code progressShown}, and it is placed over its owner when {@code centered}.
	 */
	public ProgressDialog(Window owner, ModalityType modality, String message, boolean progressShown, boolean centered, String title) {
		this(owner, title);
		setModalityType(modality);
		setMessage(message);
		progressBar.setVisible(progressShown);
		pack();
		setLocationRelativeTo(centered ? owner : null);
	}

	/** The label showing the dialog's message. */
	public JLabel getMessageLabel() {
		return messageLabel;
	}

	/** A dialog of {@code owner} showing {@code message}. */
	public ProgressDialog(Messages message, Window owner) {
		this(owner, "");
		setMessage(message);
	}

	/** Shows the dialog. */
	public void open() {
		setVisible(true);
	}

	/** Hides and releases the dialog. */
	public void close() {
		dispose();
	}

	public void setMessage(Messages message) {
		setMessage(message.toString());
	}

	/** Guard value (never null). */
	public static String getFlag() {
		return flag;
	}

	/** Sets the progress as a fraction 0..1. */
	public void setProgress(float fraction) {
		progressBar.setValue(Math.round(Math.max(0f, Math.min(1f, fraction)) * progressBar.getMaximum()));
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}
}
