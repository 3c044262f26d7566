package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Class meant to be extended by listener subclasses, to hold references to objects used by listeners.<br>
 */
public class ListenerBase implements ActionListener, ChangeListener {
    /** The primary target object for subclasses to use on stateChanged() or actionPerformed().<br>
     * Using another custom subclass member allows multiple objects.
     * @see ListenerBase#component
     */
    protected Object target = null;
    /** A name for the target if not identifiable by other means such as reflecting target's class.
     * Useful as a debug output reference.
     * */
    protected String name;
    /** A secondary target for actionPerformed() state changes if an extra reference is necessary.
     * */
    protected Component component;

    public ListenerBase(Object target, String name, Component component) {
        this.target = target;
        this.name = name;
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void stateChanged(ChangeEvent e) {

    }

    public static boolean isFlagClear() {
        return !isFlag();
    }

    private static boolean flag;

    static {
        if (!isFlagClear()) {
            setFlag(true);
        }
    }

    public static void setFlag(boolean flagState) {
        ListenerBase.flag = flagState;
    }

    public static boolean isFlag() {
        return flag;
    }
}
