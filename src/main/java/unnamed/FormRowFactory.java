package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import unnamed.Vec3;

public class FormRowFactory {

    public static int spacing;
    public static int doubleSpacing;
    public static Dimension thumbnailSize;
    public static Dimension windowSize;
    public static Dimension dialogSize;
    public static Dimension labelSize;
    public static Dimension toggleSize;
    public static Dimension contentSize;
    public static int defaultIndex;
    public static int textWidth;
    public static int rowHeight;
    public static int iconSize;
    public static int smallGap;
    private static final Insets labelInsets;
    private static final Insets noInsets;
    private static final Insets fieldInsets;
    private static final Insets trailingInsets;
    private static final int labelWidth = 58;
    private static final String fontName;
    private static final int fontSize = 11;
    static Color accentColor;
    private static final String[] strings;

    static {
        // Decodes the packed string table: two blocks, each a run of length-prefixed parts
        String[] decoded = new String[27];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001e';
        int offset = -1;
        int key = 23;
        boolean secondBlock = false;
        while (packedLength > 0) {
            offset++;
            String part = packed.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0005';
            offset = -1;
            key = 62;
            secondBlock = true;
        }
        strings = decoded;
        strings[6] = "panel.";
        strings[1] = "panel.";
        strings[12] = "field.";
        strings[26] = "label.";
        strings[22] = "label.";
        strings[4] = "button.";
        strings[25] = "labelButton.";
        strings[5] = "progress.";
        strings[10] = "toggle.";
        strings[24] = "toggle.";
        strings[16] = "selector.";
        strings[17] = "combo.";
        strings[20] = "spinner.";
        strings[23] = "area.";
        strings[13] = "scroll";
        strings[15] = "tablePanel";
        fontName = strings[14];
        spacing = 5;
        doubleSpacing = spacing * 2;
        thumbnailSize = new Dimension(150, 200);
        windowSize = new Dimension(600, 500);
        dialogSize = new Dimension(315, 445);
        contentSize = new Dimension(dialogSize.width, dialogSize.height - spacing);
        defaultIndex = 0;
        textWidth = 55;
        rowHeight = 23;
        iconSize = 22;
        smallGap = 8;
        labelInsets = new Insets(0, 2, 0, spacing);
        noInsets = new Insets(0, 0, 0, 0);
        fieldInsets = new Insets(spacing, 0, spacing, spacing);
        trailingInsets = new Insets(spacing, spacing, spacing, 0);
        accentColor = null;
    }

