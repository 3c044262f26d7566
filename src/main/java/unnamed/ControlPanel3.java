/*
 * Builds a Swing settings panel with three key-combo sections and two titled groups of check boxes
 * and spinners, all inside a scroll pane. Every edit to a control calls notifyChanged, which runs
 * the optional listener and recounts errors across the sections. Each Binding5 pairs a load
 * lambda, which copies stored settings into the controls, with a store lambda, which writes the
 * controls back to SpeedSettings, RotationSettings, the AppHost fields and the Controller.
 * applyChanges runs each section's apply and then every load; saveChanges runs each section's save
 * and then every store. trySave refuses to save while any section reports errors.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.input.KeyCombo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ControlPanel3 extends JPanel{
    private static final long serialVersionUID = 4624285160587398383L;
    private static final int MAX_STEP = 40;
    /**
     * Lower bound and increment of every integer spinner model, and the first argument of each
     * spinner tooltip.
     */
    private static final int MIN_STEP = 1;
    /**
     * May be null; it runs on every control edit and is also handed to each Section.
     */
    @Nullable protected Runnable changeListener;
    /**
     * Kept in insertion order, which sets both the layout order and the order in which apply and
     * save visit the sections.
     */
    @NonNull protected List<Section> sections = new ArrayList<Section>();
    /**
     * Holds one binding per group built by buildSmoothPanel or buildMirrorPanel.
     */
    @NonNull List<Binding5> bindings = new ArrayList<Binding5>();
    private JCheckBox smoothBox;
    private JCheckBox reverseBox;
    private JSpinner valueSpinner;
    private JCheckBox enableBox;
    private JSpinner limitSpinner;
    private JCheckBox forwardBox;
    private JSpinner forwardSpinner;
    private JCheckBox lockBox;
    private JSpinner altSpinner;
    @NonNull
    private AppHost settings;
    @NonNull AppHost getSettings() {
        return settings;
    }
    @NonNull Controller getController() {
        return settings.getController();
    }
    /**
     * requireNonNull makes a null settings throw at once. The groups must be built before
     * applyAll, because applyAll only reaches controls through the bindings those builds register.
     * A load calls setValue on the spinners, which fires their change listeners when the value
     * differs, so changeListener can already run during construction.
     */
    ControlPanel3(AppHost settings, @Nullable Runnable changeListener) {
        this.settings = Objects.requireNonNull(settings);
        this.changeListener = changeListener;
        setLayout(new MigLayout("" , ControlPanel3.strings[25] , ControlPanel3.strings[11]));
        JScrollPane pane = new JScrollPane();
        add(pane, ControlPanel3.strings[33]);
        JPanel panel = new JPanel();
        pane.setViewportView(panel);
        panel.setLayout(new MigLayout(ControlPanel3.strings[40] , ControlPanel3.strings[11] , ControlPanel3.strings[42]));
        bindings.clear();
        addDefaultSections(panel);
        panel.add(buildSmoothPanel());
        panel.add(buildMirrorPanel());
        applyAll();
    }
    /**
     * Clears sections first so that a repeat call, or an override that calls it, does not keep
     * stale sections.
     */
    protected void addDefaultSections(JPanel contentPanel) {
        sections.clear();
        contentPanel.add(addSection(RotationSettings.getCombos() , RotationSettings.getTitle().toString()));
        contentPanel.add(addSection(SpeedSettings.getCombos() , SpeedSettings.getTitle().toString()));
        contentPanel.add(addSection(SecondarySection.getCombos() , SecondarySection.getTitle().toString()));
    }
    /**
     * The listener runs before the recount, so it sees the previous total field, not the new one.
     */
    private void notifyChanged() {
        if(changeListener != null) {
            changeListener.run();
        }
        getTotal();
    }
    /**
     * Sums countErrors over all sections, so counts of 0, 2 and 1 give 3, and an empty list gives
     * 0. The sum is also cached in total.
     */
    protected int getTotal() {
        int total = 0;
        for(Section section: sections) {
            total += section.countErrors();
        }
        this.total = total;
        return total;
    }
    /**
     * Last value computed by getTotal.
     */
    private int total;
    /**
     * The Section gets the raw changeListener rather than notifyChanged, so edits inside a section
     * do not recount total through this method.
     */
    private Section addSection(@NonNull List<KeyCombo> list, @NonNull String title) {
        Section section = new Section(list , title , changeListener);
        sections.add(section);
        return section;
    }
    /**
     * Stops at the first section whose apply returns false, leaving later sections and every
     * binding untouched. The bindings load only after every section has succeeded.
     */
    public boolean applyChanges() {
        for(Section section: sections) {
            boolean result = section.apply();
            if(!result) {
                return false;
            }
        }
        for(Binding5 binding: bindings) {
            binding.load();
        }
        return true;
    }
    /**
     * Same early exit as applyChanges, but it calls save on the sections and store on the
     * bindings.
     */
    public boolean saveChanges() {
        for(Section section: sections) {
            boolean result = section.save();
            if(!result) {
                return false;
            }
        }
        for(Binding5 binding: bindings) {
            binding.store();
        }
        return true;
    }
    /**
     * When errors exist, it shows a warning dialog owned by the command frame and returns false
     * with nothing saved. Otherwise the result is whatever saveChanges returns.
     */
    public final boolean trySave() {
        if(hasErrors()) {
            CommandFrame frame = getSettings().getCommandFrame();
            JOptionPane.showMessageDialog(frame , Messages.format(ControlPanel3.strings[34] , new Object[0]) , Messages.format(ControlPanel3.strings[12] , new Object[0]) , JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return saveChanges();
    }
    /**
     * Calls getTotal, so checking for errors also refreshes the cached total.
     */
    private boolean hasErrors() {
        if(getTotal() > 0) {
            return true;
        }
        return false;
    }
    /**
     * Returns true even when applyChanges stopped early at a failing section.
     */
    public final boolean applyAll() {
        applyChanges();
        return true;
    }
    /**
     * Each call replaces the control fields and adds another binding, so it is called once, from
     * the constructor.
     */
    public final JPanel buildSmoothPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder(ControlPanel3.strings[2]) , Messages2.get(ControlPanel3.strings[47]) , TitledBorder.LEADING , TitledBorder.TOP , null));
        panel.setLayout(new MigLayout("" , ControlPanel3.strings[1] , ControlPanel3.strings[41]));
        smoothBox = new JCheckBox(Messages2.get(ControlPanel3.strings[7]));
        smoothBox.addActionListener(e -> notifyChanged());
        panel.add(smoothBox , ControlPanel3.strings[30]);
        panel.add(new JLabel(Messages2.get(ControlPanel3.strings[3])) , ControlPanel3.strings[29]);
        valueSpinner = new JSpinner();
        valueSpinner.setToolTipText(Messages.format(ControlPanel3.strings[35] , new Object[] { Integer.valueOf(MIN_STEP) , Integer.valueOf(40) }));
        valueSpinner.addChangeListener(e -> notifyChanged());
        // The spinner starts at 5 and runs from 1 to 40 in steps of 1. It holds only the magnitude
        // of the step; reverseBox carries the sign.
        valueSpinner.setModel(new SpinnerNumberModel(5 , MIN_STEP , 40 , MIN_STEP));
        panel.add(valueSpinner , ControlPanel3.strings[4]);
        reverseBox = new JCheckBox(Messages2.get(ControlPanel3.strings[31]));
        reverseBox.addActionListener(e -> notifyChanged());
        panel.add(reverseBox , ControlPanel3.strings[17]);
        enableBox = new JCheckBox(Messages2.get(ControlPanel3.strings[15]));
        enableBox.setEnabled(true);
        enableBox.addActionListener(e -> notifyChanged());
        panel.add(enableBox , ControlPanel3.strings[20]);
        panel.add(new JLabel(Messages2.get(ControlPanel3.strings[24])) , ControlPanel3.strings[45]);
        limitSpinner = new JSpinner();
        limitSpinner.setEnabled(true);
        limitSpinner.setToolTipText(Messages.format(ControlPanel3.strings[18] , new Object[] { Integer.valueOf(MIN_STEP) , Integer.valueOf(40) }));
        limitSpinner.addChangeListener(e -> notifyChanged());
        limitSpinner.setModel(new SpinnerNumberModel(5 , MIN_STEP , 40 , MIN_STEP));
        // Load: smoothBox is checked only for SMOOTH. A stored step of -7 checks reverseBox and
        // puts 7 in the spinner. A stored value of 0 falls back to the AppContext defaults through
        // getSpeed and getLimit.
        bindings.add(new Binding5(() -> {
            smoothBox.setSelected(SpeedSettings.getSmoothMode() == SmoothMode.SMOOTH);
            int speed = getSpeed();
            reverseBox.setSelected(speed < 0);
            valueSpinner.setValue(Math.abs(speed));
            limitSpinner.setValue(Math.abs(getLimit()));
            enableBox.setSelected(settings.stepsEnabled);
        } , () -> {
            int state = AppSession.getMode();
            // SMOOTH needs both the box checked and a nonzero session mode. A checked box with
            // mode 0 still stores MANUAL.
            SmoothMode mode = smoothBox.isSelected() ? ((state != 0) ? SmoothMode.SMOOTH : SmoothMode.MANUAL) : SmoothMode.MANUAL;
            SpeedSettings.setSmoothMode(mode);
            SpeedSettings.setStep(getSignedValue());
            // The same limit goes to the Controller and to settings.stepLimit. Because the spinner
            // minimum is 1, a stored limit is never 0, the value getLimit treats as unset.
            int maxSteps = (Integer) limitSpinner.getValue();
            getController().setMaxSteps(maxSteps);
            settings.stepLimit = maxSteps;
            settings.stepsEnabled = enableBox.isSelected();
            getController().setStepsEnabled(enableBox.isSelected());
        }));
        panel.add(limitSpinner , ControlPanel3.strings[23]);
        return panel;
    }
    /**
     * Builds the second group and registers its binding. The speed and factor spinners are locals
     * that only the store lambda captures.
     */
    public final JPanel buildMirrorPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder(ControlPanel3.strings[14]) , Messages2.get(ControlPanel3.strings[36]) , TitledBorder.LEADING , TitledBorder.TOP , null));
        panel.setLayout(new MigLayout("" , ControlPanel3.strings[27] , ControlPanel3.strings[16]));
        forwardBox = new JCheckBox(Messages2.get(ControlPanel3.strings[32]));
        forwardBox.addActionListener(e -> notifyChanged());
        panel.add(forwardBox , ControlPanel3.strings[38]);
        panel.add(new JLabel(Messages2.get(ControlPanel3.strings[46])) , ControlPanel3.strings[39]);
        forwardSpinner = new JSpinner();
        forwardSpinner.setToolTipText(Messages.format(ControlPanel3.strings[22] , new Object[] { Integer.valueOf(MIN_STEP) , Integer.valueOf(40) }));
        forwardSpinner.addChangeListener(e -> notifyChanged());
        forwardSpinner.setModel(new SpinnerNumberModel(5 , MIN_STEP , 40 , MIN_STEP));
        panel.add(forwardSpinner , ControlPanel3.strings[5]);
        lockBox = new JCheckBox(Messages2.get(ControlPanel3.strings[9]));
        lockBox.setEnabled(true);
        lockBox.addActionListener(e -> notifyChanged());
        panel.add(lockBox , ControlPanel3.strings[43]);
        panel.add(new JLabel(Messages2.get(ControlPanel3.strings[0])) , ControlPanel3.strings[8]);
        altSpinner = new JSpinner();
        altSpinner.setToolTipText(Messages.format(ControlPanel3.strings[26] , new Object[] { Integer.valueOf(MIN_STEP) , Integer.valueOf(40) }));
        altSpinner.setEnabled(true);
        altSpinner.addChangeListener(e -> notifyChanged());
        altSpinner.setModel(new SpinnerNumberModel(5 , MIN_STEP , 40 , MIN_STEP));
        panel.add(altSpinner , ControlPanel3.strings[44]);
        panel.add(new JLabel(Messages2.get(ControlPanel3.strings[48])) , ControlPanel3.strings[21]);
        JSpinner speedSpinner = new JSpinner();
        speedSpinner.setToolTipText(Messages.format(ControlPanel3.strings[10] , new Object[] { Integer.valueOf(MIN_STEP) , Integer.valueOf(40) }));
        speedSpinner.setEnabled(true);
        speedSpinner.addChangeListener(e -> notifyChanged());
        // Double model from 0.001 to 40 in steps of 1.0, starting at the AppContext default. The
        // load lambda never sets it, so it shows the default each time the group is built.
        speedSpinner.setModel(new SpinnerNumberModel(AppContext.getDefaultSpeed() , 1.0E-3d , 40.0d , 1.0d));
        panel.add(speedSpinner , ControlPanel3.strings[6]);
        JSpinner factorSpinner = new JSpinner();
        // Double model from 0.1 to 10 in steps of 0.2.
        factorSpinner.setModel(new SpinnerNumberModel(AppContext.getDefaultFactor() , 0.1d , 10.0d , 0.2d));
        panel.add(new JLabel(Messages2.get(ControlPanel3.strings[28])) , ControlPanel3.strings[13]);
        panel.add(factorSpinner , ControlPanel3.strings[37]);
        factorSpinner.setToolTipText(Messages.format(ControlPanel3.strings[19] , new Object[0]));
        factorSpinner.addChangeListener(e -> notifyChanged());
        bindings.add(new Binding5(() -> {
            // Load: a forward limit of -15 leaves forwardBox unchecked and shows 15, and +15
            // checks it. A zero limit is replaced by the default before the sign is tested.
            int forward = getForwardLimit();
            forwardSpinner.setValue(Math.abs(forward));
            forwardBox.setSelected(forward > 0);
            altSpinner.setValue(Math.abs(getAltLimit()));
            lockBox.setSelected(settings.stepsLocked);
        } , () -> {
            // Store: the limit ends up positive only when forwardBox is checked and the session
            // mode is nonzero. With value 8, box checked and mode 0, it first stores 8 and then
            // overwrites it with -8.
            int mode = AppSession.getMode();
            int value = (Integer) forwardSpinner.getValue();
            if(forwardBox.isSelected()) {
                RotationSettings.setForwardLimit(value);
                if(mode == 0) {
                    RotationSettings.setForwardLimit(- value);
                }
            } else {
                RotationSettings.setForwardLimit(- value);
            }
            settings.altLimit = (Integer) altSpinner.getValue();
            getController().setAltSteps(((Integer) altSpinner.getValue()).intValue());
            settings.stepsLocked = lockBox.isSelected();
            getController().setStepsLocked(lockBox.isSelected());
            // The casts to Double hold because both models were built from double arguments.
            SpeedSettings.setMirrorSpeed(((Double) speedSpinner.getValue()).doubleValue());
            // Narrowed from double to float when stored.
            settings.factor = (float) ((Double) factorSpinner.getValue()).doubleValue();
        }));
        return panel;
    }
    /**
     * Treats 0 as unset and falls back to the AppContext default.
     */
    private int getAltLimit() {
        if(settings.altLimit != 0) {
            return settings.altLimit;
        }
        return AppContext.getDefaultAltLimit();
    }
    /**
     * Treats 0 as unset and falls back to the AppContext default.
     */
    private int getForwardLimit() {
        if(RotationSettings.getForwardLimit() != 0) {
            return RotationSettings.getForwardLimit();
        }
        return AppContext.getDefaultForwardLimit();
    }
    /**
     * With the spinner at 12 and reverseBox checked, it returns -12. The range 1 to 40 means the
     * result is never 0.
     */
    private int getSignedValue() {
        int value = (Integer) valueSpinner.getValue();
        if(reverseBox.isSelected()) {
            value = - value;
        }
        return value;
    }
    /**
     * Treats a zero step as unset and uses the AppContext default step.
     */
    private int getSpeed() {
        if(SpeedSettings.getStep() != 0) {
            return (int) SpeedSettings.getStep();
        }
        return AppContext.getDefaultStep();
    }
    /**
     * Treats 0 as unset and falls back to the AppContext default.
     */
    private int getLimit() {
        if(settings.stepLimit != 0) {
            return settings.stepLimit;
        }
        return AppContext.getDefaultStepLimit();
    }
    /**
     * Indexed by the UI code above for layout constraints, UIManager keys and message keys. It is
     * filled once by the static initializer below.
     */
    private static final String[] strings;
    // Decodes the packed string table: two blocks of length-prefixed entries, each character XOR-ed with a block key and a position-dependent mask.
    static {
        String[] result = new String[49];
        // Entries the decoder does not reach stay non-null.
        java.util.Arrays.fill(result, "");
        int index = 0;
        String text = "";
        int length = "".length();
        char delimiter = '\'';
        int key = 112;
        boolean secondPart = false;
        int index2 = -1;
        // Each pass decodes one entry whose length is held in delimiter and then reads the next
        // entry's length from the text itself.
        while(length > 0) {
            index2++;
            char[] chars = text.substring(index2, index2 + delimiter).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch(pos % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                // The effective key per character is key ^ mask, with the mask cycling every 7
                // positions.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while(pos < chars.length);
            result[index++] = new String(chars).intern();
            // Moves past the decoded entry and, while text remains in the current block, reads the
            // next entry's length from that position.
            if((index2 += delimiter) < length) {
                delimiter = text.charAt(index2);
                continue;
            }
            // After the second block ends decoding stops. After the first, the state resets to the
            // second block's text, its ',' first length and its key 88.
            if(secondPart) {
                break;
            }
            text = "";
            length = "".length();
            delimiter = ',';
            index2 = -1;
            key = 88;
            secondPart = true;
        }
        strings = result;
    }
}
