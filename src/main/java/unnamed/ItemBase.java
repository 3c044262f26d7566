/*
 * Holds the state shared by menu entries, namely label, icon, owner, accelerator and two boolean
 * flags, behind fluent setters that return the entry for chaining.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JMenuItem;

abstract class ItemBase implements MenuEntry {
	
    protected JMenuItem menuItem;

    /**
     * Defaults to true; setEnabled writes this flag and isVisible reports it.
     */
    protected boolean enabled = true;
    /**
     * isEnabled reports this flag and setSelected writes it; the ActionMenuEntry constructor seeds
     * it from its enabled argument.
     */
    protected boolean selected;

    protected Accelerator accelerator;

    /** The object the entry acts on. */
    @Nullable
    protected Object owner;

    @Nullable
    protected Messages label;
    @Nullable
    protected Icon icon;

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public boolean isVisible() {
        return enabled;
	}

    @Override
    public MenuEntry setEnabled(boolean state) {
        this.enabled = state;
        return this;
    }

    @Override
    public MenuEntry setAccelerator(Accelerator keyStroke) {
        this.accelerator = keyStroke;
        return this;
    }

    @Override
    public Accelerator getTooltip() {
	    // Returns whatever setAccelerator last stored.
	    return accelerator;
    }

    @Override
    public MenuEntry setSelected(boolean state) {
        this.selected = state;
	    return this;
    }

    @Override
    public final ItemBase setLabel(@Nullable Messages text) {
        this.label = text;
        // An already built menu item is relabelled at once; without one only the label field
        // changes.
        if (menuItem != null) {
            menuItem.setText(getText());
        }
        return this;
    }

    @Override
    @NonNull
    public String getText() {
        // A null label reads as an empty string, so callers never get null text.
        return label == null ? "" : label.toString();
    }

    @Override
    public MenuEntry setOwner(Object owner) {
        this.owner = owner;
        return this;
    }

    /**
     * Same as setOwner with the return value dropped.
     */
    public void attachTo(Object owner) {
        setOwner(owner);
    }

    @Override
    public MenuEntry setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

}
