/*
 * Builds a panel of up to seven radio buttons, each gated by feature flags, and keeps their
 * selected and enabled states in step with the application context. The constructor calls
 * initControls, which creates the buttons in a fixed order, and that is also the order in which
 * they are added. A button whose conditions fail stays null, and refresh and updateGroupState
 * check each button for null before using it. refresh copies mode flags from the context onto the
 * first five buttons and then calls updateGroupState. updateGroupState enables and selects the
 * sixth and seventh buttons from the scene's render modes and the overlay's drag mode, and shows
 * the matching options panel. Icon paths and message keys are read from the strings table filled
 * by the static initializer.
 */
package unnamed;

import annotations.Nullable;

import java.util.List;

import javax.swing.JRadioButton;

/**
 * Radio buttons panel.
 * This panel contains radio button control elements
 */
public class RadioButtonPanel extends BasePanel2 {

    private static final long serialVersionUID = 1L;

    /**
     * The first two buttons are null while the touch screen feature is on; the third and fourth
     * also depend on static availability flags.
     */
    private JRadioButton firstButton;

    private JRadioButton secondButton;

    private JRadioButton thirdButton;

    private JRadioButton fourthButton;

    /**
     * The fifth to seventh buttons are also null when the context is restricted.
     */
    @Nullable
    private JRadioButton fifthButton;

    @Nullable
    private JRadioButton sixthButton;

    @Nullable
    private JRadioButton seventhButton;

    /**
     * Options panel shown while the sixth button is selected.
     */
    @Nullable
    private Panel firstPanel;

    /**
     * Options panel shown while the seventh button is selected.
     */
    @Nullable
    private Panel secondPanel;

    /**
     * RadioButtonPanel constructor.
     */
    RadioButtonPanel(final AppHost appHost,
        final int height) {
        super(appHost, height);
        initControls();
    }

    /**
     * Returns null when initSixthButton skipped creation.
     */
    @Nullable
    public JRadioButton getSixthButton() {
        return sixthButton;
    }

    /**
     * The call order fixes the order in which the buttons are added to the panel; each init method
     * reads the feature flags at the moment it runs.
     */
    @Override
    public final boolean initControls() {
        initFirstButton();
        initSecondButton();
        initThirdButton();
        initFourthButton();
        initFifthButton();
        initSixthButton();
        initSeventhButton();
        return true;
    }

    public void initFirstButton() {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            firstButton = null;
            return;
        }

        // Three table entries give the icon paths and a fourth gives the message key; the action
        // only forwards to the actions handler.
        final List<String> firstModeIcons = ButtonFactory.toList(strings[0], strings[15], strings[28]);

        firstButton = ButtonFactory.createRadioButton(Messages.NONE, firstModeIcons,
                getLabelText(), null, null, new Messages(strings[5]), getButtonSize());

        firstButton.addActionListener(event -> actions.onFirstButton());

