package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioOptionPanel extends BasePanel2 {

    private static final long serialVersionUID = 1L;

    protected boolean disabled = false;
    
    @Nullable
    private ButtonGroup buttonGroup = null;

    private JRadioButton defaultButton;

    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<>();
    @Deprecated
    private List<String> labels = new ArrayList<>();
    @Deprecated
    private List<Integer> codes = new ArrayList<>();
    @Deprecated
    private List<String> values = new ArrayList<>();

    public String selectedValue = RadioOptionPanel.strings[47];

    private final java.awt.event.ActionListener actionListener = e -> setSelectedValue(e.getActionCommand());

    private static final String[] strings;

    // Decodes the string table: chunks of XOR-encoded text, each chunk preceded by its length.
    static {
        String[] decoded = new String[62];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0014';
        int index = -1;
        int seed = 45;
        boolean lastBlock = false;
        while (dataLength > 0) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            index = -1;
            seed = 52;
            lastBlock = true;
        }
        strings = decoded;
        strings[10] = "creation-modes.txt";
    }
	
    public boolean isDisabled() {
        return this.disabled;
    } // end of isDisabled()

    RadioOptionPanel(AppHost host, int id) {
        super(host, id);
        this.initControls();
        this.disabled = this.getHost().isRestricted();
        this.setLayout(new PanelLayout(0));
    } // end of RadioOptionPanel()

    @Override
    public final boolean initControls() {
        if (this.disabled) {
            this.buttonGroup = new ButtonGroup();
        }
        this.getHost().postEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            if (this.isDisabled()) {
                Log.logger.info(RadioOptionPanel.strings[7]);
                this.addButtons();
                return true;
            }
            this.loadItems();
        }
        catch (Exception exception) {
            Log.logger.error(RadioOptionPanel.strings[19]);
            Log.logger.error(exception.getLocalizedMessage());
        }
        return true;
    }
    
    @Deprecated
    private void loadItems() {
        for (String item : Actions.getInstance().getList(RadioOptionPanel.strings[10])) {
            String[] parts = item.split("\\|");
            if (parts == null) continue;
            if (parts.length < 4) continue;
            String label = parts[0].trim();
            String command = parts[1].trim();
            String iconName = parts[2].trim();
            Messages messages = new Messages(null, parts[3].trim());
            int code = -1;
            if (parts.length >= 5) {
                try {
                    code = Integer.parseInt(parts[4].trim());
                } catch (Exception e) {
                    continue;
                }
            }
            String value = "";
            if (parts.length >= 6) {
                value = parts[5].trim();
            }
            JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.toList(iconName, new StringBuilder(String.valueOf(iconName)).append(RadioOptionPanel.strings[29]).toString(), new StringBuilder(String.valueOf(iconName)).append(RadioOptionPanel.strings[33]).toString()), this.getLabelText(), command, null, messages, this.getButtonSize());
            button.addActionListener(this.actionListener);
            button.setSelected(command.equals(RadioOptionPanel.strings[47]));
            this.buttons.add(button);
            this.labels.add(label);
            this.codes.add(code);
            this.values.add(value);
            // Entries with code 3425 are only shown when the RF tag feature is enabled.
            if (code != 3425) {
                this.add(button);
            } else if (Feature.RFTAG.isEnabled()) {
                this.add(button);
            }
        }
    }

    @Override
    public void removeAll() {
        this.buttonGroup = new ButtonGroup();
        super.removeAll();
    }

    private void addButtons() {
        this.createDefaultButton();
        this.selectDefault();
        this.addBoldOption();
        this.addItalicOption();
        this.addUnderlineOption();
        this.addPlainOption();
        this.addSizeOption();
        this.addColorOption();
        this.addFontOption();
        this.addLanguageOption();
        this.addSpacingOption();
        this.addVolumeOption();
        this.addOutlineOption();
        this.addShadowOption();
        this.addGridOption();
        this.addAlignOption();
        this.addTagOption();
        this.addDefaultOption();
        this.addSelectOption();
        this.addResetOption();
    }

    public void createDefaultButton() {
        final String iconName = RadioOptionPanel.strings[1];
        final String command = RadioOptionPanel.strings[47];
        final int code = 0;
        this.defaultButton = this.addRadio(iconName, command, code);
    }

    public void addBoldOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[43];
            final String command = RadioOptionPanel.strings[40];
            final int code = 3202;
            this.addRadio(iconName, command, code);
        }
    }

    public void addItalicOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[41];
            final String command = RadioOptionPanel.strings[20];
            final int code = 3204;
            this.addRadio(iconName, command, code);
        }
    }

    public void addUnderlineOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[4];
            final String command = RadioOptionPanel.strings[26];
            final int code = 3203;
            this.addRadio(iconName, command, code);
        }
    }

    public void addPlainOption() {
        final String iconName = RadioOptionPanel.strings[18];
        final String command = RadioOptionPanel.strings[22];
        final int code = 3201;
        this.addRadio(iconName, command, code);
    }

    public void addSizeOption() {
        final String iconName = RadioOptionPanel.strings[60];
        final String command = RadioOptionPanel.strings[51];
        final int code = 3105;
        final String value = RadioOptionPanel.strings[9];
        this.addRadioWithAction(iconName, command, code, value);
    }

    public void addColorOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[13];
            final String command = RadioOptionPanel.strings[15];
            final int code = 3105;
            this.addRadio(iconName, command, code);
        }
    }

    public void addFontOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[34];
            final String command = RadioOptionPanel.strings[24];
            final int code = 3105;
            final String value = RadioOptionPanel.strings[39];
            this.addRadioWithAction(iconName, command, code, value);
        }
    }

    public void addLanguageOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[52];
            final String command = RadioOptionPanel.strings[0];
            final int code = 3105;
            final String value = RadioOptionPanel.strings[58];
            this.addRadioWithAction(iconName, command, code, value);
        }
    }

    public void addSpacingOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[49];
            final String command = RadioOptionPanel.strings[45];
            final int code = 3306;
            this.addRadio(iconName, command, code);
        }
    }

    public void addVolumeOption() {
        if (!this.disabled) {
            if (Feature.VolumeObjectCreation.isEnabled()) {
                final String iconName = RadioOptionPanel.strings[35];
                final String command = RadioOptionPanel.strings[6];
                final int code = 3430;
                final String value = RadioOptionPanel.strings[5];
                this.addRadioWithAction(iconName, command, code, value);
            }
        }
    }

    public void addOutlineOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[8];
            final String command = RadioOptionPanel.strings[31];
            final int code = 3430;
            final String value = RadioOptionPanel.strings[55];
            this.addRadioWithAction(iconName, command, code, value);
        }
    }

    public void addShadowOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[25];
            final String command = RadioOptionPanel.strings[59];
            final int code = 3430;
            final String value = RadioOptionPanel.strings[48];
            this.addRadioWithAction(iconName, command, code, value);
        }
    }

    public void addGridOption() {
        if (!this.disabled) {
            if (Feature.VolumeObjectCreation.isEnabled()) {
                final String iconName = RadioOptionPanel.strings[16];
                final String command = RadioOptionPanel.strings[50];
                final int code = 3408;
                this.addRadio(iconName, command, code);
            }
        }
    }

    public void addAlignOption() {
        if (!this.disabled) {
            final String iconName = RadioOptionPanel.strings[53];
            final String command = RadioOptionPanel.strings[36];
            final int code = 3424;
            final String value = RadioOptionPanel.strings[42];
            this.addRadioWithAction(iconName, command, code, value);
        }
    }

    public void addTagOption() {
        if (!this.disabled) {
            if (Feature.RFTAG.isEnabled()) {
                final String iconName = RadioOptionPanel.strings[54];
                final String command = RadioOptionPanel.strings[44];
                final int code = 3425;
                final String value = RadioOptionPanel.strings[14];
                this.addRadioWithAction(iconName, command, code, value);
            }
        }
    }

    public void addDefaultOption() {
        final String iconName = RadioOptionPanel.strings[17];
        final String command = RadioOptionPanel.strings[21];
        final int code = 1005;
        this.addRadio(iconName, command, code);
    }

    public void addSelectOption() {
        if (!this.disabled) {
            if (this.getHost().isAdvancedMode()) {
                final String iconName = RadioOptionPanel.strings[28];
                final String command = RadioOptionPanel.strings[2];
                final int code = 3408;
                final String value = RadioOptionPanel.strings[38];
                this.addRadioWithAction(iconName, command, code, value);
            }
        }
    }

    public void addResetOption() {
        if (this.getHost().isAdvancedMode()) {
            final String iconName = RadioOptionPanel.strings[56];
            final String command = RadioOptionPanel.strings[30];
            final int code = 1002;
            this.addRadio(iconName, command, code);
        }
    }

    public void selectDefault() {
        this.defaultButton.setSelected(true);
    }

    @NonNull
    public JRadioButton addRadio(@NonNull String iconName, @NonNull String command, int code) {
        return this.addRadioWithAction(iconName, command, code, null);
    }

    @NonNull
    public JRadioButton addRadioWithAction(@NonNull String iconName, @NonNull String command, int code, @Nullable String value) {
        Messages messages = new Messages(new StringBuilder(RadioOptionPanel.strings[57]).append(command).toString());
        JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.toList(iconName, new StringBuilder(String.valueOf(iconName)).append(RadioOptionPanel.strings[27]).toString(), new StringBuilder(String.valueOf(iconName)).append(RadioOptionPanel.strings[46]).toString()), this.getLabelText(), command, null, messages, this.getButtonSize());
        button.addActionListener(actionEvent -> {
            Item selectedItem = this.getHost().getSelectedItem();
            int itemType = selectedItem != null ? selectedItem.getKind() : -1;
            this.applyValue(itemType, code, value);
        });
        this.buttonGroup.add(button);
        this.add(button);
        return button;
    }

    @Override
    public boolean updateVisibility() {
        if (this.disabled) {
            this.refreshState();
            return true;
        }
        for (JRadioButton button : this.buttons) {
            boolean visible = true;
            if (button.getActionCommand().startsWith(RadioOptionPanel.strings[37])) {
                visible = Feature.CloudSegmentation.isEnabled();
            }
            if (button.getActionCommand().startsWith(RadioOptionPanel.strings[61])) {
                visible = Feature.VolumeObjectCreation.isEnabled();
            }
            if (button.getActionCommand().startsWith(RadioOptionPanel.strings[12])) {
                visible = Feature.VolumeObjectCreation.isEnabled();
            }
            if (button.getActionCommand().startsWith(RadioOptionPanel.strings[32])) {
                visible = Feature.VolumeObjectCreation.isEnabled();
            }
            if (button.getActionCommand().startsWith(RadioOptionPanel.strings[23])) {
                visible = this.getHost().isAdvancedMode();
            }
            if (button.getActionCommand().startsWith(RadioOptionPanel.strings[3])) {
                visible = this.getHost().isAdvancedMode();
            }
            button.setVisible(visible);
            button.setEnabled(visible);
        }
        return true;
    }

    @Deprecated
    public void setSelectedValue(String value) {
        Item selectedItem = this.getHost().getSelectedItem();
        int itemType = selectedItem != null ? selectedItem.getKind() : -1;
        for (int i = 0; i < this.buttons.size(); ++i) {
            JRadioButton button = this.buttons.get(i);
            if (!value.equals(button.getActionCommand()) || this.selectButton(itemType, i, button)) continue;
            value = RadioOptionPanel.strings[47];
        }
        this.updateSelection(value);
        if (value == null) return;
        if (value.equals(RadioOptionPanel.strings[47])) return;
        this.selectedValue = value;
    }

    @Deprecated
    public boolean selectButton(int itemType, int index, JRadioButton button) {
        button.setSelected(true);
        int code = this.codes.get(index);
        String value = this.values.get(index);
        return this.applyValue(itemType, code, value);
    }

    public boolean applyValue(int itemType, int code, String value) {
        if (!(code > 0) || !(code == itemType)) return this.getHost().setCreateMode(code, value);
        return false;
    }

    public void updateSelection(String command) {
        if (this.disabled) {
            if (RadioOptionPanel.strings[11].equals(command)) {
                this.selectDefault();
            }
            return;
        }
        MeasureOverlay measureOverlay = MeasureOverlay.getInstance();
        boolean hasContext = AppContext3.getCurrent() != null;
        boolean translating = false;
        boolean rotating = false;
        if (measureOverlay != null) {
            switch (measureOverlay.dragMode) {
                case TRANSLATE: {
                    translating = hasContext;
                    break;
                }
                case ROTATE: {
                    rotating = hasContext;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        if (command == null) {
            return;
        }
        boolean enableAll = !this.getHost().isLocked() && !rotating && !translating && command.equals(RadioOptionPanel.strings[47]);
        for (JRadioButton button : this.buttons) {
            button.setSelected(button.getActionCommand().equals(command));
            if (button.getActionCommand().equals(RadioOptionPanel.strings[47])) {
                button.setEnabled(true);
                continue;
            }
            button.setEnabled(enableAll || button.getActionCommand().equals(command));
        }
    }

    @Deprecated
    public void resetSelection() {
        for (JRadioButton button : this.buttons) {
            if (button.getActionCommand().equals(RadioOptionPanel.strings[47])) {
                button.setSelected(true);
                continue;
            }
            button.setSelected(false);
            button.setEnabled(true);
        }
    }

}
