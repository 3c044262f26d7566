package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/** Base of the editor dialogs: a description on top, a middle panel built by the subclass, OK (button bit 2) and Cancel (bit 4) below. */
public abstract class AbstractDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	protected final AppContext settings;
	protected final JPanel contentPanel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
	protected JPanel middlePanel;
	protected final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	protected final Registry controller = new Registry();
	private final byte buttons;

	/** The parts of a dialog that follow its camera. */
	protected static class Registry {
		private final Set<Object> parts = new LinkedHashSet<>();

		public void register(Object part) {
			parts.add(part);
		}
	}

	protected AbstractDialog(String title, AppContext settings, byte buttons) {
		super((Window) null, title);
		this.settings = settings;
		this.buttons = buttons;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancelPressed();
			}
		});
		okButton.addActionListener(e -> onOkPressed());
		cancelButton.addActionListener(e -> onCancelPressed());
	}

	/** Builds the dialog: description, middle panel, buttons. */
	protected void initUi() {
		setContentPane(contentPanel);
		contentPanel.add(new JLabel(buildDescription()));
		buildMiddlePanel();
		JPanel buttonPanel = new JPanel();
		if ((buttons & 2) != 0) {
			buttonPanel.add(okButton);
		}
		if ((buttons & 4) != 0) {
			buttonPanel.add(cancelButton);
		}
		contentPanel.add(buttonPanel);
		pack();
	}

	protected abstract void buildMiddlePanel();

	protected void onMiddlePanelBuilt() {
		middlePanel.setBorder(BorderFactory.createEtchedBorder());
	}

	protected abstract void onOkPressed();

	protected abstract void onCancelPressed();

	/** The text shown above the middle panel. */
	public abstract String buildDescription();

	public void addListener(CameraListener listener) {
		controller.register(listener);
	}

	public CameraListener[] getListeners() {
		return controller.parts.stream().filter(CameraListener.class::isInstance).toArray(CameraListener[]::new);
	}
}
