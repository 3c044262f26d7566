/*
 * Builds a Swing panel of sliders for quality level, texture detail, two cache size limits and a
 * 3D scale, plus Save and Reset buttons. The constructor calls buildPanel, which creates two
 * QualitySettings from the hardware. draftOptions is rewritten and applied by a shared listener on
 * each slider event, while options changes only on Save or Reset, which also write it to a file in
 * the project's data directory. Cache size changes are also stored through CacheSizes and refresh
 * the model at once and again two seconds later. Reset loads the defaults and then moves the
 * sliders while an updating flag keeps the shared listener from reacting.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A panel for editing quality parameters.
 */
public class ExportPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the controller, which gives both the project data directory and the model whose
     * layers and viewers the listeners update.
     */
    @NonNull
    protected final AppHost host;

    private SliderField levelCombo;
    private SliderField detailCombo;
    private SliderField leftSpinner;
    private SliderField rightSpinner;
    private SliderField scaleSpinner;
    private JButton exportButton;
    private JButton resetButton;
    /**
     * Holds the values being edited; each slider event overwrites it from the current slider
     * positions and applies it, so it always mirrors the sliders.
     */
    QualitySettings draftOptions;
    /**
     * Holds the values last saved; it changes only in the Save and Reset handlers, each of which
     * writes it to the settings file.
     */
    QualitySettings options;

    /**
     * Create a new instance.
     *
     * @param host an application host
     */
    public ExportPanel(@NonNull AppHost host) {
        this.host = Objects.requireNonNull(host);
        buildPanel();
    }

    public final JPanel buildPanel() {
        // Entry 4 of the string table is set to "quality.txt" in the static block, so this
        // resolves that name inside the project data directory; the same File is used by both
        // button handlers.
        final File file = host.getController().getProject().getDataDir().resolve(lookupStrings[4]).toFile();

        final int mode = AppSession.getMode();
        options = QualitySettings.createFromHardware();
        draftOptions = QualitySettings.createFromHardware();

        String[] labels = {Quality.NONE.getLabel().toString(),
                Quality.MEDIUM.getLabel().toString(), Quality.HIGH.getLabel().toString()};

        // Trims the level choices to those at or below the low-memory cap, e.g. a cap with ordinal
        // 1 keeps labels 0..1, the NONE and MEDIUM labels.
        if (QualitySettings.lowMemoryQuality.ordinal() < Quality.HIGH.ordinal()) {
            labels = Arrays.copyOfRange(labels, 0, QualitySettings.lowMemoryQuality.ordinal() + 1);
        }

        levelCombo = new SliderField(Messages2.get(lookupStrings[9]), labels, options.getQuality().ordinal());

        labels = new String[]{Messages2.get(lookupStrings[11]),
                Messages2.get(lookupStrings[7]), Messages2.get(lookupStrings[1])};
        // The texture detail choices are trimmed the same way, keeping indexes 0 through the
        // low-memory texture cap's ordinal.
        if (QualitySettings.lowMemoryTexture.ordinal() < Detail.MEDIUM.ordinal()) {
            labels = Arrays.copyOfRange(labels, 0, QualitySettings.lowMemoryTexture.ordinal() + 1);
        }

        detailCombo = new SliderField(Messages2.get(lookupStrings[12]),
                labels, options.getTextureDetail().ordinal());
        // Both cache sliders range from 1 to Layer.maxValue and start from the stored sizes, with
        // false selecting the left size and true the right one in both getSize and setSize.
        leftSpinner = new SliderField(Messages2.get(lookupStrings[3]), 1, Layer.maxValue, CacheSizes.getSize(false));
        rightSpinner = new SliderField(Messages2.get(lookupStrings[0]), 1, Layer.maxValue, CacheSizes.getSize(true));
        // The scale slider runs from 1 to 15 and starts at 15.
        scaleSpinner = new SliderField(Messages2.get(lookupStrings[5]), 1, 15, 15);

        // Set only by the Reset handler while it moves sliders, so the shared listener ignores the
        // events those moves cause.
        final AtomicBoolean updating = new AtomicBoolean(false);

        leftSpinner.setEnabled(detailCombo.getValue() > 1);
        rightSpinner.setEnabled(detailCombo.getValue() > 0);

        exportButton = new JButton(Messages.format(lookupStrings[8], new Object[0]));
        exportButton.setToolTipText(lookupStrings[10]);
        resetButton = new JButton(Messages.format(lookupStrings[6], new Object[0]));
        resetButton.setToolTipText(lookupStrings[2]);

        final ActionListener listener = (ActionEvent event) -> {
            if (updating.get()) {
                return;
            }

            draftOptions.assign(
                    Quality.fromIndex(levelCombo.getValue()),
                    Detail.fromIndex(detailCombo.getValue()),
                    false, leftSpinner.getValue(), rightSpinner.getValue());

            // The cache sliders depend on the detail index: the left one is enabled when it is
            // above 0 and the right one when it is above 1, e.g. index 1 enables only the left
            // slider.
            final Integer detail = detailCombo.getValue();

            leftSpinner.setEnabled(detail > 0);
            rightSpinner.setEnabled(detail > 1);

            boolean rebuildNeeded = false;

            // Only a change to one of the two cache sliders stores the new size and asks for a
            // rebuild; level and detail changes just reapply the draft.
            if (event.getSource() == leftSpinner) {
                rebuildNeeded = true;
                CacheSizes.setSize(false, leftSpinner.getValue());
            }

            if (event.getSource() == rightSpinner) {
                rebuildNeeded = true;
                CacheSizes.setSize(true, rightSpinner.getValue());
            }

            // A scale change is pushed straight to each VIEW3D layer, and each is marked not
            // dirty; it does not request a rebuild.
            if (event.getSource() == scaleSpinner) {
                for (final Component2 kc : getModel().getLayers(LayerType.VIEW3D)) {
                    kc.setScale(scaleSpinner.getValue());
                    kc.setDirty(false);
                }
            }

            if (rebuildNeeded) {
                // Refreshes the model now and once more after 2000 ms through a non-repeating
                // Swing timer, which runs on the event dispatch thread.
                final Runnable runnable = getModel()::refresh;
                getModel().refresh();

                final Timer timer = new Timer(2000, (ActionEvent event1) -> runnable.run());
                timer.setRepeats(false);
                timer.start();
            }

            refreshItems(draftOptions);
            exportButton.setEnabled(canExport());
        };
        levelCombo.addActionListener(listener);
        detailCombo.addActionListener(listener);
        leftSpinner.addActionListener(listener);
        rightSpinner.addActionListener(listener);
        scaleSpinner.addActionListener(listener);

        // Save commits the draft into options before writing, so the file holds exactly the values
        // last applied from the sliders.
        exportButton.addActionListener((event) -> {
            options.copyFrom(draftOptions);
            saveOptions(options, file);
        });
        resetButton.addActionListener((event) -> {
            // Reset copies the defaults into both settings objects so draft and saved values
            // agree, applies and saves them, then moves the sliders to match.
            final QualitySettings p = QualitySettings.getDefaultSettings();
            options.copyFrom(p);
            draftOptions.copyFrom(p);
            refreshItems(draftOptions);
            saveOptions(options, file);

            try {
                // The flag is cleared in finally so that an exception while moving sliders cannot
                // leave the shared listener ignoring every later event.
                updating.set(true);
                detailCombo.setSliderOnly(options.getTextureDetail().ordinal());
                levelCombo.setSliderOnly(options.getQuality().ordinal());
                leftSpinner.setValue(options.primaryLimit);
                rightSpinner.setSliderOnly(options.secondaryLimit);
            } finally {
                updating.set(false);
            }
        });

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // With overridden settings no controls are added; the panel is disabled and shows only the
        // message label, as it also does after the controls when mode is not 0.
        if (!QualitySettings.isOverridden()) {
            add(levelCombo);
            add(detailCombo);
            add(leftSpinner);
            add(rightSpinner);
            add(exportButton);
            add(resetButton);
            exportButton.setEnabled(canExport());
            addComponentListener(new ComponentResizeListener(this));
            if (mode == 0) return this;
        }

        setEnabled(false);

        add(new JLabel(lookupStrings[13]));
        return this;
    }

    private boolean canExport() {
        return true;
    }

    @Override
    public void doLayout() {
        // Each slider is laid out before the panel's own layout pass, including the scale slider.
        detailCombo.doLayout();
        levelCombo.doLayout();
        leftSpinner.doLayout();
        rightSpinner.doLayout();
        scaleSpinner.doLayout();
        super.doLayout();
    }

    @NonNull
    private Controller getModel() {
        return host.getController();
    }

    /**
     * Save settings.
     */
    private void saveOptions(QualitySettings p, File file) {

        try {

            // try-with-resources closes the writer even if writeSettings throws; a file that
            // cannot be opened throws FileNotFoundException, an IOException.
            try (PrintWriter writer = new PrintWriter(file)) {
                p.writeSettings(writer);
            }
        } catch (IOException ex) {
            // Write failures are logged at debug level and not rethrown, so the handlers carry on
            // and the in-memory settings stay as set.
            Log.logger.debug(lookupStrings[14]);
            Log.logger.debug(Log.describe(ex));
        }
    }

    private void refreshItems(QualitySettings p) {
        // Applies the given settings and then marks each viewer from the controller as selected.
        p.applySettings(true);

        for (final Component2 kc : getModel().getViewers()) {
            kc.setSelected(true);
        }
    }

    /**
     * Indexed string table filled once when the class loads and read by index throughout
     * buildPanel and saveOptions.
     */
    private static final String[] lookupStrings;

    // Decodes the panel's strings.
    static {
        String[] strings = new String[15];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunk = 43;
        int key = 53;
        boolean secondPart = false;
        int pos = -1;

        while (dataLength > 0) {
            pos++;
            // Each pass takes the next chunk of the data string and turns it into one table entry.
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                // Each char is XORed with the key combined with a mask that cycles through seven
                // values by position.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            pos += chunk;
            if (pos < dataLength) {
                // The char right after a chunk gives the length of the next chunk.
                chunk = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // When the first data string is used up, decoding moves to a second one with its own
            // key and first chunk length, and stops once that one ends.
            data = "";
            dataLength = data.length();
            chunk = 40;
            pos = -1;
            key = 47;
            secondPart = true;
        }
        lookupStrings = strings;
        // These three entries are set to literal values after decoding and override whatever was
        // decoded there.
        lookupStrings[4] = "quality.txt";
        lookupStrings[6] = "Reset";
        lookupStrings[8] = "Save";
    }
}
