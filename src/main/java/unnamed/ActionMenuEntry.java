package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Default implementation for any Item type that may invoke an action on the application when clicked.
 */
public abstract class ActionMenuEntry extends ItemBase implements ActionListener {

    @NonNull
    protected final Runnable action;

    public ActionMenuEntry(@Nullable Messages label, boolean enabled, @Nullable Icon icon, @Nullable Runnable action) {
        setLabel(label);
        this.selected = enabled;
        this.icon = icon;
        this.action = action != null ? action : CollectionUtil.NO_OP;
    }

    /** An entry acting on {@code owner}, enabled while {@code enabled} (when given) says so; runs nothing. */
    public ActionMenuEntry(Object owner, @Nullable Messages label, @Nullable java.util.function.BooleanSupplier enabled, boolean checked) {
        this(label, enabled == null || enabled.getAsBoolean(), null, null);
        this.owner = owner;
    }

    @Override
    @Nullable
    public Runnable getSecondaryAction() {
        return action;
    }

    /**
     * Return a runnable that executes the action of this item or an empty one if no action attached.
     * 
     * @return Runnable
     */
    @Override
    @NonNull
    public Runnable getAction() {
        if (action == null)
        	return CollectionUtil.NO_OP;
        return action;
    }

    @Override
    public boolean isSeparator() {
        if(getAction() != CollectionUtil.NO_OP) {
        return true;
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getAction().run();
    }

    @Override
    public JComponent getComponent() {
        JMenuItem component = MenuItemFactory.createMenuItem(this);
        component.addActionListener(this);
        component.setEnabled(isSeparator());
        return component;
    }

}
