package app.input;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtil;
import unnamed.Log;
import unnamed.Messages;

/**
 * Named key combination, made of a key and a list of modifier sets.
 */
public class KeyCombo {
    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- members
    //--------------------------------------------------------------------------------------------------------------------------

    private String name;
    @NonNull protected List<ModifierSet> modifiers;
    @NonNull private final Messages key;
    private static final String[] messages;

    static {
        // the strings are stored XOR-encoded as length-prefixed segments in two blocks
        int[] table = {33, 102, 66, 21, 99, 48, 14};
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = '\u001b';
        int index = -1;
        int key = 43;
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
                segmentLength = '\u0002';
                index = -1;
                key = 45;
                lastBlock = true;
            } else {
                break;
            }
        }
        messages = decoded;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- accessors
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * @return Alias of the combination.
     */
    public @NonNull String getName() {
        return this.name;
    }

    /**
     * @return Modifiers associated with the key combination.
     */
    public @NonNull java.util.List<ModifierSet> getModifiers() {
        return this.modifiers;
    }
    
    /**
     * @return The key of the combination.
     */
    public @NonNull Messages getKey() {
        return this.key;
    }

    /**
     * @return The alternate variant of the key.
     */
    public @NonNull Messages getAlternateKey() {
        return this.key.alternate();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- creation
    //--------------------------------------------------------------------------------------------------------------------------

    public KeyCombo(@NonNull String name, @NonNull Messages key, ModifierState... modifiers) {
        this.name = Objects.requireNonNull(name, messages[1]);
        this.key = Objects.requireNonNull(key, messages[0]);
        this.modifiers = CollectionUtil.toList(modifiers);
    }

    /**
     * Copy-constructor for KeyCombo.
     *
     * @param other The combo to copy (not cloned).
     */
    public @Deprecated KeyCombo(@NonNull KeyCombo other) {
        this(other.getName(), other.getKey());
        this.modifiers.addAll(other.getModifiers());
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- prerequisites
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * Description of the key, its alternate key and all modifier sets, one per line.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(String.format(messages[2],
                this.getKey().toString(),
                this.getAlternateKey().toString()));
        
        for (ModifierSet m : this.getModifiers()) {
            b.append(String.format("%s\n", m.toString()));
        }
        
        b.append("");
        return b.toString();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------- utilities
    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * @return Whether the modifier sets of this combination are active.
     */
    public @NonNull boolean hasModifiers() {
        return ModifierSet.isActive(getModifiers());
    }

    /**
     * @param combos The key combos to check for.
     *
     * @return Whether the modifier sets of all given key combinations together are active.
     */
    public static boolean allModifiersPresent(KeyCombo... combos) {
        var modifiers = new ArrayList<ModifierSet>();

        for (var c : combos) {
            modifiers.addAll(c.getModifiers());
        }

        return ModifierSet.isActive(modifiers);
    }

    /**
     * Checks the given entry against this key combination. The first element must be the alias of this
     * combination; each character of the second element is parsed into the modifier set at the same index.
     * Characters without a modifier set, or that fail to parse, are logged as errors.
     *
     * @param keys Alias and modifier string to check against this combination.
     *
     * @return {@code false} when the alias differs, {@code true} otherwise.
     */
    public boolean matches(List<String> keys) {
        if (!Objects.equals(this.getName(), keys.get(0))) {
            return false;
        }

        for (int i = 0, len = keys.get(1).split("").length; i < len; ++i) {
            final String c = keys.get(1).split("")[i];

            if (i >= this.getModifiers().size()) {
                Log.LOGGER.error(messages[5]);
            }
            else if (!this.getModifiers().get(i).parse(c)) {
                Log.LOGGER.error(messages[3]);
            }
        }

        return true;
    }

    /**
     * Description of combination. This exposes all items contained within the key combination.
     */
    public String describe() {
        var b = new StringBuilder(this.getName() + messages[4]);

        for (int i = 0; i < this.getModifiers().size(); ++i) {
            if (i > 0) b.append("");
            b.append(this.getModifiers().get(i).describe());
        }

        return b.toString();
    }

    /**
     * Determines whether the given key combination has equal modifier sets in the same order as this one.
     *
     * @return The modifier sets of both combinations are equal.
     */
    public boolean hasSameModifiers(KeyCombo other) {
        if (this.getModifiers().size() != other.getModifiers().size()) {
            return false;
        }

        for (int i = 0; i < this.getModifiers().size(); ++i) {
            if (!other.getModifier(i).equals(this.getModifier(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param index The index of modifier to return.
     *
     * @return The modifier set at the index, or {@code null} when the index is out of range.
     */
    private ModifierSet getModifier(int index) {
        return index >= this.getModifiers().size() ? null : this.modifiers.get(index);
    }

    /**
     * Releases all modifiers associated with the key combination.
     */
    public void releaseAll() {
        this.getModifiers().forEach(ModifierSet::reset);
    }
}
