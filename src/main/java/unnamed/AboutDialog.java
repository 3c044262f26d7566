/*
 * Builds a fixed-size modal dialog that shows information about the running application. It lays
 * out labels at absolute positions: title, subtitle, details and version from the session's
 * Transforms; section name; entry and destination folders; user name; support and website link
 * labels; and a build line under a logo. The constructor registers the dialog with the Controller
 * as a key handler, and dispose removes it again; Escape also leads to dispose. All font names,
 * message keys and link texts come from the static strings table, which the static initializer
 * fills when the class loads, before any constructor or static method runs. openBrowserUrl fills a
 * format template with a URL and the encoded name and version, then opens the result through
 * Desktop.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler {

	/**
	 * Set in the constructor and dereferenced there at once, so a null Controller throws before
	 * the dialog is built; dispose uses it to unregister.
	 */
	private Controller registry = null;

	private static final long serialVersionUID = -1544412928926339905L;
	private Session store;
	Window owner = null;

	/**
	 * Field initializers run before the constructor body, so this method reference already exists
	 * when it is bound to Escape below.
	 */
	ActionListener escapeAction = this::closeDialog;


	/**
	 * Create the dialog.
	 */
	public AboutDialog(final Controller registry, final Window owner, final Session session) {
		
		// APPLICATION_MODAL means setVisible(true) blocks the caller until the dialog is disposed.
		super(owner, ModalityType.APPLICATION_MODAL);

		this.registry = registry;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Paired with removeKeyHandler in dispose, so the Controller does not keep a handler after
		// the dialog closes.
		this.registry.addKeyHandler(this);
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires the action whichever component inside the dialog has focus.
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		addComponentListener(new FrameVisibilityAdapter(this));
		this.owner = owner;
		
		setResizable(false);
		
		setTitle(Messages2.translate(strings[7]) );
		
		store = session;
		
		// With a null layout every child needs explicit bounds. The outer size 552x395 set below
		// must contain the info panel (y 102 plus height 256 gives 358) and the logo panel above
		// it.
		getContentPane().setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBackground(UIManager.getColor(strings[19]));
		panel.setBounds(10, 102, 528, 256);
		panel.setLayout(null);
		
		getContentPane().add(panel);
		
		// When no Transforms is available, the header rows, section row and entry-folder row are
		// skipped and only a warning is logged; the remaining labels are still built.
		Transforms t = Session2.getInstance().getTransforms();

		if ( t != null ) {
			addInfoLabels(panel, t);
		} else {
			Log.logger.warn(strings[5]);
		}
		
		Transforms d = Session2.getInstance().getTransforms();
		
		// The returned Path is dereferenced straight away, so a null destination folder would
		// throw a NullPointerException here.
		final Path destinationFolder = store.getDestinationFolder( d, false );
		JLabel pathLabel = new JLabel(destinationFolder.toString());
		pathLabel.setToolTipText(destinationFolder.toString());
		Bindings.bindPath(this, pathLabel, destinationFolder);
		pathLabel.setFont(new Font(strings[8], Font.PLAIN, 10));
		// Value column starts at x 62; this row lines up with the caption that addInfoLabels
		// places at y 205.
		pathLabel.setBounds(62, 205, 342, 14);
		panel.add(pathLabel);
		
		JLabel destinationFileLabel = new JLabel(Messages2.translate(strings[20]));
		destinationFileLabel.setBounds(10, 116, 56, 14);
		panel.add(destinationFileLabel);
		destinationFileLabel.setFont(new Font(strings[8], Font.PLAIN, 10));
		
		JLabel lblNewLabel = new JLabel((String) null);
		lblNewLabel.setBounds(62, 116, 342, 14);
		panel.add(lblNewLabel);
		lblNewLabel.setFont(new Font(strings[8], Font.PLAIN, 10));
		
		JLabel lblUserLabel = new JLabel(Messages2.translate(strings[14]));
		lblUserLabel.setFont(new Font(strings[8], Font.PLAIN, 10));
		
		lblUserLabel.setBounds(10, 133, 56, 14);
		panel.add(lblUserLabel);
		
		JLabel lblSupport = new JLabel(Messages2.translate(strings[13]));
		lblSupport.setFont(new Font(strings[8], Font.PLAIN, 10));
		lblSupport.setBounds(10, 150, 95, 14);
		panel.add(lblSupport);
		
		// Link labels use the link color and an italic font; their clicks are handled by the
		// attached listeners.
		final String supportLink = strings[11];
		JLabel lblSupportEmail = new JLabel(supportLink);
		lblSupportEmail.addMouseListener(new SupportLinkListener(this, supportLink));
		lblSupportEmail.setForeground(Bindings.getLinkColor());
		lblSupportEmail.setFont(new Font(strings[8], Font.ITALIC, 10));
		lblSupportEmail.setBounds(98, 150, 112, 14);
		panel.add(lblSupportEmail);
		
		JLabel lblWebsite = new JLabel(Messages2.translate(strings[3]));
		lblWebsite.setFont(new Font(strings[8], Font.PLAIN, 10));
		lblWebsite.setBounds(10, 223, 95, 14);
		panel.add(lblWebsite);
		
		final String websiteLink = strings[0];
		JLabel label_2 = new JLabel(websiteLink);
		label_2.addMouseListener(new WebsiteLinkListener(this, websiteLink));
		label_2.setForeground(Bindings.getLinkColor());
		label_2.setFont(new Font(strings[8], Font.ITALIC, 10));
		label_2.setBounds(98, 223, 112, 14);
		panel.add(label_2);
		
		JLabel label_3 = new JLabel(store.getSettings().getUser().getName());
		label_3.setFont(new Font(strings[8], Font.PLAIN, 10));
		label_3.setBounds(62, 133, 342, 14);
		panel.add(label_3);
		
		JPanel icon = new JPanel();
		icon.setBorder(null);
		icon.setBounds(10, 11, 528, 92);
		getContentPane().add(icon);
		icon.setLayout(null);

		JLabel buildInfoLabel;
		buildInfoLabel = new JLabel();
		// Concatenates the translated prefix, the version, a space and the build number, and
		// right-aligns the result.
		buildInfoLabel.setText( Messages2.translate(strings[12] ) + BuildInfo.getVersion() + " " + BuildInfo.getBuild() );
		buildInfoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		buildInfoLabel.setFont(new Font(strings[9], Font.PLAIN, 10));
		// Spans y 68 to 92, so it overlaps the bottom 4 pixels of the logo label, which covers y 0
		// to 72.
		buildInfoLabel.setBounds(32, 68, 486, 24);
		icon.add(buildInfoLabel);
		
		JLabel lblNewLabel_1 = new JLabel("");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setIcon(ResourceLocator.getLogoIcon(false));
		lblNewLabel_1.setBounds(0, 0, 528, 72);
		icon.add(lblNewLabel_1);
		
		setSize(552,395);
		
		setLocationRelativeTo(owner);
		
	
	}

	/**
	 * Stacks four centered header rows by adding 20 to i each time, which places them at y 8, 28,
	 * 48 and 68. Each row is 18 high, leaving a 2-pixel gap. The caption rows that follow sit at
	 * fixed y values.
	 */
	private void addInfoLabels(JPanel panel, Transforms transparms) {
		int i;
		JLabel lblInfop23 = new JLabel(transparms.getTitle());
		lblInfop23.setHorizontalAlignment(SwingConstants.CENTER);
		i = 0;
		lblInfop23.setFont(new Font(strings[21], Font.BOLD, 14));
		lblInfop23.setBounds(10, 8 + i, 528, 18);
		panel.add(lblInfop23);
		
		JLabel lblInfop24 = new JLabel(transparms.getSubtitle());
		lblInfop24.setHorizontalAlignment(SwingConstants.CENTER);
		i += 20;
		lblInfop24.setFont(new Font(strings[9], Font.BOLD, 14));
		lblInfop24.setBounds(10, 8 + i, 528, 18);
		panel.add(lblInfop24);
		
		JLabel lblInfop25 = new JLabel(transparms.getDetails());
		lblInfop25.setHorizontalAlignment(SwingConstants.CENTER);
		i += 20;
		lblInfop25.setFont(new Font(strings[9], Font.BOLD, 14));
		lblInfop25.setBounds(10, 8 + i, 528, 18);
		panel.add(lblInfop25);
		
		JLabel lblVersionLabel = new JLabel(Messages2.translate(strings[16]) + strings[18] + transparms.getVersion() );
		lblVersionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		i += 20;
		lblVersionLabel.setFont(new Font(strings[9], Font.BOLD, 14));
		lblVersionLabel.setBounds(10, 8 + i, 528, 18);
		panel.add(lblVersionLabel);
		
		
		JLabel lblSelectedDataSection = new JLabel(Messages2.translate(strings[17]));
		lblSelectedDataSection.setFont(new Font(strings[6], Font.PLAIN, 10));
		lblSelectedDataSection.setBounds(10, 178, 56, 14);
		panel.add(lblSelectedDataSection);
		
		JLabel lblEntryLabel = new JLabel(Messages2.translate(strings[4]));
		lblEntryLabel.setFont(new Font(strings[8], Font.PLAIN, 10));
		lblEntryLabel.setBounds(10, 191, 56, 14);
		panel.add(lblEntryLabel);
		
		JLabel label = new JLabel(Messages2.translate(strings[15]));
		label.setFont(new Font(strings[8], Font.PLAIN, 10));
		label.setBounds(10, 205, 56, 14);
		panel.add(label);
		
		JLabel lblSectionLabel = new JLabel(store.getSectionName());
		lblSectionLabel.setFont(new Font(strings[8], Font.PLAIN, 10));
		lblSectionLabel.setBounds(62, 178, 276, 14);
		panel.add(lblSectionLabel);
		
		
		// Dereferenced at once, so a null entry folder throws a NullPointerException here.
		final Path entryFolder = transparms.getEntryFolder();
		JLabel lblEntryLabel2 = new JLabel(entryFolder.toString());
		lblEntryLabel2.setToolTipText(entryFolder.toString());
		Bindings.bindPath(this, lblEntryLabel2, entryFolder);
		lblEntryLabel2.setFont(new Font(strings[8], Font.PLAIN, 10));
		lblEntryLabel2.setBounds(62, 191, 342, 14);
		panel.add(lblEntryLabel2);
	}
	
	private final static String[] strings;
	/**
	 * Returns without opening anything when Desktop is unsupported or cannot BROWSE. A formatted
	 * target that is not a valid URI raises URISyntaxException from the URI constructor.
	 */
	public static void openBrowserUrl(final String url, final String appname, final String appversion) throws IOException, URISyntaxException {
		
		String target = String.format(strings[1], url, encodeParam(appname), encodeParam(appversion));
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
		}

		if ((desktop != null) && desktop.isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI(target));
		}
	}

	/**
	 * Wraps the checked UnsupportedEncodingException in a RuntimeException so callers do not have
	 * to declare it.
	 */
	private final static String encodeParam(final String value) {
		
		try {
			return URLEncoder.encode(value, strings[2]).replace("", strings[10]);
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void dispose() {
		// Unregisters before the window is released. This runs both for the Escape action and for
		// the window close button, because DISPOSE_ON_CLOSE calls dispose.
		registry.removeKeyHandler(this);
		super.dispose();
	}	
	
    @Override
	public boolean handleKeyEvent(final KeyEvent keyEvent) {
		// Returns true for every event it receives, regardless of key or state.
		return true;
	}
    
    private void closeDialog(ActionEvent e) {
    	dispose();
    }

	// decodes the string table, read in two parts of length-prefixed chunks
	static {
		
   		// All 22 slots are prefilled so that any index the loop never writes is non-null. The loop
   		// reads one data part as chunks: the first chunk length is the initial chunkLength, and
   		// each later length is the char that follows the previous chunk. Because pos starts at -1
   		// and is incremented on entry, the first substring starts at 0 and later iterations step
   		// past the length char. When a part is used up, the loop switches to the second part with
   		// key 60 and a first length of 30; part being 0 stops it after that second part.
   		String[] decoded = new String[22];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		
		String data = "";
		int dataLength = data.length();
		int pos = -1;
		char chunkLength = 20;
		int key = 69;
		int part = -1;
		
		while (dataLength > 0) {
			pos += 1;
			
			String chunk = data.substring(pos, pos + chunkLength);
			
			char[] chars = chunk.toCharArray();
			int length = chars.length;
			int i = 0;
			
			do {
				int mask;
				// The mask repeats every 7 positions within a chunk; each char is XORed with the
				// key and the mask for its position.
				switch(i%7) {
				case 0: mask = 0x60; break;
				case 1: mask = 0x41; break;
				case 2: mask = 0x36; break;
				case 3: mask = 0x61; break;
				case 4: mask = 0x22; break;
				case 5: mask = 0x78; break;
				default: mask = 0x29;
				}
				chars[i] ^= key ^ mask;
				i++;
			} while (length > i);
			
			// Interning makes equal decoded values share one String instance.
			String value = new String(chars).intern();
			
			decoded[count++] = value;
			pos += chunkLength;
			
			if(pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			
			if (part == 0) {
				break;
			}
			
			pos = -1; key = 60; data = ""; dataLength = data.length(); chunkLength = 30;
			part = 0;
		}
		
		// The static final array is assigned only here, after decoding finishes, and every other
		// read of strings in the class goes through it.
		strings = decoded;
			
	}		

}
