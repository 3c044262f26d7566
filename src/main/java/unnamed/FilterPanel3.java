/*
 * A search bar: a text field, a checkbox row revealed by a toggle button, and a clear button. The
 * constructor parses each "key=value;…" filter spec into a PropertyStore and builds one checkbox
 * per spec. Editing calls onTextEdited, which links the checked filters into an OR chain of
 * conditions and sends it to every HolderListener through onHolderOpened. Reset, the clear button
 * and Escape send onHolderClosed instead. Escape is bound only between the first real edit and the
 * next reset.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel3 extends JPanel {

    private static String currentTag;
    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each entry prefixed by its length.
    static {
        // Slots are prefilled so that entries the decoding does not reach are non-null.
        String[] strings1 = new String[41];
        java.util.Arrays.fill(strings1, "");
        int strings1sidx = 0;
        setCurrentTag(null);
        String text = "";
        int len = text.length();
        int splitter = 5;
        int key = 24;
        int idx = -1;
        boolean lastBlock = false;
        // Chunks are XORed with key ^ mask[pos % 7]. After the first block ends, the loop switches
        // to a second block with its own first length and key, and it stops after that block.
        int[] mask = {20, 20, 17, 56, 34, 95, 76};
        while (len > 0) {
            idx++;
            char[] chars = text.substring(idx, idx + splitter).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
                pos++;
            } while (pos < chars.length);
            strings1[strings1sidx++] = new String(chars).intern();
            idx += splitter;
            if (idx < len) {
                splitter = text.charAt(idx);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            text = "";
            len = text.length();
            splitter = 14;
            key = 79;
            idx = -1;
        }
        // The fixed names below must match in pairs: parseFilters writes under entries 5, 9, 37
        // and 7, while labelKey, valueKey, patternKey, selectedKey and fireFilterChanged read 25,
        // 18, 19 and 40. The checkbox keys 33 and 38 must match as well. Changing one side of a
        // pair breaks the lookup.
        strings = strings1;
        strings[1] = "label";
        strings[0] = "property";
        strings[17] = "operator";
        strings[26] = "mode";
        strings[5] = "label";
        strings[25] = "label";
        strings[9] = "property";
        strings[18] = "property";
        strings[37] = "operator";
        strings[19] = "operator";
        strings[7] = "mode";
        strings[40] = "mode";
        strings[33] = "checkbox";
        strings[38] = "checkbox";
        strings[39] = "condition";
        strings[12] = "cell ";
        strings[10] = " 0";
    }

    /**
     * Skips a listener that is already registered, compared by reference, so a listener added
     * twice (for example through setTable) gets each event once.
     */
    public void addFilterListener(HolderListener l) {
        String tag = getCurrentTag();
        HolderListener[] fListeners = this.listenerList.getListeners(HolderListener.class);
        // with a tag set, the first entry is compared before the bounds check
        for (int i = 0; i < fListeners.length; i++) {
            if (fListeners[i] == l) {
                return;
            }
        }
        listenerList.add(HolderListener.class, l);
    }
    
    public void removeFilterListener(HolderListener l) {
        listenerList.remove(HolderListener.class, l);
    }

    public HolderListener[] getFilterListeners() {
        return listenerList.getListeners(HolderListener.class);
    }

    /**
     * Reads the string table, so this field must stay below the static block; static initializers
     * run in textual order.
     */
    private static final Font font = new Font(strings[21], Font.PLAIN, 11);
    private FocusAdapter createFocusListener() {
        return new FocusHandler(this);
    }

    private static final String labelKey =strings[25],valueKey =strings[9],patternKey = strings[37];
    private static final String selectedKey=strings[7],componentKey=strings[33],iconKey=strings[15];
      
    AppContext4 host;
    JTextField searchField;
    /**
     * Placeholder text; while the field shows exactly this, edits are not treated as a search.
     */
    String defaultText = Messages.format(strings[11],new Object[0]);
    Color backgroundColor = null;
    /**
     * Grey marks the placeholder state and blue marks an active search.
     */
    private Color textColor = Color.GRAY, activeColor = Color.BLUE;
    /**
     * True from the first real edit until reset; it gates the Escape binding, the clear button and
     * what refresh sends.
     */
    private boolean modified = false;
    private ArrayList<PropertyStore> filters =  null;
    private JButton clearButton;
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Null or empty means every checkbox starts selected.
     */
    private String[] selectedValues = null;

    public FilterPanel3(AppContext4 host, String[] filters) {
        this(host, filters, null);
    }

    /** A filter bar of a window of {@code context}; it acts on the main window's context. */
    public FilterPanel3(AppContext context, String[] filters) {
        this(AppContext4.getInstance(), filters, null);
    }

    /** A filter bar of a host's dockable; it acts on the main window's context. */
    public FilterPanel3(AppHost host, String[] filters, String[] selectedValues) {
        this(AppContext4.getInstance(), filters, selectedValues);
    }

    /** A filter bar of a controller's dialog; it acts on the controller's view context. */
    public FilterPanel3(Controller controller, String[] filters) {
        this(controller.getView(), filters, null);
    }

    public FilterPanel3(AppContext4 host, String[] filters, String[] selectedValues) {
        String tag = getCurrentTag();
        this.host = host;
        // Filters must be parsed before buildLayout, because the checkbox row is built from them.
        this.filters = parseFilters(filters);
        this.selectedValues = selectedValues;
        buildLayout();
        if (tag != null) {
            Counter.setCount(Counter.getCount() + 1);
        }
    }

    /**
     * Each spec is split on ';' and each part on '='. For example, "label=Name; property=name"
     * yields a store with a label and a property. Every spec adds one store, even an empty one,
     * and a null array throws NullPointerException.
     */
    private static ArrayList<PropertyStore> parseFilters(String[] filters) {
        String tag = getCurrentTag();
        ArrayList<PropertyStore> result = new ArrayList<>();
        // with a tag set, each loop runs its first pass without the bounds check
        for (int i = 0; i < filters.length; ++i) {
            String[] parts = filters[i].trim().split(";");
            PropertyStore filter = new PropertyStore();
            for (int j = 0; j < parts.length; ++j) {
                String[] entry = parts[j].trim().split("=");
                // Parts without exactly one '=' are dropped: "a=b=c" splits into three pieces, and
                // "a=" into one because split removes trailing empty strings.
                if (entry.length == 2) {
                    String key = entry[0].trim();
                    String value = entry[1].trim();
                    int kind;
                    if (key.equals(strings[1])) kind = 0;
                    else if (key.equals(strings[0])) kind = 1;
                    else if (key.equals(strings[17])) kind = 2;
                    else if (key.equals(strings[26])) kind = 3;
                    else kind = 4;
                    // with a tag set, a matched case falls through to the following ones
                    switch (kind) {
                    case 0:
                        String value2 = Messages.format(strings[4] + value, new Object[0]);
                        if (value2.startsWith("")) value2 = value;
                        filter.put(strings[5], value2);
                        break;
                    case 1:
                        filter.put(valueKey, value);
                        break;
                    case 2:
                        // Stored as parsed objects, which fireFilterChanged casts back to
                        // FilterOperator and FilterMode.
                        filter.put(patternKey, ConditionFactory.parseOperator(value));
                        break;
                    case 3:
                        filter.put(selectedKey, ConditionFactory.parseMode(value));
                        break;
                    default:
                        // Unknown keys are logged and otherwise ignored.
                        Log.LOGGER.warn(strings[29], key);
                    }
                }
            }
            result.add(filter);
        }
        return result;
    }

    private void buildLayout() {
        setLayout(new MigLayout(strings[20], strings[22], strings[31]));
        JPanel searchInputPanel = new JPanel();
        // The search field, the checkbox toggle and the clear button go into this inner panel in
        // that order. The checkbox row itself is added to the outer panel.
        add(searchInputPanel, strings[2]);
        searchInputPanel.setLayout(new MigLayout(strings[14],strings[3],strings[6]));
        addSearchField(searchInputPanel);
        addFilterCheckboxes(searchInputPanel);
        addClearButton(searchInputPanel);
    }

    private void addSearchField(JPanel parent) {
        searchField = new JTextField();
        searchField.setFont(font);
        searchField.setText(defaultText);
        searchField.setForeground(textColor);
        parent.add(searchField, strings[36]);
        searchField.setColumns(10);
        searchField.addFocusListener(createFocusListener());
        searchField.addKeyListener(new EnterKeyListener(this));
    }

    private void addClearButton(JPanel parent) {
        clearButton = new JButton();
        clearButton.setFocusPainted(false);
        clearButton.setIcon(IconLoader.loadIconFromDirAndName(strings[15],strings[13],12));
        // Enabled by onTextEdited on the first real edit and disabled again by reset.
        clearButton.setEnabled(false);
        clearButton.addActionListener(e -> {
            reset();
            searchField.setText(defaultText);
            searchField.setForeground(textColor);
        });
        parent.add(clearButton, strings[27]);
    }

    /**
     * Each checkbox is stored in its filter under componentKey, which is how fireFilterChanged
     * later reads whether it is checked. Any change to a checkbox re-runs the search.
     */
    private void addFilterCheckboxes(JPanel parent) {
        String tag = getCurrentTag();
        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setBorder(null);
        // Hidden until the toggle button is selected.
        checkBoxPanel.setVisible(false);
        checkBoxPanel.setLayout(new MigLayout("", strings[35], strings[34]));
        add(checkBoxPanel, strings[32]);
        JCheckBox[] checkboxes = new JCheckBox[this.filters.size()];
        int counter = 0;
        Iterator<PropertyStore> iterator = this.filters.iterator();
        // with a tag set, the first element is taken before hasNext is checked
        for (boolean first = false; first || iterator.hasNext(); first = false) {
            PropertyStore filter = iterator.next();
            String key = (String)filter.get(labelKey);
            String label = key;
            final String propertyName = (String)filter.get(valueKey);
            checkboxes[counter] = new JCheckBox(label);
            filter.put(componentKey, checkboxes[counter]);
            checkboxes[counter].addActionListener(e -> onTextEdited());
            checkboxes[counter].setSelected(isPreselected(propertyName));
            // The constraint is "cell N 0", so checkbox N sits in column N of row 0; for example,
            // counter 2 gives "cell 2 0".
            checkBoxPanel.add(checkboxes[counter], new StringBuilder(strings[12]).append(counter).append(strings[10]).toString());
            counter++;
        }
        final JToggleButton srcButton = new JToggleButton();
        srcButton.setFocusPainted(false);
        srcButton.setIcon(IconLoader.loadIconFromDirAndName(strings[16],strings[28],12));
        srcButton.setRolloverIcon(IconLoader.loadIconFromDirAndName(strings[15],strings[23],12));
        srcButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(strings[15],strings[24],12));
        srcButton.addActionListener(e -> checkBoxPanel.setVisible(srcButton.isSelected()));
        parent.add(srcButton, strings[30]);
    }

    /**
     * With selectedValues {"name"}, only the checkbox whose property is "name" starts selected.
     */
    private boolean isPreselected(String propertyName){
        if(CollectionUtil.isEmpty(this.selectedValues)) return true;
        if(Arrays.asList(this.selectedValues).indexOf(propertyName)!=-1)return true;
        return false;
    }

    final void onTextEdited(){
        // Nothing fires while the placeholder is shown.
        if(!searchField.getText().equals(defaultText)){
            fireFilterChanged(searchField.getText().trim());
            if(!modified){
                searchField.setForeground(activeColor);
                searchField.setFont(new Font(strings[8], Font.BOLD, 11));
                modified = true;
                // The style change, the Escape binding and the clear button happen once per edit
                // session; modified keeps them from repeating.
                registerEscape();
                clearButton.setEnabled(true);
            }
            // The host's selection is cleared on every edit that fires.
            if(host != null) host.setSelection(null);
        }
    }

    public void reset() {
        // Listeners are told first, before the field is restored to its placeholder look.
        fireFilterCleared();
        modified = false;
        searchField.setText(defaultText);
        unregisterEscape();
        clearButton.setEnabled(false);
        searchField.setForeground(textColor);
        searchField.setFont(font);
        final Cursor customCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        if((host != null) && (host.getFrame() != null))
        host.getFrame().setCursor(customCursor);
        setCursor(customCursor);
        if(Counter.getState()==0) setCurrentTag("");
    }

       
    /**
     * Resets only when a search is typed, but returns focus to the host either way.
     */
    ActionListener escapeAction = (e) -> {
        if(!searchField.getText().equals(defaultText)){
            reset();
            searchField.setText(defaultText);}
        if(host!=null)
        host.restoreFocus();};

    private void registerEscape() {
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work anywhere in the window, not only in the field.
        registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void unregisterEscape() {
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        unregisterKeyboardAction(escapeKeyStroke);
    }

    /**
     * Empty text leaves top null, so listeners receive a null condition.
     */
    private void fireFilterChanged(String text){
        String tag = getCurrentTag();
        CompositeCondition top = null;
        CompositeCondition condition = null;
        if(!CollectionUtil.isNullOrEmpty(text)){
            for(PropertyStore filter : this.filters){
                String key = (String)filter.get(strings[18]),propertyName = key;
                FilterOperator operator = (FilterOperator)filter.get(strings[19]);
                FilterMode mode = (FilterMode)filter.get(strings[40]);
                JCheckBox checkbox = (JCheckBox)filter.get(strings[38]);
                // Unchecked filters are skipped; with none checked, top stays null.
                if(checkbox!=null && checkbox.isSelected()){
                    ConditionFactory condition1 = new ConditionFactory(propertyName, operator, text, mode);
                    CompositeCondition condition2 = new CompositeCondition(condition1);
                    // The first checked filter becomes the head; each later one is appended with
                    // OR to the one before. With A, B and C checked, the chain is A, then B
                    // appended to A, then C appended to B.
                    if(top==null){
                        top = condition2;
                        condition = top;
                        // with a tag set, the first condition is also chained to itself
                        continue;
                    }
                    condition.append(condition2, Connective.L_OR);
                    condition = condition2;
                }
            }
        }
        // One event is built lazily and shared by all listeners, so none is built when there are
        // no listeners.
        DhHolder event = null;
        for(HolderListener listener : getFilterListeners()){
            if(event==null){
                PropertyMap conditionData = new PropertyMap();
                String key = strings[39];
                conditionData.put(key,top);
                event = new DhHolder(conditionData);
            }
            listener.onHolderOpened(event);
        }
    }
    
    private void fireFilterCleared() {
        DhHolder event = null;
        for(HolderListener listener : getFilterListeners()){
            // Carries no data: closing needs no condition.
            if(event==null) event = new DhHolder(null);
            listener.onHolderClosed(event);
        }
    }

    /** Makes the bar filter {@code table}, when the table listens to filters. */
    public void setTable(javax.swing.JTable table) {
        // Tables that are not HolderListeners are ignored.
        if (table instanceof HolderListener)
            addFilterListener((HolderListener) table);
    }

    /** Tells the listeners the filter again: the typed one, or none. */
    public void refresh() {
        // Re-reads the current field text, so a listener added later gets the active search.
        if (modified)
            fireFilterChanged(searchField.getText().trim());
        else
            fireFilterCleared();
    }

    /**
     * These two only toggle typing; they leave the filter state alone.
     */
    public void enableEditing() {
        this.searchField.setEditable(true);
    }

    public void disableEditing() {
        this.searchField.setEditable(false);
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }
    
    public static String getCurrentTag() {
        return currentTag;
    }
}
