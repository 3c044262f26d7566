/*
 * Shows the details of one scene node in a MigLayout panel: its qualified name and title, and,
 * only when the node has geometry, a unit combo, a check box and a length-unit combo. Changes to
 * any of the three controls call host.refreshSelection unless the suppressing flag is set.
 * showItem raises that flag around its own unit combo and check box updates so that loading a node
 * does not cause those refreshes. Callers read the choices back through getSelectedFactor,
 * getSelectedScale and isCheckBoxSelected.
 */
package unnamed;

import annotations.NonNull;

import unnamed.Location;
import unnamed.Vec3;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Settings for units.
 */
public class UnitSettingsPanel extends JPanel {

    @NonNull
    private final Entry2[] units;

    @NonNull
    private final ComboBoxModel<Entry2> unitModel;
    private JLabel lineLabel;
    private JLabel nameLabel;
    private JLabel sizeLabel;
    private JLabel valueLabel;
    private JLabel layerLabel;
    private JComboBox<Entry2> unitCombo;
    private JCheckBox checkBox;
    private JLabel scaleLabel;
    private JComboBox scaleCombo;

    /**
     * While true, the three control listeners skip refreshSelection and showItem returns at once;
     * callers can set it to block both.
     */
    private boolean suppressing = false;

    private SceneBrowserDialog host;

    private static final String[] lookupStrings;

    // Decodes the panel's strings.
    static {
        String[] strings = new String[18];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunk = 20;
        int key = 13;
        boolean secondPart = false;
        int pos = -1;

        // Builds the string table by the same chunked XOR scheme as ExportPanel, with its own
        // keys, masks and chunk lengths.
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            pos += chunk;
            if (pos < dataLength) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunk = 9;
            pos = -1;
            key = 77;
            secondPart = true;
        }
        lookupStrings = strings;
    }

    // Falls back to the first unit when no entry has the given id.
    private int indexOfUnit(long id) {
        for (int i = 0; i < units.length; i++) {
            if (id == units[i].getId()) {
                return i;
            }
        }
        return 0;
    }

    public void setSuppressing(boolean suppressing) {
        this.suppressing = suppressing;
    }

    public boolean isSuppressing() {
        return suppressing;
    }

    public boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

    public UnitSettingsPanel(@NonNull SceneBrowserDialog host) {
        this.host = host;
        // Column and row constraints for MigLayout, and each component's placement string in the
        // add calls below, come from the string table.
        setLayout(new MigLayout("", lookupStrings[14], lookupStrings[13]));

        lineLabel = new JLabel(lookupStrings[8]);
        add(lineLabel, lookupStrings[5]);

        nameLabel = new JLabel(lookupStrings[12]);
        add(nameLabel, lookupStrings[11]);

        sizeLabel = new JLabel(lookupStrings[15]);
        add(sizeLabel, lookupStrings[3]);

        valueLabel = new JLabel(lookupStrings[16]);
        add(valueLabel, lookupStrings[7]);

        layerLabel = new JLabel(lookupStrings[17]);
        add(layerLabel, lookupStrings[0]);

        units = new Entry2[]{
                Entry2.createDefault(),
                Entry2.of(new Location()),
                Entry2.of(new Vec3()),
        };

        unitModel = new DefaultComboBoxModel<>(units);

        unitCombo = new JComboBox<>(unitModel);
        unitCombo.addActionListener(e -> {
            if (isSuppressing()) {
                return;
            }
            this.host.refreshSelection();
        });
        add(unitCombo, lookupStrings[9]);

        checkBox = new JCheckBox(lookupStrings[1]);
        checkBox.addActionListener(e -> {
            if (isSuppressing()) {
                return;
            }
            this.host.refreshSelection();
        });
        add(checkBox, lookupStrings[4]);

        scaleLabel = new JLabel(lookupStrings[6]);
        add(scaleLabel, lookupStrings[10]);

        scaleCombo = new JComboBox();
        scaleCombo.setModel(new DefaultComboBoxModel(LengthUnit.values()));
        scaleCombo.setSelectedItem(LengthUnit.METRE);
        scaleCombo.addActionListener(e -> {
            if (isSuppressing()) {
                return;
            }
            this.host.refreshSelection();
        });
        add(scaleCombo, lookupStrings[2]);

        // Starts with every control hidden until a node is shown.
        showItem(null);
    }

    public long getSelectedFactor() {
        int selectedIndex = unitCombo.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, which falls back to index 0 and so
        // the first entry's id.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        return units[selectedIndex].getId();
    }

    public LengthUnit getSelectedScale() {
        // The cast holds because the model was filled only with LengthUnit values.
        return (LengthUnit) scaleCombo.getSelectedItem();
    }

    /**
     * A null item hides all controls; otherwise labels are always shown, while the unit combo,
     * check box and scale controls are shown only when the node has geometry.
     */
    public void showItem(SceneNode item) {
        if (isSuppressing()) {
            return;
        }

        if (item == null) {
            lineLabel.setVisible(false);
            nameLabel.setVisible(false);
            sizeLabel.setVisible(false);
            valueLabel.setVisible(false);
            layerLabel.setVisible(false);
            unitCombo.setVisible(false);
            checkBox.setVisible(false);
            scaleLabel.setVisible(false);
            scaleCombo.setVisible(false);
            return;
        }

        String s = item.getQualifiedName(false);
        lineLabel.setVisible(true);
        nameLabel.setVisible(true);
        // Null name and title are shown as empty text.
        nameLabel.setText(s != null ? s : "");
        sizeLabel.setVisible(true);
        valueLabel.setVisible(true);
        valueLabel.setText(item.getTitle() != null ? item.getTitle() : "");
        Group2 doc = item.getGeometry();
        layerLabel.setVisible(doc != null);
        unitCombo.setVisible(doc != null);
        // The flag wraps each programmatic selection so the combo and check box listeners do not
        // call refreshSelection while a node is being loaded.
        setSuppressing(true);
        unitCombo.setSelectedIndex(indexOfUnit(item.getScale()));
        setSuppressing(false);
        checkBox.setVisible(doc != null);
        checkBox.setEnabled(true);
        setSuppressing(true);
        checkBox.setSelected(item.isEnabled());
        setSuppressing(false);
        scaleLabel.setVisible(doc != null);
        scaleCombo.setVisible(doc != null);
        checkBox.setEnabled(true);
        scaleCombo.setSelectedItem(item.getUnit());
        setSuppressing(false);
    }
}