    public static JPanel createBoxedLabelRow(PropertyStore propertyStore, String key, String labelText) {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.X_AXIS));
        InfoLabel infoLabel = new InfoLabel(labelText, 2);
        infoLabel.setLabelFont(new Font(strings[7], 0, 11));
        infoLabel.setHorizontalTextPosition(2);
        jPanel.add(infoLabel);
        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        infoLabel.setBorder(BorderFactory.createCompoundBorder(infoLabel.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        propertyStore.put(strings[1] + key, jPanel);
        propertyStore.put(strings[22] + key, infoLabel);
        return jPanel;
    }

    public static JPanel createLabelPairRow(PropertyStore propertyStore, String key, String labelText) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        InfoLabel infoLabel = new InfoLabel(labelText, 2);
        infoLabel.setLabelFont(new Font(strings[14], 0, 11));
        infoLabel.setHorizontalTextPosition(2);
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(infoLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JLabel jLabel = new JLabel("", 2);
        jLabel.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel.setBorder(BorderFactory.createCompoundBorder(jLabel.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        jPanel.add(jLabel, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jLabel);
        propertyStore.put(strings[26] + key, infoLabel);
        return jPanel;
    }

    public static JPanel createLabelValueRow(PropertyStore propertyStore, String key, String labelText) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension((int)Math.round(87.0), rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        jLabel.setHorizontalTextPosition(2);
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JLabel valueLabel = new JLabel("", 2);
        valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
        valueLabel.setBorder(BorderFactory.createCompoundBorder(valueLabel.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        jPanel.add(valueLabel, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, valueLabel);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static JPanel createLabelledWidgetRow(PropertyStore propertyStore, String key, String labelText, ProgressPanel progressPanel) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        ProgressPanel widget = progressPanel != null ? progressPanel : new ProgressPanel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = widget.getLabel();
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(Math.round(174.0f), rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        jLabel.setHorizontalTextPosition(4);
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        jPanel.add(widget.getProgressBar(), cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(2);
        jPanel.add(widget.getCancelButton(), cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[5] + key, widget);
        propertyStore.put(strings[26] + key, jLabel);
        propertyStore.put(strings[4] + key, widget.getCancelButton());
        return jPanel;
    }

    public static JPanel createTextFieldRow(AppContext4 appContext4, PropertyStore propertyStore, String key, String labelText, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        jLabel.setMaximumSize(jLabel.getPreferredSize());
        jLabel.setHorizontalTextPosition(2);
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JTextField jTextField = FormRowFactory.createTextField(appContext4, true, false, interactive, 11, null);
        jPanel.add(jTextField, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jTextField);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static JPanel createSelectorRow(AppContext4 appContext4, PropertyStore propertyStore, String key, String labelText, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        jLabel.setHorizontalTextPosition(2);
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        BaseToolPanel baseToolPanel = new BaseToolPanel(Messages.text, false, ItemFactory.POSITION3, EditMode.ENABLED, null);
        jPanel.add(baseToolPanel, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[16] + key, baseToolPanel);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static JTextField createTextField(AppContext4 appContext4, boolean withFocusListener, boolean editable, boolean withMenu, int alignment, Font font) {
        JTextField jTextField = new JTextField(15);
        if (withFocusListener) {
            jTextField.addFocusListener(new FieldFocusListener(jTextField));
        }
        jTextField.setHorizontalAlignment(alignment);
        if (font != null) {
            jTextField.setFont(font != null ? font : new Font(strings[14], 1, 12));
        }
        jTextField.setBorder(BorderFactory.createCompoundBorder(jTextField.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        jTextField.setEditable(editable);
        if (withMenu) {
            new ClipboardMenus(jTextField, Messages2.get(strings[11]), "");
        }
        return jTextField;
    }

    public static JPanel createTextFieldWithButtonRow(PropertyStore propertyStore, String key, String labelText, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JTextField jTextField = FormRowFactory.createTextField(AppContext4.getCurrent(), false, false, interactive, 11, null);
        jPanel.add(jTextField, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(2);
        JButton jButton = new JButton("");
        jButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        jButton.setMinimumSize(jButton.getPreferredSize());
        jButton.setMaximumSize(jButton.getPreferredSize());
        jButton.setVisible(false);
        jPanel.add(jButton, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jTextField);
        propertyStore.put(strings[26] + key, jLabel);
        propertyStore.put(strings[4] + key, jButton);
        return jPanel;
    }

    public static JPanel createToggleFieldRow(PropertyStore propertyStore, String key, String labelText, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JTextField jTextField = FormRowFactory.createTextField(AppContext4.getCurrent(), interactive, false, interactive, 11, null);
        jPanel.add(jTextField, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(2);
        JToggleButton jToggleButton = new JToggleButton("");
        jToggleButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        jToggleButton.setMinimumSize(jToggleButton.getPreferredSize());
        jToggleButton.setMaximumSize(jToggleButton.getPreferredSize());
        jToggleButton.setVisible(false);
        jPanel.add(jToggleButton, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jTextField);
        propertyStore.put(strings[26] + key, jLabel);
        propertyStore.put(strings[4] + key, jToggleButton);
        return jPanel;
    }

    public static JPanel createSpinnerRow(PropertyStore propertyStore, String key, String labelText, int value, int minimum, int maximum, int stepSize) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JSpinner jSpinner = new JSpinner();
        ((JSpinner.DefaultEditor)jSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        jSpinner.setModel(new SpinnerNumberModel(value, minimum, maximum, stepSize));
        jPanel.add(jSpinner, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(2);
        JToggleButton jToggleButton = new JToggleButton("");
        jToggleButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        jToggleButton.setMinimumSize(jToggleButton.getPreferredSize());
        jToggleButton.setMaximumSize(jToggleButton.getPreferredSize());
        jToggleButton.setVisible(false);
        jPanel.add(jToggleButton, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jSpinner);
        propertyStore.put(strings[26] + key, jLabel);
        propertyStore.put(strings[24] + key, jToggleButton);
        return jPanel;
    }

    public static JPanel createSimpleSpinnerRow(PropertyStore propertyStore, String key, String labelText) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JSpinner jSpinner = new JSpinner();
        ((JSpinner.DefaultEditor)jSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        jPanel.add(jSpinner, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[20] + key, jSpinner);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static JPanel createSliderRow(PropertyStore propertyStore, String key, String labelText) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JSlider jSlider = new JSlider(1, 10);
        jPanel.add(jSlider, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jSlider);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static JPanel createStyledSliderRow(PropertyStore propertyStore, String key, String labelText, int value) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JSlider jSlider = new JSlider(1, 100);
        jSlider.setUI(new SliderUI(jSlider));
        jPanel.add(jSlider, cellConstraints);
        propertyStore.put(strings[6] + key, value);
        propertyStore.put(strings[12] + key, jSlider);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static JPanel createToggleTextRow(PropertyStore propertyStore, String key, String labelText, String toolTip, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        try {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            JToggleButton jToggleButton = new JToggleButton("");
            jToggleButton.setIconTextGap(0);
            jToggleButton.setLayout(new BorderLayout());
            JLabel jLabel = new JLabel(labelText);
            jLabel.setFont(new Font(strings[14], 0, 11));
            jToggleButton.add(jLabel, strings[21]);
            GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
            jPanel.add(jToggleButton, cellConstraints);
            cellConstraints = FormRowFactory.createConstraints(1);
            jToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
            jToggleButton.setToolTipText(toolTip);
            jToggleButton.setMargin(new Insets(0, 0, 0, 0));
            jToggleButton.setBorderPainted(false);
            jToggleButton.setFocusPainted(false);
            jToggleButton.setContentAreaFilled(false);
            jToggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jToggleButton.setPreferredSize(new Dimension(58, rowHeight));
            jToggleButton.setMinimumSize(jToggleButton.getPreferredSize());
            JTextField jTextField = FormRowFactory.createTextField(AppContext4.getCurrent(), interactive, true, interactive, 11, null);
            jPanel.add(jTextField, cellConstraints);
            propertyStore.put(strings[6] + key, jPanel);
            propertyStore.put(strings[12] + key, jTextField);
            propertyStore.put(strings[10] + key, jToggleButton);
        }
        catch (Exception exception) {
            Log.logger.error(exception.getLocalizedMessage());
        }
        return jPanel;
    }

    public static JPanel createTextAreaRow(PropertyStore propertyStore, String key, String labelText, String toolTip, int areaHeight, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JToggleButton jToggleButton = new JToggleButton("");
        jToggleButton.setIconTextGap(0);
        jToggleButton.setLayout(new BorderLayout());
        JLabel jLabel = new JLabel(labelText);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jToggleButton.add(jLabel, strings[2]);
        jToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
        jToggleButton.setVerticalAlignment(SwingConstants.TOP);
        jToggleButton.setVerticalTextPosition(1);
        jToggleButton.setToolTipText(toolTip);
        jToggleButton.setMargin(new Insets(0, 0, 0, 0));
        jToggleButton.setBorderPainted(false);
        jToggleButton.setFocusPainted(false);
        jToggleButton.setContentAreaFilled(false);
        jToggleButton.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        jToggleButton.setPreferredSize(new Dimension(58, rowHeight));
        jToggleButton.setMinimumSize(jToggleButton.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraintsWithHeight(0, 1);
        jPanel.add(jToggleButton, cellConstraints);
        cellConstraints = FormRowFactory.createConstraintsWithHeight(1, areaHeight);
        JTextArea jTextArea = new JTextArea();
        jTextArea.setFont(new Font(strings[14], 0, 12));
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(true);
        JScrollPane jScrollPane = new JScrollPane(jTextArea);
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setPreferredSize(new Dimension(58, rowHeight * 2));
        jTextArea.setEditable(true);
        jPanel.add(jScrollPane, cellConstraints);
        if (interactive) {
            new ClipboardMenus(jTextArea, Messages2.get(strings[0]), "");
        }
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[23] + key, jTextArea);
        propertyStore.put(strings[10] + key, jToggleButton);
        return jPanel;
    }

    public static JPanel createButtonFieldRow(PropertyStore propertyStore, String key, String labelText, String toolTip, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JButton jButton = new JButton(labelText);
        jButton.setFont(new Font(strings[14], 0, 11));
        jButton.setHorizontalTextPosition(2);
        jButton.setHorizontalAlignment(SwingConstants.RIGHT);
        jButton.setToolTipText(toolTip);
        jButton.setMargin(new Insets(0, 0, 0, 0));
        jButton.setBorderPainted(false);
        jButton.setFocusPainted(false);
        jButton.setContentAreaFilled(false);
        jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jButton.setPreferredSize(new Dimension(58, rowHeight));
        jButton.setMinimumSize(jButton.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jButton, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JTextField jTextField = FormRowFactory.createTextField(AppContext4.getCurrent(), interactive, true, interactive, 10, null);
        jPanel.add(jTextField, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(2);
        JButton actionButton = new JButton("");
        actionButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        actionButton.setMinimumSize(actionButton.getPreferredSize());
        actionButton.setMaximumSize(actionButton.getPreferredSize());
        actionButton.setVisible(false);
        jPanel.add(actionButton, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jTextField);
        propertyStore.put(strings[25] + key, jButton);
        propertyStore.put(strings[4] + key, actionButton);
        return jPanel;
    }

    public static JPanel createFieldButtonRow(PropertyStore propertyStore, String key, String labelText, String toolTip, boolean interactive) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JTextField jTextField = FormRowFactory.createTextField(AppContext4.getCurrent(), interactive, true, interactive, 0, null);
        jPanel.add(jTextField, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(2);
        JButton jButton = new JButton("");
        jButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        jButton.setMinimumSize(jButton.getPreferredSize());
        jButton.setMaximumSize(jButton.getPreferredSize());
        jButton.setVisible(false);
        jPanel.add(jButton, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jTextField);
        propertyStore.put(strings[4] + key, jButton);
        return jPanel;
    }

    public static JPanel createComboRow(PropertyStore propertyStore, String key, String labelText) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JComboBox<String> jComboBox = new JComboBox<String>(new String[]{strings[19], strings[3], strings[8], strings[18], strings[9]});
        jComboBox.setSelectedIndex(0);
        jComboBox.setFont(new Font(strings[14], 1, 12));
        jPanel.add(jComboBox, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[17] + key, jComboBox);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static JPanel createReadOnlyRow(PropertyStore propertyStore, String key, String labelText) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        JLabel jLabel = new JLabel(labelText, 2);
        jLabel.setFont(new Font(strings[14], 0, 11));
        jLabel.setPreferredSize(new Dimension(58, rowHeight));
        jLabel.setMinimumSize(jLabel.getPreferredSize());
        GridBagConstraints cellConstraints = FormRowFactory.createConstraints(0);
        jPanel.add(jLabel, cellConstraints);
        cellConstraints = FormRowFactory.createConstraints(1);
        JTextField jTextField = new JTextField();
        jTextField.setFont(new Font(strings[14], 1, 12));
        jTextField.setHorizontalAlignment(SwingConstants.CENTER);
        jTextField.setEditable(false);
        jPanel.add(jTextField, cellConstraints);
        propertyStore.put(strings[6] + key, jPanel);
        propertyStore.put(strings[12] + key, jTextField);
        propertyStore.put(strings[26] + key, jLabel);
        return jPanel;
    }

    public static GridBagConstraints createConstraints(int gridx) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = gridx;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.anchor = gridx == 1 ? 13 : 17;
        gridBagConstraints.fill = gridx == 1 ? 1 : 1;
        gridBagConstraints.insets = gridx == 0 ? labelInsets : noInsets;
        gridBagConstraints.weightx = gridx == 1 ? 1.0 : 0.0;
        gridBagConstraints.weighty = 1.0;
        return gridBagConstraints;
    }

    public static GridBagConstraints createConstraintsWithHeight(int gridx, int gridheight) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = gridx;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = gridheight;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.anchor = gridx == 1 ? 13 : 17;
        gridBagConstraints.fill = gridx == 1 ? 1 : 1;
        gridBagConstraints.insets = gridx == 0 ? labelInsets : noInsets;
        gridBagConstraints.weightx = gridx == 1 ? 1.0 : 0.0;
        gridBagConstraints.weighty = 1.0;
        return gridBagConstraints;
    }

    public static float rebuildResultTable(GeometryMarker geometryMarker, JTable jTable, PropertyStore propertyStore) {
        DefaultTableModel defaultTableModel = (DefaultTableModel)jTable.getModel();
        String flag = Editor.getValue();
        int row = defaultTableModel.getRowCount() - 1;
        // Without the flag the index is checked before the first removal
        boolean checkRow = flag == null;
        while (true) {
            if (checkRow && row < 0) break;
            checkRow = true;
            defaultTableModel.removeRow(row--);
        }
        float firstDistance = 0.0f;
        float result = 0.0f;
        geometryMarker.clearSelection();
        Location firstPoint = geometryMarker.getPoint(0, false);
        if (firstPoint != null) {
            AppContext3 appContext3 = AppContext3.getInstance();
            String pointText = Painter.formatLocation(firstPoint, null, appContext3.getFormat());
            String index = String.valueOf(1);
            String distanceText = CollectionUtil.formatNumber(firstDistance, 3, 0);
            defaultTableModel.addRow(new Object[]{index, pointText, distanceText});
            Location secondPoint = geometryMarker.getPoint(1, false);
            if (secondPoint != null) {
                String secondText = Painter.formatLocation(secondPoint, null, appContext3.getFormat());
                String secondDistanceText = CollectionUtil.formatNumber(firstPoint.distance(secondPoint), 3, 0);
                defaultTableModel.addRow(new Object[]{index, secondText, secondDistanceText});
            }
        }
        int tableRowHeight = 20;
        JScrollPane jScrollPane = (JScrollPane)propertyStore.get(strings[13]);
        JPanel jPanel = (JPanel)propertyStore.get(strings[15]);
        int tableHeight = 34 + tableRowHeight * 2;
        Rectangle rectangle = jPanel.getBounds();
        jPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, tableHeight));
        jPanel.setMaximumSize(new Dimension(jPanel.getPreferredSize()));
        jPanel.setBounds(rectangle.x, rectangle.y, rectangle.width, tableHeight);
        jScrollPane.setBounds(rectangle.x, rectangle.y, rectangle.width, tableHeight);
        int selectedRow = geometryMarker.getSelectedRow();
        if (selectedRow > - 1) {
            jTable.setRowSelectionInterval(selectedRow, selectedRow);
            FormRowFactory.scrollCellToVisible(jTable, selectedRow, 0);
        }
        return result;
    }

    public static void fillTable(DataRow dataRow, JTable jTable) {
        String flag = Editor.getValue();
        if (jTable == null) {
            return;
        }
        DefaultTableModel defaultTableModel = (DefaultTableModel)jTable.getModel();
        defaultTableModel.setRowCount(0);
        int counter = 0;
        Iterator iterator = dataRow.getRows().entrySet().iterator();
        // Without the flag hasNext is checked before the first entry
        boolean checkNext = flag == null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                return;
            }
            checkNext = true;
            Map.Entry entry = (Map.Entry)iterator.next();
            counter++;
            String name = (String)entry.getKey();
            GeometryRecord geometryRecord = (GeometryRecord)entry.getValue();
            if (geometryRecord != null && geometryRecord.describe() != null) {
                String position = String.valueOf(counter);
                defaultTableModel.addRow(new Object[]{position, name, ""});
            }
        }
    }

    public static void scrollCellToVisible(JTable jTable, int row, int column) {
        if (!(jTable.getParent() instanceof JViewport)) {
            return;
        }
        Rectangle rectangle = jTable.getCellRect(row, column, true);
        rectangle.setLocation(rectangle.x, rectangle.y);
        jTable.scrollRectToVisible(rectangle);
    }

    public static void installSliderUi(JSlider jSlider) {
        FormRowFactory.installSliderUiWithLabels(jSlider, null);
    }

    public static void installSliderUiWithLabels(JSlider jSlider, Function<Integer, String> function) {
        SliderUI sliderUI = new SliderUI(jSlider);
        jSlider.setUI(sliderUI);
        sliderUI.setFormatter(function);
    }
}
