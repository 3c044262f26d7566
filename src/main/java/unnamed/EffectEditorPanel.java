package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * <p>
 * Panel used to edit a single {@link Controller}
 * </p>
 * <p>
 * This panel allows a user to adjust the effect intensity/radius, and color of a Effect.
 * </p>
 */
public class EffectEditorPanel extends JPanel {

    private static final long serialVersionUID = -6616527905946889856L;

    /**
     * The edited {@link Controller}
     */
    private Controller effect;


    /**
     * Internal {@link EffectSettings} get field
     */
    private EffectSettings settings = new EffectSettings();

    /**
     * The preset history
     */
    private PresetHistory presetHistory = new PresetHistory();

    /**
     * Button used for color changing
     */
    private JButton  colorButton;
    private JSlider  opacitySlider;
    private JSlider  sizeSlider;
    private JCheckBox enabledBox;
    private JComboBox<EffectPreset> presetBox;

    /**
     * The color chooser
     */
    private JColorChooser colorChooser;

    /**
     * If we're in update mode, avoids circular event calls
     */
    private boolean updating = false;

    public static final int MAX_SIZE = 50;
    public static final double FACTOR = 0.2;

    private List<EffectPreset> presets = CollectionUtil.listOf(
        settings, BlurSize.SMALL, BlurSize.MEDIUM, BlurSize.POWERFUL
    );


    private static final String[] strings;