        add(firstButton);
    }

    public void initSecondButton() {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            secondButton = null;
            return;
        }

        final List<String> secondModeIcons = ButtonFactory.toList(strings[14], strings[8], strings[9]);

        secondButton = ButtonFactory.createRadioButton(Messages.NONE, secondModeIcons,
                getLabelText(), null, null, new Messages(strings[19]), getButtonSize());

        secondButton.addActionListener(event -> actions.onSecondButton());

        add(secondButton);
    }

    public void initThirdButton() {
        // Created only when preview is available and touch screen is off; unlike the first two, it
        // takes four icons.
        if (isPreviewEnabled() && !Feature.TOUCH_SCREEN.isEnabled()) {
            final List<String> thirdModeIcons = ButtonFactory.toList(strings[1], strings[22], strings[16],
                    strings[4]);

            thirdButton = ButtonFactory.createRadioButton(Messages.NONE, thirdModeIcons,
                    getLabelText(), null, null, new Messages(strings[17]), getButtonSize());

            thirdButton.addActionListener(event -> actions.onThirdButton());

            add(thirdButton);
        } else {
            thirdButton = null;
        }
    }

    public void initFourthButton() {
        if (AppContext4.fourthModeAvailable && !Feature.TOUCH_SCREEN.isEnabled()) {
            final List<String> fourthModeIcons = ButtonFactory.toList(strings[26],
                    strings[6], strings[23], strings[12]);

            fourthButton = ButtonFactory.createRadioButton(Messages.NONE, fourthModeIcons,
                    getLabelText(), null, null, new Messages(strings[30]), getButtonSize());

            fourthButton.addActionListener(event -> actions.onFourthButton());

            // Visibility is taken from the session once, at creation; refresh updates selection
            // but never visibility.
            fourthButton.setVisible(Session2.getInstance().isFourthButtonVisible());

            add(fourthButton);
        } else {
            fourthButton = null;
        }
    }

    public void initFifthButton() {
        if (!getContext().isRestricted() && !Feature.TOUCH_SCREEN.isEnabled()) {
            final List<String> fifthModeIcons = ButtonFactory.toList(strings[20],
                    strings[3], strings[21]);

            fifthButton = ButtonFactory.createRadioButton(Messages.NONE, fifthModeIcons,
                    getLabelText(), null, null, new Messages(strings[7]), getButtonSize());

            fifthButton.addActionListener(event -> actions.onFifthButton());

            final MeasureOverlay overlay = MeasureOverlay.getInstance();

            // The initial selection comes from the overlay's hint flag, which refresh later copies
            // again.
            fifthButton.setSelected(overlay.isShowHints());

            add(fifthButton);
        } else {
            fifthButton = null;
        }
    }

    public void initSixthButton() {
        if (!getContext().isRestricted() && !Feature.TOUCH_SCREEN.isEnabled()) {
            final List<String> sixthModeIcons = ButtonFactory.toList(strings[31],
                    strings[11], strings[25]);

            sixthButton = ButtonFactory.createRadioButton(Messages.NONE, sixthModeIcons,
                    getLabelText(), null, null, new Messages(strings[27]), getButtonSize());

            sixthButton.addActionListener(event -> actions.onSixthButton());

            // The options panel starts hidden; updateGroupState aligns and shows it while the
            // sixth button is selected. The else branch nulls both the button and its panel
            // together.
            firstPanel = new Panel(getContext(), strings[18]);
            firstPanel.setVisible(false);

            add(sixthButton);
        } else {
            sixthButton = null;
            firstPanel = null;
        }
    }

    public void initSeventhButton() {
        if (!getContext().isRestricted() && !Feature.TOUCH_SCREEN.isEnabled()) {
            final List<String> seventhModeIcons = ButtonFactory.toList(strings[10],
                    strings[24], strings[29]);

            seventhButton = ButtonFactory.createRadioButton(Messages.NONE, seventhModeIcons,
                    getLabelText(), null, null, new Messages(strings[2]), getButtonSize());

            seventhButton.addActionListener(event -> actions.onSeventhButton());

            // Same pattern as the sixth button: the panel starts hidden and follows the seventh
            // button's selection.
            secondPanel = new Panel(getContext(), strings[13]);
            secondPanel.setVisible(false);

            add(seventhButton);
        } else {
            seventhButton = null;
            secondPanel = null;
        }
    }

    private boolean isPreviewEnabled() {
        return AppContext4.previewAvailable && !Feature.TOUCH_SCREEN.isEnabled();
    }

    /**
     * Passes the new state to the context and refreshes the panel.
     *
     * @param picked the new state
     */
    public void applyMode(final boolean picked) {
        // Ignored while the second button is disabled, which refresh causes when the model has one
        // entry or fewer, or when the context is busy.
        if (!secondButton.isEnabled()) {
            return;
        }

        getContext().setSecondModeActive(picked);
        // A null key re-syncs all buttons but skips the busy check at the end of refresh.
        refresh(null);
    }

    private boolean hasBothButtons() {
        return sixthButton != null && seventhButton != null;
    }

    /**
     * Refresh panel state.
     */
    public void refresh(final String key) {
        // Nothing changes until the context reports ready, so early calls leave the buttons as
        // created.
        if (!getContext().isReady()) {
            return;
        }

        final MeasureOverlay overlay = MeasureOverlay.getInstance();

        if (firstButton != null) {
            firstButton.setSelected(getContext().isFirstModeActive());
        }

        if (secondButton != null) {
            secondButton.setSelected(getContext().isSecondModeActive());
            // Enabled only with more than one model entry: a count of 1 disables it, a count of 2
            // enables it.
            secondButton.setEnabled(getContext().getModel().getCount() > 1);
        }

        if (thirdButton != null) {
            thirdButton.setSelected(getContext().isThirdModeActive());
        }

        if (fourthButton != null) {
            fourthButton.setSelected(getContext().isFourthModeActive());
        }

        if (fifthButton != null) {
            fifthButton.setSelected(overlay.isShowHints());
        }

        updateGroupState();

        // Only a non-null key reaches the busy check, which can override the count-based state;
        // for example, a count of 3 while busy leaves the button disabled.
        if (key == null) {
            return;
        }

        if (secondButton != null) {
            secondButton.setEnabled(!getContext().isBusy());
        }
    }

    /**
     * Sets group items state.
     */
    public void updateGroupState() {
        // The key is read once and only widens the ROTATE cases below so that they also affect the
        // sixth button.
        final String key = getCurrentKey();

        // Both buttons are needed because every step below touches both of them and their panels.
        if (!hasBothButtons()) {
            return;
        }

        final MeasureOverlay overlay = MeasureOverlay.getInstance();

        final SceneObject2 scene = AppContext3.getHandler();
        final boolean sceneEx = scene != null;

        // Without a scene, an empty array stands in so that the loop below runs zero times.
        final var drawingModes = scene != null ? scene.getRenderModes() : new Defaults2[0];

        // With no scene or no render modes, both buttons are cleared and disabled and both panels
        // hidden. Otherwise the enabled states are left as they were, and the loop below only
        // switches buttons on, never off.
        if (!sceneEx || CollectionUtil.isEmpty(drawingModes)) {
            sixthButton.setSelected(false);
            sixthButton.setEnabled(false);

            firstPanel.setVisible(false);

            seventhButton.setSelected(false);
            seventhButton.setEnabled(false);

            secondPanel.setVisible(false);
        }

        int index = 0;
        boolean bounded = true;
        // bounded is always true here, so this runs once per render mode. For example, modes
        // [TRANSLATE] enable the sixth button only, while [ROTATE] enables the seventh, and the
        // sixth as well when a key exists; other mode values change nothing.
        while (!bounded || index < drawingModes.length) {
            switch (drawingModes[index]) {
                case TRANSLATE -> sixthButton.setEnabled(true);
                case ROTATE -> {
                    seventhButton.setEnabled(true);

                    if (key != null) {
                        sixthButton.setEnabled(true);
                    }
                }
            }
            index++;
            bounded = true;
        }

        boolean firstPredicate = false;
        boolean secondPredicate = false;

        // Selection follows the overlay's drag mode, and only when a scene exists. For example,
        // ROTATE with a scene and a non-null key selects both buttons and shows both panels.
        if (overlay != null) {
            switch (overlay.dragMode) {
                case TRANSLATE -> firstPredicate = sceneEx;
                case ROTATE -> {
                    secondPredicate = sceneEx;
                    if (key != null) {
                        firstPredicate = sceneEx;
                    }
                }
            }
        }

        sixthButton.setSelected(firstPredicate);
        // The panel is aligned before it is shown, so it appears at the button's current position.
        if (firstPredicate) {
            firstPanel.alignTo(sixthButton);
        }
        firstPanel.setVisible(firstPredicate);

        seventhButton.setSelected(secondPredicate);
        if (secondPredicate) {
            secondPanel.alignTo(seventhButton);
        }
        secondPanel.setVisible(secondPredicate);
    }

    /**
     * Holds 32 entries, filled once by the static initializer before any constructor runs; the
     * init methods index it from 0 to 31.
     */
    private static final String[] strings;

    static {
        // Every slot starts as an empty string, so unfilled entries are never null.
        final String[] decoded = new String[32];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        // With zero-length data, the prefilled array is published as it stands.
        if (dataLength == 0)
            strings = decoded;
        else
        chunks:
        while (true) {
            // Each pass sets an XOR key and reads a chunk whose length comes from a character of
            // the data. The first pass uses 84; when its data runs out, the loop moves to a second
            // data string with key 8.
            int key = 84;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                final int currentPass = pass;
                final char[] chars = chunk.toCharArray();
                final int charCount = chars.length;
                int index = 0;
                final int currentKey = key;
                boolean checkDone = charCount > 1;
                // Alternates a completion check with one XOR step per character. Once the index
                // reaches the chunk length, the chunk is interned into the next slot and the
                // character at the chunk's end gives the next chunk's length.
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            final String value = new String(chars).intern();
                            switch (currentPass) {
                            // On the second pass, running out of data publishes the array and
                            // leaves the outer loop.
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(offset);
                                    break;
                                }
                                strings = decoded;
                                break chunks;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(offset);
                                    continue chunks;
                                }
                                data = "";
                                dataLength = "".length();
                                chunkLength = '$';
                                offset = -1;
                                break;
                            }
                            key = 8;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int position = index;
                    while (true) {
                        final char original = chars[position];
                        int mask;
                        // The mask cycles with the character index modulo 7; for example, index 9
                        // takes the case 2 mask because 9 % 7 = 2.
                        switch (index % 7) {
                        case 0:
                            mask = 120;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 16;
                            break;
                        case 4:
                            mask = 122;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 115;
                            break;
                        }
                        chars[position] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        // Both passes use a nonzero key, so each trip through the inner loop
                        // changes exactly one character.
                        if (currentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = currentKey;
                        position = currentKey;
                    }
                }
            }
        }
    }
}
