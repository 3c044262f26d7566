/*
 * An abstract Swing panel that follows one current Accelerator and redraws through the subclass's
 * refresh when item, selection or state events name that same entity. setCurrent runs each
 * non-null entity through resolveItem, then stores it and marks the panel dirty. A suspended flag
 * makes every event handler return early. The renderer map, the tag string and the string table
 * are static, so all panels share them; the static initializer fills the table and takes title
 * from it.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BasePanel extends JPanel implements ActionListener {

    /**
     * Assigned in the static initializer from entry 1 of the string table, so the table must be
     * filled before this line runs.
     */
    protected static final String title;
    protected Accelerator current;
    /**
     * Set by setCurrent and forceRefresh; nothing in this class resets it.
     */
    protected boolean dirty = false;

    /**
     * While true, onItemChanged, onSelectionChanged and onStateChanged ignore their events.
     */
    private boolean suspended;

    protected AppContext4 host = null;

    public AppContext4 getHost(){
        return this.host;
    }

    public synchronized void setSuspended(boolean value){
        this.suspended = value;
    }

    public boolean isSuspended(){
        return this.suspended;
    }

    /**
     * A null entity always clears current and marks the panel dirty. A non-null one is resolved
     * first, and it is ignored when the resolved result is the same reference as current, so
     * setting one entity twice marks the panel dirty once.
     */
    public void setCurrent(@Nullable Accelerator uEntity){
        if(uEntity != null){
            // Read before resolveItem runs, into a local that shadows the field.
            Accelerator current = this.current;
            uEntity = this.resolveItem(uEntity);
            if(current != null && current == uEntity)
                return;
        }
        this.current = uEntity;
        dirty = true;
    }

    /**
     * Maps an Item2 whose owner is an assembly Group2 to that group and clears the group's
     * LIST_ASSEMBLY property. Any other input is returned as it is. The property is cleared even
     * when setCurrent then returns early.
     */
    private Accelerator resolveItem(Accelerator uEntity){
        Item2 uItem = (uEntity instanceof Item2) ? ((Item2)uEntity).getOwner() : null;
        if(uItem instanceof Group2){
            if(((Group2)uItem).isAssembly()){
                ((Group2)uItem).setProperty(ItemKinds.LIST_ASSEMBLY, null);
                return uItem;
            }
        }
        return uEntity;
    }

    /**
     * Compares by reference and swaps only when old is current, including when both are null. The
     * new entity still goes through setCurrent, so it is resolved and may become its owning group.
     */
    public boolean replaceCurrent(Accelerator old, Accelerator entity){
        if(this.current == old){
            this.setCurrent(entity);
            return true;
        }
        return false;
    }

    /**
     * Static, so a renderer registered by one panel serves every panel; a second registration for
     * the same type replaces the first.
     */
    protected static Map<Class<? extends Accelerator>, PropertyProvider> renderers = new HashMap<>();

    protected void registerRenderer(Class<? extends Accelerator> type, final PropertyProvider pf){
        renderers.put(type, pf);
    }

    public BasePanel(AppContext4 uiHost){
        this.host = uiHost;
        // Resets the shared tag whenever the shared count is nonzero.
        if(Counter.getCount() != 0){
            setTag("");
        }
    }

    /** The context of a tool bar panel (its settings), or null. */
    protected PanelContext context;

    /** The path of a tool bar panel, or null. */
    protected bibliothek.util.Path path;

    /** The properties a tool bar panel reads, or null. */
    protected PropertyStore store;

    /** The tool bar of a tool bar panel (see {@link #createToolBar()}), or null. */
    protected javax.swing.JToolBar toolBar;

    /** A tool bar panel of the current context: its settings {@code context}, its {@code path} and properties {@code store}. */
    public BasePanel(PanelContext context, bibliothek.util.Path path, PropertyStore store){
        // Delegates to the host constructor with the global AppContext4, so panels made the other
        // way keep context, path and store null.
        this(AppContext4.getInstance());
        this.context = context;
        this.path = path;
        this.store = store;
    }

    /** A new tool bar: not floatable, showing the panel's label first. */
    protected javax.swing.JToolBar createToolBar(){
        javax.swing.JToolBar bar = new javax.swing.JToolBar();
        bar.setFloatable(false);
        bar.add(new JLabel(getLabel()));
        return bar;
    }

    public javax.swing.JToolBar getToolBar(){
        return toolBar;
    }

    /** The folder of the panel's data: the path of the panel, as a file path. */
    protected java.nio.file.Path getDataPath(){
        // Needs a non-null path; panels built without one throw NullPointerException here.
        return java.nio.file.Paths.get(path.toString());
    }

    /** The label of the panel: the last segment of its path. */
    public String getLabel(){
        return path == null ? "" : path.getLastSegment();
    }

    /** The title of the panel: its label. */
    public String getTitleText(){
        return getLabel();
    }

    /**
     * Static and independent of any instance: a 300 by 100 page-axis panel holding a titled,
     * padded GridBag panel with one red message label.
     */
    public static JPanel createEmptyPanel(){
        final JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.PAGE_AXIS));
        rightPanel.setOpaque(true);
        rightPanel.setPreferredSize(new Dimension(300, 100));
        String tag = getTag();
        JPanel errorPanel = new JPanel(new GridBagLayout());
        errorPanel.setOpaque(true);
        rightPanel.add(errorPanel);
        errorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),BorderFactory.createEmptyBorder(5,5,5,5)));
        // The second argument 0 is SwingConstants.CENTER.
        JLabel label = new JLabel(Messages.format(strings[0],new Object[0]),0);
        label.setForeground(Color.red);
        errorPanel.add(label, ChangeBinder.createConstraints(0, 0));
        // Bumps the shared counter only while no tag is set.
        if(tag == null){
            Counter.setCount(Counter.getCount()+(1));
        }
        return rightPanel;
    }

    public abstract void refresh();

    @Override
    public void actionPerformed(ActionEvent event) {}

    public void onItemChanged(Accelerator uItem){
        if(isSuspended()) return;
        // Reference comparison: an entity that is equal but not the same object does not trigger a
        // refresh.
        if(uItem == this.current){
            refresh();
        }
    }

    public void onSelectionChanged(final SelectionEvent event){
        // Events that are still adjusting are skipped, as are null events.
        if(isSuspended() || event==null || event.isAdjusting()) return;
        Accelerator eItem = event.getItem();
        if(eItem == this.current){
            refresh();
        }
    }

    public void onStateChanged(StateEvent event){
        if(isSuspended() || (event == null) || (event.getTarget() == null)) return;
        if(event.getTarget().getEntity() == this.current){
            refresh();
        }
    }

    public void forceRefresh(){
        this.dirty = true;
        refresh();
    }

    private static String currentTag;
    private static final String[] strings;

    // Decodes the string table; each entry is prefixed by its length.
    static {
        // Slots are prefilled so that any entry the loop does not reach holds a non-null string.
        String[] strings1 = new String[2];
        java.util.Arrays.fill(strings1, "");
        int strings1sidx = 0;
        String text = "";
        int len = text.length();
        // Length of the first chunk; each later chunk's length is the character that follows the
        // previous chunk.
        int splitter = 28;
        setTag("");
        int idx = -1;
        int[] mask = {72, 94, 23, 89, 121, 123, 70};
        while (len > 0) {
            idx++;
            // idx is advanced past the length character first, so the chunk starts right after it:
            // the first chunk covers 0 to 27, index 28 holds the next length, and the next chunk
            // starts at 29.
            char[] chars = text.substring(idx, idx + splitter).toCharArray();
            int pos = 0;
            do {
                // Each character is XORed with 90 ^ mask[pos % 7], so the mask repeats every seven
                // characters, e.g. pos 8 uses mask[1].
                chars[pos] = (char) (chars[pos] ^ (90 ^ mask[pos % 7]));
                pos++;
            } while (pos < chars.length);
            strings1[strings1sidx++] = new String(chars).intern();
            idx += splitter;
            if (idx >= len) {
                break;
            }
            splitter = text.charAt(idx);
        }
        strings = strings1;
        // Depends on strings being assigned on the line above.
        title = strings[1];
    }

	/**
	 * Static and shared by every panel.
	 */
	public static String getTag() {
		return currentTag;
	}
	public static void setTag(String tag) {
		currentTag = tag;
	}}
