package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SplashFrame2 extends JFrame implements ProgressSink,KeyHandler
{
	private static final long serialVersionUID = 1L;

	private Session			session;
	static ResourceLocator	resourceLoader;
	static boolean			initialized	= false;

	@Override
	public void setMessage(String msg)
	{
		statusLabel.setText(msg + " ");
	}

	private ProgressPanel	progress;

	@Override
	public void setProgress(double v)
	{
		int max = this.progress.getProgressBar().getMaximum();
		int min = this.progress.getProgressBar().getMinimum();

		this.progress.getProgressBar().setValue((int) (min + (max - min) * v));
	}

	@Override
	public void finish()
	{
		setVisible(false);
	}

	static Point	dragPoint;

	private JLabel	statusLabel;

	public SplashFrame2(Session session, String version, ProjectSession projectSession)
	{
		try
		{
			setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.defaultUrl()));

			this.session = session;
			final Container container = getContentPane();

			setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			setTitle(version);
			setUndecorated(true);

			dragPoint = null;
			addMouseListener(new FrameMouseListener(this));
			addMouseMotionListener(new FrameMouseMotionListener(this));

			getContentPane().setLayout(new MigLayout("", strings[13], strings[9]));

			final JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			panel.setBackground(UIManager.getColor(strings[6]));
			container.add(panel, strings[27]);
			panel.setLayout(new MigLayout("", strings[10], strings[17]));

			final JPanel panel_3 = new JPanel();
			try
			{
				panel.add(panel_3, strings[3]);
				panel_3.setLayout(new MigLayout("", strings[47], strings[15]));

				if (projectSession == null)
				{
					Log.logger.error(strings[0]);
					System.exit(1);
				}
			}
			catch (final IllegalArgumentException iae)
			{
				throw iae;
			}

			final JLabel projectDescription = new JLabel(projectSession.getDescription());
			panel_3.add(projectDescription, strings[28]);
			projectDescription.setHorizontalAlignment(SwingConstants.CENTER);
			projectDescription.setFont(new Font(strings[29], Font.BOLD, 14));
			
			final JLabel version2 = new JLabel(projectSession.getName() + strings[49] + projectSession.getVersion());
			panel_3.add(version2, strings[37]);
			version2.setHorizontalAlignment(SwingConstants.CENTER);
			version2.setFont(new Font(strings[42], Font.BOLD, 14));
			

			JLabel label_2;
			label_2 = new JLabel(Messages2.getString(strings[16]) + strings[1] + projectSession.getVersion());
			panel_3.add(label_2, strings[11]);
			label_2.setHorizontalAlignment(SwingConstants.CENTER);
			label_2.setFont(new Font(strings[42], Font.BOLD, 14));

			final JPanel panel_7 = new JPanel();
			panel.add(panel_7, strings[12]);
			panel_7.setLayout(new MigLayout("", strings[20], strings[44]));

			JLabel label_3 = new JLabel(Messages2.getString(strings[33]));
			panel_7.add(label_3, strings[30]);

			label_3.setFont(new Font(strings[2], Font.PLAIN, 10));
			JLabel lblTitleLabel;
			lblTitleLabel = new JLabel(this.session.getUserName());
			lblTitleLabel.setFont(new Font(strings[31], Font.PLAIN, 10));
			panel_7.add(lblTitleLabel, strings[7]);

			JLabel label_12 = new JLabel(Messages2.getString(strings[46]));
			label_12.setFont(new Font(strings[31], Font.PLAIN, 10));
			panel_7.add(label_12, strings[22]);

			JLabel label_13 = new JLabel(projectSession.getLocationText());
			label_13.setToolTipText(label_13.getText());
			label_13.setFont(new Font(strings[31], Font.PLAIN, 10));
			label_13.setMaximumSize(new Dimension(430, 20));
			panel_7.add(label_13, strings[40]);
			Bindings.bindPath(this, label_13, projectSession.getLocation());
			
			JLabel label_17 = new JLabel(Messages2.getString(strings[36]));
			label_17.setFont(new Font(strings[31], Font.PLAIN, 10));
			panel_7.add(label_17, strings[43]);

			Path path = this.session.getProjectPath(projectSession, false);
			JLabel label_18 = new JLabel(path.toString());
			label_18.setToolTipText(label_18.getText());
			label_18.setFont(new Font(strings[31], Font.PLAIN, 10));
			label_18.setMaximumSize(new Dimension(430, 20));
			panel_7.add(label_18, strings[5]);
			Bindings.bindPath(this, label_18, path);

			final JPanel panel_6 = new JPanel();
			panel_6.setBorder(null);
			getContentPane().add(panel_6, strings[21]);
			panel_6.setLayout(new MigLayout("", strings[32], strings[18]));

			JLabel label_5 = new JLabel("");
			label_5.setIcon(ResourceLocator.getLogoIcon(false));
			panel_6.add(label_5, strings[35]);

			Locale locale = Messages2.getLocale();
			final String languageName = locale.getDisplayLanguage(locale);
			final JLabel languageLabel = new JLabel();
			languageLabel.setText(languageName);
			languageLabel.setHorizontalAlignment(SwingConstants.LEFT);
			languageLabel.setFont(new Font(strings[42], Font.ITALIC, 9));
			panel_6.add(languageLabel, strings[25]);

			final JLabel copyrightLabel = new JLabel();
			String label = Messages.format(strings[38], new Object[0])
					+ this.session.getApplicationInfo().getEdition().getName() + strings[26]
					+ BuildInfo.getSummary() + strings[26] + BuildInfo.getVersion();
		
			if (Feature.SafeMode.isEnabled())
				label += strings[48] + Messages.format(strings[8], new Object[0]) + "";
			
			copyrightLabel.setText(label);
			copyrightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			copyrightLabel.setFont(new Font(strings[42], Font.ITALIC, 9));
			panel_6.add(copyrightLabel, strings[39]);

			final JPanel panel_8 = new JPanel();
			getContentPane().add(panel_8, strings[23]);
			panel_8.setLayout(new MigLayout(strings[24], strings[41], strings[19]));

			statusLabel = new JLabel(strings[45]);
			statusLabel.setFont(new Font(strings[31], Font.ITALIC, 10));
			panel_8.add(statusLabel, strings[4]);

			progress = new ProgressPanel();
			progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progress.getProgressBar().setBounds(10, 260, 348, 18);
			panel_8.add(progress.getProgressBar(), strings[34]);

			setSize(508, 375);
			pack();
			setLocationRelativeTo(null);

			if (Feature.TOUCH_SCREEN.isEnabled())
			{
				setAlwaysOnTop(true);
				toFront();
			}

		}
		catch (IllegalArgumentException | SecurityException se)
		{
			Log.logger.error(se.getMessage());
			Log.logger.info(strings[14]);
			System.exit(0);
		}

	}

	@Override
	public boolean onKeyEvent(KeyEvent keyEvent)
	{
		return true;
	}

	private static final String strings[];
	// Decodes the string table: two encoded sources, each split into length-prefixed chunks
	static
	{
		final String[] decoded = new String[50];
		int n = 0;
		String str = "";
		int length = "".length();
		char c = '-';
		int m = -1;
		if (length == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; resourceLoader = new ResourceLocator(); } else
		outer: while (true)
		{
			int j = 34;
			m++;
			String chunk = str.substring(m, m + c);
			int k = -1;
			while (true)
			{
				char[] a0 = chunk.toCharArray();
				int l = 0;
				do
				{
					int mask;
					switch (l % 7)
					{
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 7;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 20;
						break;
					case 4:
						mask = 89;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 113;
						break;
					}
					a0[l] ^= j ^ mask;
					l++;
				}
				while (l < a0.length);
				String value = new String(a0).intern();
				switch (k)
				{
				case 0:
					decoded[n++] = value;
					if ((m += c) < length)
					{
						c = str.charAt(m);
						break;
					}
					strings = decoded;
					resourceLoader = new ResourceLocator();
					break outer;
				default:
					decoded[n++] = value;
					if ((m += c) < length)
					{
						c = str.charAt(m);
						continue outer;
					}
					str = "";
					length = "".length();
					c = '\u0002';
					m = -1;
					break;
				}
				j = 92;
				m++;
				chunk = str.substring(m, m + c);
				k = 0;
			}
		}
	}

}
