package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A panel of the system the program runs on: the Java version, the processors and the memory. */
public class SystemStatusPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public SystemStatusPanel() {
		super(new MigLayout("wrap 2"));
		Runtime runtime = Runtime.getRuntime();
		add(new JLabel("Java"));
		add(new JLabel(System.getProperty("java.version")));
		add(new JLabel("CPU"));
		add(new JLabel(String.valueOf(runtime.availableProcessors())));
		add(new JLabel("MB"));
		add(new JLabel(MemoryGuard.getUsed() + " / " + runtime.maxMemory() / (1024 * 1024)));
	}
}