    static {
        // Decodes the encrypted string table chunk by chunk
        final String[] decoded = new String[30];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '.';
        int pos = -1;
        if (dataLength == 0) strings = decoded; else
        decode: while (true) {
            int key = 16;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 114;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 82;
                            break;
                        case 3:
                            mask = 127;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 30;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                final String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue decode;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 71;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings[10] = "factor";
    }


    public EffectEditorPanel(final AppHost host) {

        this.effect = host.getController();
        this.setLayout(new LayoutBuilder()

            .layout(EffectEditorPanel.strings[28])
            .columns(EffectEditorPanel.strings[11])
            .rows(EffectEditorPanel.strings[18])

            .build()
        );
        this.add(this.createColorPanel());
        this.add(this.createPresetPanel());
        this.loadSettings();
    }

    private JPanel createColorPanel() {

        final ActionListener onPrimary = (e) -> {
            final Color c = this.colorChooser.getColor();
            if (c != null) {
                this.applyColor(c, true);
            }
        };
        final ActionListener onSecondary = (e) -> {
            Log.logger.info(EffectEditorPanel.strings[16]);
        };
        final JPanel colorPanel = new JPanel();
        colorPanel.setLayout(new LayoutBuilder()

            .layout(EffectEditorPanel.strings[21])
            .columns(EffectEditorPanel.strings[1])
            .rows(EffectEditorPanel.strings[12])

            .build()
        );
        final JLabel colorLabel = new JLabel(Messages2.get(EffectEditorPanel.strings[26]));
        colorLabel.setToolTipText(Messages2.get(EffectEditorPanel.strings[22]));
        colorPanel.add(colorLabel);
        this.colorChooser = DisplayState.createColorChooser();
        this.colorButton = new JButton();
        this.colorButton.setPreferredSize(new Dimension(60, 25));
        this.colorButton.setToolTipText(Messages2.get(EffectEditorPanel.strings[20]));
        this.colorButton.setVisible(true);
        this.colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
        this.colorButton.setMargin(new Insets(0, 0, 0, 0));
        this.colorButton.setFocusPainted(false);
        this.colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.colorButton.addActionListener((e) -> JColorChooser.createDialog(this, Messages2.get(EffectEditorPanel.strings[25]), true, this.colorChooser, onPrimary, onSecondary)
            .setVisible(true));
        colorPanel.add(this.colorButton);
        return colorPanel;
    }

    private JPanel createPresetPanel() {

        final JPanel presetPanel = new JPanel();
        presetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(EffectEditorPanel.strings[14]),
                TitledBorder.LEADING, TitledBorder.TOP, null, null));
        presetPanel.setLayout(new MigLayout("", EffectEditorPanel.strings[9], EffectEditorPanel.strings[19]));
        /*
         * Preset configuration
         */
        final JLabel presetLabel = new JLabel(Messages2.get(EffectEditorPanel.strings[27]));
        presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        presetPanel.add(presetLabel, EffectEditorPanel.strings[6]);
        this.presetBox = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(this.presets)));
        presetPanel.add(this.presetBox, EffectEditorPanel.strings[17]);
        final EffectPreset preset = new EffectSettings(
            this.effect.getEffectSize(), (int) (this.effect.getEffectOpacity() * 100), this.effect.isEffectEnabled()
        ).toPreset();
        this.presetHistory.add(preset);
        this.presetBox.setSelectedItem(preset);
        this.presetBox.addActionListener(this::onPresetSelected);
        /*
         * Opacity configuration
         */
        final JLabel opacityLabel = new JLabel(Messages2.get(EffectEditorPanel.strings[3]));
        opacityLabel.setToolTipText(Messages2.get(EffectEditorPanel.strings[8]));
        opacityLabel.setHorizontalAlignment(SwingConstants.LEFT);
        presetPanel.add(opacityLabel, EffectEditorPanel.strings[5]);
        this.opacitySlider = new JSlider(-100, 100);
        this.opacitySlider.setValue(0);
        SliderUtil.installSliderUiWithLabels(this.opacitySlider, (x) -> String.format(EffectEditorPanel.strings[15], x));
        this.opacitySlider.addChangeListener(e -> this.applyOpacity(this.opacitySlider.getValue(), true));
        presetPanel.add(this.opacitySlider, EffectEditorPanel.strings[29]);
        /*
         * Size Configuration
         */
        presetPanel.add(new JLabel(Messages2.get(EffectEditorPanel.strings[0])), EffectEditorPanel.strings[4]);
        this.sizeSlider = new JSlider(2, EffectEditorPanel.MAX_SIZE);
        SliderUtil.installSliderUiWithLabels(this.sizeSlider, (x) -> String.format(EffectEditorPanel.strings[2], x));
        this.sizeSlider.addChangeListener(e -> this.applySize(this.sizeSlider.getValue(), true));
        this.sizeSlider.setToolTipText(Messages2.get(EffectEditorPanel.strings[24]));
        presetPanel.add(this.sizeSlider, EffectEditorPanel.strings[13]);
        /*
         * Enabled Configuration
         */
        this.enabledBox = new JCheckBox(Messages2.get(EffectEditorPanel.strings[23]), this.effect.isEffectEnabled());
        this.enabledBox.addActionListener(e -> this.applyEnabled(this.enabledBox.isSelected(), true));
        presetPanel.add(this.enabledBox, EffectEditorPanel.strings[7]);
        return presetPanel;
    }

    private void onPresetSelected(final ActionEvent e) {

        this.applyPreset(this.presetBox.getItemAt(this.presetBox.getSelectedIndex()));
    }

    private void applyPreset(final EffectPreset preset) {

        if (this.updating) {
            return;
        }
        this.applyOpacity(preset.getOpacity(), true);
        this.applyFactor(preset.getFactor(), true);
        this.applySize(preset.getSize(), true);
    }

    private void applyOpacity(final int opacity, final boolean syncPreset) {

        if (!this.updating) {
            this.updating = true;
            final float o = opacity / 100F;
            this.settings.setOpacity(opacity);
            this.opacitySlider.setValue(opacity);
            if (syncPreset) {
                this.presetBox.setSelectedItem(this.settings.toPreset());
            }
            this.effect.setEffectOpacity(o, syncPreset);
            this.updating = false;
        }
    }

    private void applyFactor(final double factor, final boolean syncPreset) {

        if (!this.updating) {
            this.updating = true;
            this.effect.setEffectFactor(factor * EffectEditorPanel.FACTOR, syncPreset);
            this.updating = false;
        }
    }

    private void applyColor(final Color color, final boolean syncPreset) {

        this.colorButton.setBackground(color);
        if (!this.updating) {
            this.updating = true;
            this.effect.setEffectColor(color, syncPreset);
            this.updating = false;
        }
    }

    public static boolean isSupported(final String[] args) {

        return false;
    }

    private void applySize(final double value, final boolean syncPreset) {

        if (!this.updating) {
            this.updating = true;
            this.settings.setSize((int) value);
            this.sizeSlider.setValue((int) value);
            if (syncPreset) {
                this.presetBox.setSelectedItem(this.settings.toPreset());
            }
            this.effect.setEffectSize(value, syncPreset);
            this.updating = false;
        }
    }

    private void applyEnabled(final boolean state, final boolean syncPreset) {

        if (!this.updating) {
            this.updating = true;
            this.settings.setEnabled(state);
            this.enabledBox.setSelected(state);
            if (syncPreset) {
                this.presetBox.setSelectedItem(this.settings.toPreset());
            }
            this.effect.setEffectEnabled(state ? 1 : 0, syncPreset);
            this.updating = false;
        }
    }

    /**
     * Loads the initial settings based on the controller
     */
    public void loadSettings() {

        try {
            double value = 0;
            this.updating = true;
            value = (double) this.effect.getEffectProperties().get(EffectEditorPanel.strings[10]);
            this.effect.setEffectFactor(value, false);
            this.applyColor(this.effect.getEffectColor(), false);
            this.applySize(this.effect.getEffectSize(), false);
            this.applyEnabled(this.effect.isEffectEnabled(), false);
        }
        catch (final Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        finally {
            this.updating = false;
        }
        this.syncControls();
    }

    private void syncControls() {

        if (this.updating) {
            return;
        }
        this.updating = true;
        try {
            if (this.opacitySlider != null) {
                int op = (int) (this.effect.getEffectOpacity() * 100.0);
                this.opacitySlider.setValue(op);
                Color color = this.effect.getEffectColor();
                this.colorButton.setBackground(color);
                int s = (int) Math.round(this.effect.getEffectSize());
                this.sizeSlider.setValue(s);
                boolean en = this.effect.isEffectEnabled();
                this.enabledBox.setSelected(en);
            }
        }
        finally {
            this.updating = false;
        }
    }

    private double normalize(final int size, final int val) {

        if (RenderConfig.getMode() == RenderMode2.LEGACY) {
            // Legacy mode maps slider positions quadratically
            final double linear = (double) (val - 1) / (size - 1);
            final double offset = 0.0;
            return offset + linear * linear * (1.0 - offset);
        }
        return (double) (val - 1) / (size - 1);
    }

    private int scaleToSize(final int size, final double val) {

        if (RenderConfig.getMode() == RenderMode2.LEGACY) {
            final double offset = 0.0;
            return 1 + (int) CollectionUtil.clamp(Math.sqrt((val - offset) / (1.0 - offset)) * size, 0.0, 99.0);
        }
        int eFSize = (int) (1.0 + val * (size - 1));
        if (eFSize < 1) {
            eFSize = 1;
        }
        if (eFSize > size) {
            eFSize = size;
        }
        return eFSize;
    }
}
