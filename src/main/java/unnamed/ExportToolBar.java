package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ExportToolBar extends BasePanel2 {
	
    private static final long serialVersionUID = 1L;
	private JButton runButton;
	private JButton stopButton;
	private JButton exportButton;
	private JButton cancelButton;
    private JButton printButton;
	private JButton csvButton;
	private JButton scanFolderButton;
    private JButton resultsFolderButton;

    @NonNull
    private Account account;

	public ExportToolBar(AppHost parentFrame, int windowId, Account account) {
        super(parentFrame, windowId);
		this.account = Objects.requireNonNull(account);
		initControls();
	}
	
	@Override
	public final boolean initControls() {
		addRunButton();
		addStopButton();
		addExportButton();
		addConditionalButton();
		addPrintButton();
		addCsvButton();
		addScanFolderButton();
        addResultsFolderButton();
		
		return true;
	}
	
	private void addRunButton() {
	    List actionButtons = ButtonFactory.asList(new String[] {messages[3]});
		runButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, getLabelText(), null, null, new Messages(messages[4]), getButtonSize());

		runButton.addActionListener(e -> {
            Messages message = new Messages(messages[1]);
            Session2.getInstance().run(account, message);
        });
		add(runButton);
	}

	private void addStopButton() {
        List actionButtons = ButtonFactory.asList(new String[] {messages[12]});
        stopButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, getLabelText(), null, null, new Messages(messages[19]), getButtonSize());
		stopButton.addActionListener(e -> Session2.getInstance().stop(account));
		add(stopButton);
	}
	
	private void addExportButton() {
		if(!Feature.MSCREATOR.isEnabled()) return;

        List actionButtons = ButtonFactory.asList(new String[] {messages[2]});
        exportButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, "", null, null, new Messages(messages[17]), getButtonSize());

		exportButton.addActionListener((e) -> DockItem.export((ExportSource) account));
		add(exportButton);
	}
	
	private void addConditionalButton() {
		AppContext4 context = AppContext4.getInstance();
		
		if(context == null) return;
		if(!context.isPrivileged() && !Feature.MSCREATOR.isEnabled()) return;

        List actionButtons = ButtonFactory.asList(new String[] {messages[7]});
        exportButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, "", null, null, new Messages(messages[14]), getButtonSize());

		exportButton.addActionListener((e) -> account.open());

		add(exportButton);
	}

    private void addPrintButton() {
		add(new JToolBar.Separator());

        List actionButtons = ButtonFactory.asList(new String[] {messages[15]});
        printButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, getLabelText(), null, null, new Messages(messages[11]), getButtonSize());

        printButton.addActionListener((e) -> {
			ButtonDialog buttonDialog = account.createDialog();
			getHost().show(buttonDialog);
		});
        add(printButton);
    }
	
	private void addCsvButton() {
		DockItem dockItem = account.getContext().getDockItem();

		if(dockItem == null) return;

        Messages message = new Messages(messages[8]);

        List actionButtons = ButtonFactory.asList(new String[] {messages[13]});
        csvButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, getLabelText(), null, null, message, getButtonSize());

		csvButton.addActionListener(l -> exportCsv(dockItem, message));
		add(csvButton);
	}

    private void addResultsFolderButton() {
        Messages message = new Messages(messages[6]);

        List actionButtons = ButtonFactory.asList(new String[] {messages[10]});
        resultsFolderButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, "", null, null, message, getButtonSize());

        String xdir = account != null ? account.getFolder(false)
                .resolve(messages[0]).toAbsolutePath().toString() : "";

        resultsFolderButton.addActionListener((e) -> CollectionUtil.execute(messages[9], new String[] {ConfigKey.FOLDER_OUTPUT_PATH.getValue(), xdir}));

        boolean enabled = !DebugFlags.isEnabled() && Feature.MSCREATOR_SCAN.isEnabled();
        resultsFolderButton.setEnabled(enabled);

        add(resultsFolderButton);
    }

	private void addScanFolderButton() {
        add(new JToolBar.Separator());

        Messages message = new Messages(messages[18]);

        List actionButtons = ButtonFactory.asList(new String[] {messages[16]});
        scanFolderButton = ButtonFactory.createButton(Messages.DEFAULT, actionButtons, "", null, null, message, getButtonSize());

        String dir = account != null ? account.getFolder(true)
                .toAbsolutePath().toString() : "";

		scanFolderButton.addActionListener((e) -> CollectionUtil.execute(messages[5], new String[] {ConfigKey.FOLDER_OUTPUT_PATH.getValue(), dir}));

        boolean b = !DebugFlags.isEnabled() && Feature.MSCREATOR_SCAN.isEnabled();
		scanFolderButton.setEnabled(b);

		add(scanFolderButton);
	}
	
	public static void exportCsv(DockItem dockItem, Messages message) {
		SaveExporter.exportToFile(ExportFormat.CSV, dockItem, message);
	}

	private static final String[] messages;

	// Decodes the encoded string table in two blocks, each chunk prefixed by its length.
	static {
		String[] decoded = new String[20];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		int chunkLength = '\u0004';
		int offset = -1;
		int key = 48;
		boolean lastBlock = false;
		while (encodedLength > 0) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 108;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 69;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = ""
					.length();
			chunkLength = ')';
			offset = -1;
			key = 50;
			lastBlock = true;
		}
		messages = decoded;
		messages[0] = "results";
		messages[2] = "/images/export.png";
		messages[3] = "/images/run.png";
		messages[5] = "xdg-open";
		messages[7] = "/images/open.png";
		messages[9] = "xdg-open";
		messages[10] = "/images/results_folder.png";
		messages[12] = "/images/stop.png";
		messages[13] = "/images/csv.png";
		messages[15] = "/images/print.png";
		messages[16] = "/images/scan_folder.png";
	}
}
