/*
 * Builds an editing panel for a KeyCombo with one row per modifier set of the combo. Only
 * ModifierState entries become ItemPanel2 fields, which are kept in the fields list. Other entries
 * get a plain labelled JPanel. allValid and allComplete check only the tracked fields. refresh
 * enables or disables those fields from options and then runs the optional onChange callback.
 */
package unnamed;

import app.input.KeyCombo;
import app.input.ModifierSet;
import app.input.ModifierState;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {

    private static final long serialVersionUID = -4990050625432588048L;
    /**
     * May be null; refresh checks for null before running it, and the same reference is handed to
     * every ItemPanel2 that createPanel builds.
     */
    @Nullable final protected Runnable onChange;
    @NonNull final protected KeyCombo model;

    /**
     * Holds only ItemPanel2 rows, so modifier sets that are not ModifierState instances never
     * affect validity, completeness or enabling.
     */
    List<ItemPanel2>               fields;

    /** Whether the edits of the settings table are printed. */
    boolean debug;
    /** Whether the key combination is in use; follows {@link #activeAction}. */
    final Options options = new Options();
    /** The toggle that puts the key combination in use (selected) or out of use. */
    final JToggleButton.ToggleButtonModel activeAction = new JToggleButton.ToggleButtonModel();
    {
        // The instance initializer runs before the constructor body, so the toggle starts
        // selected, matching the default of Options.active.
        this.activeAction.setSelected(true);
    }

    /** The use state of the key combination. */
    static class Options {
        private boolean active = true;

        void setActive(final boolean active) {
            this.active = active;
        }

        boolean isActive() {
            return this.active;
        }
    }

    /** Enables the fields while the combination is in use and reports the change. */
    void refresh() {
        // Every field takes the same enabled state. The callback runs after all fields are
        // updated, so a listener sees the final state.
        for (final ItemPanel2 f : this.fields) {
            f.setEnabled(this.options.isActive());
        }
        if (this.onChange != null) {
            this.onChange.run();
        }
    }

    public KeyCombo getModel() {

        return this.model;
    }

    public List<ItemPanel2> getFields() {

        return this.fields;
    }

    public SettingsPanel(@NonNull final KeyCombo m, @Nullable final Runnable r) {

        // The static initializer has finished before any constructor runs, so labels is filled by
        // the time entries 3, 1 and 4 are read as layout constraints.
        super(new MigLayout(SettingsPanel.labels[3], SettingsPanel.labels[1], SettingsPanel.labels[4]));
        // The list must exist before rebuildFields, which clears it and then appends to it.
        this.fields = new ArrayList<>();
        this.model = Objects.requireNonNull(m);
        this.onChange = r;
        this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
        this.setToolTipText(this.model.getAlternateKey().toString());
        this.rebuildFields();
        this.allValid();
    }

    protected final void rebuildFields() {

        this.fields.clear();
        final int size = this.model.getModifiers().size();
        for (int i = 0; i < this.model.getModifiers().size(); i++) {
            final ModifierSet mods = this.model.getModifiers().get(i);
            String t = this.model.getKey().toString();
            // A numbered suffix is added only when there are several sets. For example, three sets
            // give the key text plus labels[2] plus 1, 2 and 3 in turn, while a single set gives
            // the plain key text.
            if (size > 1) {
                t = t + SettingsPanel.labels[2] + (i + 1) + "";
            }
            this.add(this.createPanel(mods, t));
        }
    }

    @NonNull
    protected final JPanel createPanel(@NonNull final ModifierSet m, @NonNull final String t) {

        // Uses a pattern-matching instanceof, so state is bound only when the cast succeeds.
        if (m instanceof final ModifierState state) {
            // Registering the row in fields here is what lets allValid, allComplete and refresh
            // reach it later.
            final ItemPanel2 ip = new ItemPanel2(state, t, this.onChange);
            this.fields.add(ip);
            return ip;
        }
        final JPanel p = new JPanel();
        p.add(new JLabel(t + SettingsPanel.labels[0]));
        return p;
    }

    public final boolean allValid() {

        // Returns false at the first invalid field. An empty list gives true.
        for (final ItemPanel2 f : this.fields) {
            if (!f.isInputValid()) {
                return false;
            }
        }
        return true;
    }

    public final boolean allComplete() {

        // Stops at the first incomplete field. With no tracked fields the result is true.
        for (final ItemPanel2 f : this.fields) {
            if (!f.isInputComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Five entries, filled by the static block below and read at indices 0 to 4 by the
     * constructor, rebuildFields and createPanel.
     */
    private static final String[] labels;

    static {
        // Decodes the encrypted label table chunk by chunk
        final String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0016';
        int pos = -1;
        if (dataLength == 0) labels = decoded; else
        decode: while (true) {
            int key = 35;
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
                            mask = 53;
                            break;
                        case 1:
                            mask = 3;
                            break;
                        case 2:
                            mask = 72;
                            break;
                        case 3:
                            mask = 112;
                            break;
                        case 4:
                            mask = 3;
                            break;
                        case 5:
                            mask = 32;
                            break;
                        default:
                            mask = 126;
                            break;
                    }
                    // Each char is XORed with the key combined with a mask chosen by its position
                    // modulo 7. Because of this, the key change at the end of the first stage
                    // affects every later chunk.
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                final String value = new String(chars).intern();
                // Stage -1 may move on to a second data source, and stage 0 ends decoding when its
                // data runs out.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue decode;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 82;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

}
