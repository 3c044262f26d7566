package app.input;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtil;

/**
 * Encapsulation of button-press (or modifier) states for various components.
 * <p>
 *   The state is always retrieved using the extended masks, only the extended ones
 *   are set.
 * </p>
 */
public class ModifierState implements ModifierSet {    
    private static final String[] strings;

    static {
        setCachedStrings(new String[4]);

        // the strings are stored XOR-encoded as length-prefixed segments in two blocks
        int[] table = {118, 59, 91, 72, 111, 38, 40};
        String[] decoded = new String[13];
        Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = '\f';
        int index = -1;
        int key = 12;
        boolean lastBlock = false;

        while (length > 0) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ table[j % 7];
            }
            decoded[count++] = new String(chars).intern();

            if ((index += segmentLength) < length) {
                segmentLength = data.charAt(index);
            } else if (!lastBlock) {
                data = "";
                length = data.length();
                segmentLength = '\u0004';
                index = -1;
                key = 24;
                lastBlock = true;
            } else {
                break;
            }
        }
        decoded[0] = "Button[0-9]+";
        decoded[2] = "Meta";
        decoded[3] = "Shift";
        decoded[5] = "Ctrl";
        decoded[6] = "Alt";
        decoded[8] = "Button";
        decoded[9] = "\\+";
        strings = decoded;
    }

    public final static String SHIFT_LABEL     = strings[4];
    public final static String CONTROL_LABEL   = strings[12];
    public final static String ALT_LABEL       = strings[11];
    public final static String META_LABEL      = strings[10];
    public final static String ALT_GRAPH_LABEL = strings[7];

    /**
     * Mask holding all available <i>extended</i> modifiers.
     */
    public final static int EXTENDED_MASK = combineMasks();

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- members
    //--------------------------------------------------------------------------------------------------------------------------

    protected int modifiers;

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- creation
    //--------------------------------------------------------------------------------------------------------------------------

    public ModifierState() {
        this.reset();
    }

    /**
     * @param modifiers Initial modifier mask.
     */
    public ModifierState(int modifiers) {
        this();
        this.modifiers = modifiers;
    }

    /**
     * Copy constructor.
     *
     * @param other State to copy.
     */
    public ModifierState(@NonNull ModifierState other) {
        this();
        this.modifiers = other.modifiers;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- requisites
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * @return The modifier states separated by plus.
     */
    @Override
    public @NonNull String toString() {
        return strings[1] + this.describe();
    }

    /**
     * @return The modifier states separated by plus.
     */
    @Override
    public @NonNull String describe() {
        return InputEvent.getModifiersExText(this.modifiers);
    }

    /**
     * Attempts to parse string according to modifier description given from {@link #describe()}.
     *
     * @return Whether any modifier is set after parsing.
     */
    @Override
    public boolean parse(String modifiers) {
        List<String> parts       = new ArrayList<>(Arrays.asList(modifiers.split(strings[9])));
        int m;

        this.reset();

        setMeta(parts.remove(strings[2]));
        setControl(parts.remove(strings[5]));
        setShift(parts.remove(strings[3]));
        setAlt(parts.remove(strings[6]));

        // set the pressed buttons found by the pattern
        final Pattern pattern    = Pattern.compile(strings[0]);
        for (final String part : parts) {
            final Matcher matcher = pattern.matcher(part);
            if (matcher.find()) {
                m = Integer.parseInt(matcher.group(0).replaceAll(strings[8], ""));
                setButton(m, true, false);
            }
        }

        return this.isNonEmpty();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- utilities / queries
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * Determines whether any of the given buttons is pressed. Without any buttons given, checks for
     * any extended modifier instead.
     *
     * @param permissions The button numbers to match.
     */
    public boolean containsAny(@Nullable Integer... permissions) {
        if (permissions == null) {
            return false;
        }
    
        if (permissions.length == 0) {
            return hasExtendedModifier();
        }
    
        for (Integer permission : permissions) {
            if (permission != null && this.hasModifier(permission)) {
                return true;
            }
        }
    
        return false;
    }

    /**
     * Determines whether any extended modifier is pressed. Other modifiers are not checked.
     *
     * @return Any extended modifier is pressed.
     */
    public boolean hasExtendedModifier() {
        return (this.modifiers & EXTENDED_MASK) != 0;
    }

    /**
     *
     * @return Any non-extended modifier is pressed, including <i>Shift</i>.
     */
    @Override
    public boolean hasOtherModifiers() {
        return (this.modifiers & ~EXTENDED_MASK) != 0;
    }

    /**
     * Clears only the extended modifiers.
     */
    public void clearExtended() {
        this.modifiers &= ~EXTENDED_MASK;
    }

    /**
     * @return Whether any of the modifiers here set is active.
     */
    public boolean isNonEmpty() {
        return this.modifiers > 0;
    }

    /**
     * Determines whether all of the given buttons are pressed.
     *
     * @param permissions The button numbers to match.
     */
    public boolean containsAll(@Nullable Integer... permissions) {
        if (permissions == null) {
            return false;
        }
        for (Integer permission : permissions) {
            if (permission == null || !this.hasModifier(permission)) {
                return false;
            }
        }

        return true;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- modifiers
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * Resets all modifiers to unpressed state.
     */
    @Override
    public final void reset() {
        this.modifiers = 0;
    }

    /**
     * Sets the modifier of the given button. Button {@code 0} only clears the extended modifiers.
     *
     * @param buttonStroke The button number.
     * @param toggled Whether the modifier is pressed.
     * @param forceReset Whether the extended modifiers are cleared first.
     */
    public void setButton(int buttonStroke, boolean toggled, boolean forceReset) {
        if (forceReset || buttonStroke == 0) {
            this.clearExtended();
    
            if (buttonStroke == 0) {
                return;
            }
        }

        this.setModifier(InputEvent.getMaskForButton(buttonStroke), toggled);
    }

    /**
     * Sets <i>Shift</i> modifier according to the given parameter.
     *
     * @param toggled Whether the modifier is pressed.
     */
    @Override
    public void setShift(boolean toggled) {
        this.setModifier(InputEvent.SHIFT_DOWN_MASK, toggled);
    }

    /**
     * Sets <i>Control</i> modifier according to the given parameter.
     *
     * @param toggled Whether the modifier is pressed.
     */
    @Override
    public void setControl(boolean toggled) {
        this.setModifier(InputEvent.CTRL_DOWN_MASK, toggled);
    }

    /**
     * Sets <i>Alt</i> modifier according to the given parameter.
     *
     * @param toggled Whether the modifier is pressed.
     */
    @Override
    public void setAlt(boolean toggled) {
        this.setModifier(InputEvent.ALT_DOWN_MASK, toggled);
    }

    /**
     * Sets <i>Meta</i> modifier according to the given parameter.
     *
     * @param toggled Whether the modifier is pressed.
     */
    @Override
    public void setMeta(boolean toggled) {
        setModifier(InputEvent.META_DOWN_MASK, toggled);
    }

    /**
     * Sets <i>AltGr</i> modifier according to the given parameter.
     *
     * @param toggled Whether the modifier is pressed.
     */
    @Override
    public void setAltGraph(boolean toggled) {
        setModifier(InputEvent.ALT_GRAPH_DOWN_MASK, toggled);
    }

    /**
     * Sets the given modifier according to the given parameter.
     *
     * @param permission The modifier to set.
     * @param toggled Whether the modifier is pressed.
     */
    public void setModifier(int permission, boolean toggled) {
        this.modifiers = CollectionUtil.setFlag(this.modifiers, permission, toggled);
    }

    /**
     * @param permission The button number to check.
     *
     * @return Whether the given button is currently pressed.
     */
    public boolean hasModifier(int permission) {
        return (InputEvent.getMaskForButton(permission) & this.modifiers) != 0;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- modifier queries
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * @return Whether <i>Shift</i> modifier is currently pressed.
     */
    @Override
    public boolean isShift() {
        return (this.modifiers & InputEvent.SHIFT_DOWN_MASK) != 0;
    }

    /**
     * @return Whether <i>Control</i> modifier is currently pressed.
     */
    @Override
    public boolean isControl() {
        return (this.modifiers & InputEvent.CTRL_DOWN_MASK) != 0;
    }

    /**
     * @return Whether <i>Alt</i> modifier is currently pressed.
     */
    @Override
    public boolean isAlt() {
        return (this.modifiers & InputEvent.ALT_DOWN_MASK) != 0;
    }

    /**
     * @return Whether <i>Meta</i> modifier is currently pressed.
     */
    @Override
    public boolean isMeta() {
        return (this.modifiers & InputEvent.META_DOWN_MASK) != 0;
    }

    /**
     * @return Whether <i>AltGr</i> modifier is currently pressed.
     */
    @Override
    public boolean isAltGraph() {
        return (this.modifiers & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- utilities
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * Returns the combined mask of all extended modifiers available. The list of extended masks is empty.
     *
     * @return Combined mask containing all modifier constants.
     */
    protected static final int combineMasks() {
        int[] masks = java.util.stream.IntStream.rangeClosed(1, 20).map(InputEvent::getMaskForButton).toArray();
        int mask = 0;
        for (int element : masks) {
            mask |= element;
        }
        return mask;
    }
    
    /**
     * Returns the first pressed button.
     *
     * @return Number of the first pressed button from {@code 1} to {@code 20}, or {@code 0}
     *         when none is pressed.
     */
    public int findFirstModifier() {
        for (int i = 1; i < 21; ++i) {
            if (this.hasModifier(i)) {
                return i;
            }
        }
    
        return 0;
    }

    /**
     * @param other The combination of modifiers to compare against.
     *
     * @return Whether the other object is a modifier state with the same modifiers.
     */
    public boolean matchesState(Object other) {
        return other instanceof ModifierState state ? this.modifiers == state.modifiers : false;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- cached strings
    //--------------------------------------------------------------------------------------------------------------------------

    private static String[] cachedStrings;

    /**
     * @param strings Strings to set as the current cache.
     */
    public static void setCachedStrings(String[] strings) {
        cachedStrings = strings;
    }

    /**
     * @return The current cache of strings.
     */
    public static String[] getCachedStrings() {
        return cachedStrings;
    }
}
