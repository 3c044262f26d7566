package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Builds property panels for editable objects.
 * <p>
 * The panels hold a root group with display, flag and name controls, a group of items supplied by the
 * {@link PropertyManager}, and a row with the creator, removal, creation date and export controls.
 * </p>
 */
public abstract class ObjectPropertyBuilder implements PropertyProvider {

    private static final String[] TEXT;

    static {
        // The texts are stored as two runs of length-prefixed segments; every character is masked with the
        // run's key and a value that depends on its position in the segment.
        String[] decoded = new String[54];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\u0006';
        int key = 33;
        boolean lastRun = false;
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastRun) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0017';
            key = 8;
            lastRun = true;
            offset = -1;
        }
        TEXT = decoded;
    }

    public static final int LAYOUT_VERTICAL = 1;
    public static final int LAYOUT_HORIZONTAL = 2;
    public static final int LAYOUT_GRID = 3;

    public static final BoolOption HIDDEN_ENTRY = new BoolOption(new Messages(TEXT[11]), Accelerator.DEFAULT_TYPE, new DefaultAccelerator(), null);
    protected static LayoutBuilder panelTitle = new LayoutBuilder().withLayout(TEXT[28]);
    protected static int controlWidth = 32;
    static Editor panelInfo = new LayoutBuilder().withLayout(TEXT[26]).withColumns(TEXT[46]).withRows("").withConstraints("");
    private static AtomicBoolean collapsedState = new AtomicBoolean(false);
    private static AtomicBoolean expandedState = new AtomicBoolean(true);

    @Override
    public JComponent buildComponent(Accelerator accelerator) {
        return ComponentBuilder.build(buildNodes(accelerator));
    }

    @Override
    public Option[] buildNodes(Accelerator accelerator) {
        return new Option[] { new TogglePanel(null, new Option[] { buildRootGroup(accelerator) }),
                new TogglePanel(null, buildActionGroup(accelerator)),
                new TogglePanel(null, new Option[] { buildDefaultRow(accelerator) }) };
    }

    @Override
    public String describe(@NonNull Accelerator accelerator) {
        List<String> lines = new ArrayList<>();
        addHeaderLines(lines);
        lines.add(TEXT[44] + accelerator.getValue(LockProps.NAME));
        Option[] nodes = buildNodes(accelerator);
        for (Option node : nodes) {
            node.appendDescription(lines, 0);
        }
        return String.join("\n", lines);
    }

    private static void addHeaderLines(List<String> lines) {
        lines.add(TEXT[45]);
        lines.add(TEXT[14]);
        lines.add(TEXT[30]);
        lines.add(TEXT[19]);
        lines.add(TEXT[34]);
    }

    @Override
    public TogglePanel buildRootGroup(Accelerator accelerator) {
        List<Option> children = new ArrayList<>(25);
        Messages propsTitle = new Messages(TEXT[52]);
        children.addAll(buildBaseItems(accelerator));
        List<Option> extraItems = buildExtraItems(accelerator);
        children.add(new TogglePanel(propsTitle, extraItems).setExpandedState(collapsedState));
        Option[] childArray = children.toArray(new Option[children.size()]);
        return new TogglePanel(null, 0, panelInfo, childArray);
    }

    public List<Option> buildBaseItems(Accelerator accelerator) {
        return buildItems(accelerator, EditMode.HIDDEN, EditMode.HIDDEN, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED, EditMode.HIDDEN, EditMode.ENABLED);
    }

    public List<Option> buildItems(Accelerator accelerator, EditMode propagateMode, EditMode colorMode,
                                    EditMode drawnMode, EditMode drawnInMapMode, EditMode drawnIn3dMode,
                                    EditMode localizeMode, EditMode transparencyMode, EditMode nameMode) {
        ComponentSextet colorState = new ComponentSextet(colorMode, drawnMode, drawnInMapMode, drawnIn3dMode, localizeMode, nameMode);
        ComponentPair flagState = new ComponentPair(propagateMode, transparencyMode);
        List<Option> items = new ArrayList<>();
        addColorGroup(accelerator, colorState, items);
        addFlagGroup(accelerator, flagState, items);
        addNameField(accelerator, nameMode, items);
        return items;
    }

    private void addFlagGroup(Accelerator accelerator, ComponentPair flagState, List<Option> items) {
        List<Option> flagChildren = buildFlagItems(accelerator, flagState);
        LayoutBuilder flagLayout = Bindings.flagLayout();
        flagLayout.withConstraints("");
        items.add(new TogglePanel(null, 1, flagLayout, flagChildren.toArray(new Option[flagChildren.size()])));
    }

    private void addColorGroup(Accelerator accelerator, ComponentSextet colorState, List<Option> items) {
        List<Option> colorChildren = buildColorItems(accelerator, colorState);
        LayoutBuilder colorLayout = Bindings.colorLayout();
        colorLayout.withConstraints("");
        items.add(new TogglePanel(null, 1, colorLayout, colorChildren.toArray(new Option[colorChildren.size()])));
    }

    private void addNameField(Accelerator accelerator, EditMode nameVisibility, List<Option> items) {
        String version = Editor.getCurrentKey();
        if (nameVisibility == EditMode.HIDDEN) {
            items.add(null);
            if (version == null) {
                return;
            }
        }
        Messages emptyTooltip = Messages.EMPTY;
        List<String> accelerators = ButtonFactory.toList(TEXT[2], TEXT[53], TEXT[10], TEXT[40]);
        ButtonFactory buttonFactory = new ButtonFactory(emptyTooltip, emptyTooltip, null, accelerators, Integer.valueOf(16), EditMode.ENABLED, Boolean.valueOf(false), JToggleButton.class, null, null, Session4.DEFAULT_LISTENER);
        Session4 entryDecorator = new Session4(emptyTooltip, emptyTooltip, nameVisibility, JTextField.class, Integer.valueOf(0), Boolean.valueOf(true));
        LayoutBuilder entryLayout = Bindings.entryLayout();
        items.add(new TextPropertyEntry(new Messages(TEXT[9]), LockProps.NAME, ActionKind.SHOWNAME, accelerator, entryLayout, entryDecorator, buttonFactory));
    }

    private List<Option> buildColorItems(Accelerator accelerator, ComponentSextet colorState) {
        String version = Editor.getCurrentKey();
        List<Option> items = new ArrayList<>();
        items.add(buildColorEntryDefault(accelerator, DrawState.COLOR, colorState.origin()));
        items.add(buildColorEntryDefault(accelerator, DrawState.DRAWN, colorState.current0()));
        items.add(buildColorEntryDefault(accelerator, DrawState.DRAWN_IN_MAP, colorState.current1()));
        items.add(buildColorEntryDefault(accelerator, DrawState.DRAWN_IN_3D, colorState.current2()));
        if (colorState.current3() == EditMode.HIDDEN) {
            items.add(HIDDEN_ENTRY);
            if (version == null) {
                return items;
            }
        }
        items.add(buildLocalizeEntry(accelerator, colorState.current3()));
        return items;
    }

    private List<Option> buildFlagItems(Accelerator accelerator, ComponentPair flagState) {
        String version = Editor.getCurrentKey();
        List<Option> items = new ArrayList<>();
        if (flagState.target() == EditMode.HIDDEN) {
            items.add(HIDDEN_ENTRY);
            if (version != null) {
                addTransparencyOption(accelerator, flagState.target(), items);
            }
        } else {
            addTransparencyOption(accelerator, flagState.target(), items);
        }
        if (flagState.origin() == EditMode.HIDDEN) {
            items.add(HIDDEN_ENTRY);
            if (version == null) {
                return items;
            }
        }
        addPropagateOption(accelerator, flagState.origin(), items);
        return items;
    }

    private void addTransparencyOption(Accelerator accelerator, EditMode transparencyMode,
                                       List<Option> items) {
        if (accelerator instanceof Group2 && ((Group2) accelerator).supportsTransparency()) {
            ButtonFactory buttonFactory = new ButtonFactory(new Messages(TEXT[4]), Messages.EMPTY, (String) null, Integer.valueOf(0), transparencyMode, Boolean.valueOf(false), JCheckBox.class);
            items.add(new ButtonContext(new Messages(TEXT[31]), ItemKinds.TRANPARENCY, accelerator, buttonFactory, null));
        }
    }

    private void addPropagateOption(Accelerator accelerator, EditMode propagateMode, List<Option> items) {
        ButtonFactory buttonFactory = new ButtonFactory(new Messages(TEXT[43]), Messages.EMPTY, (String) null, Integer.valueOf(0), propagateMode, Boolean.valueOf(false), JCheckBox.class);
        items.add(new ButtonContext(new Messages(TEXT[25]), ItemKinds.PROPAGATE, accelerator, buttonFactory, null));
    }

    private Option buildColorEntry(Accelerator accelerator, DrawState drawState, EditMode editMode, Messages tooltip, Messages description) {
        if (editMode == EditMode.HIDDEN) {
            return HIDDEN_ENTRY;
        }
        switch (drawState) {
            case COLOR:
                if (accelerator instanceof Group2) {
                    return new BoolOption(new Messages(TEXT[47]), DrawState.COLOR, accelerator, null);
                }
                return new BoolOption(new Messages(TEXT[7]), DrawState.COLOR, accelerator, null);
            case DRAWN:
                List<String> colorOpts = colorOptions();
                ButtonFactory colorFactory = new ButtonFactory(tooltip, description, colorOpts, Integer.valueOf(controlWidth), editMode, Boolean.valueOf(false), JToggleButton.class);
                return new ButtonContext(new Messages(TEXT[24]), drawState, accelerator, colorFactory, null);
            case DRAWN_IN_MAP:
                List<String> mapOpts = mapOptions();
                ButtonFactory mapFactory = new ButtonFactory(tooltip, description, mapOpts, Integer.valueOf(controlWidth), editMode, Boolean.valueOf(false), JToggleButton.class);
                return new ButtonContext(new Messages(TEXT[20]), drawState, accelerator, mapFactory, null);
            case DRAWN_IN_3D:
                List<String> drawnOpts = drawnOptions();
                ButtonFactory drawnFactory = new ButtonFactory(tooltip, description, drawnOpts, Integer.valueOf(controlWidth), editMode, Boolean.valueOf(false), JToggleButton.class);
                return new ButtonContext(new Messages(TEXT[3]), drawState, accelerator, drawnFactory, null);
            default:
                return HIDDEN_ENTRY;
        }
    }

    private Option buildColorEntryDefault(Accelerator accelerator, DrawState drawState, EditMode editMode) {
        return buildColorEntry(accelerator, drawState, editMode, Messages.EMPTY, Messages.EMPTY);
    }

    protected List<String> colorOptions() {
        return ButtonFactory.toList(TEXT[51], TEXT[35], TEXT[27]);
    }

    protected List<String> mapOptions() {
        return ButtonFactory.toList(TEXT[38], TEXT[13], TEXT[36]);
    }

    protected List<String> drawnOptions() {
        return ButtonFactory.toList(TEXT[15], TEXT[37], TEXT[32]);
    }

    public Option buildLocalizeEntry(Accelerator accelerator, EditMode editMode) {
        LocalizeListener listener = new LocalizeListener(this, "");
        List<String> localizeOpts = ButtonFactory.toList(TEXT[12], TEXT[41]);
        ButtonFactory buttonFactory = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, localizeOpts, Integer.valueOf(controlWidth), editMode, Boolean.valueOf(false), JButton.class, null, null, listener);
        String buttonText = accelerator instanceof Entity ? TEXT[42] : TEXT[39];
        return new ButtonContext(new Messages(buttonText), ActionKind.LOCALIZE, accelerator, buttonFactory, panelTitle);
    }

    public List<Option> buildExtraItems(Accelerator accelerator) {
        return buildEmptyItems(accelerator, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED);
    }

    public List<Option> buildEmptyItems(Accelerator accelerator, EditMode creatorMode,
                                         EditMode removeMode, EditMode exportMode,
                                         EditMode vertexMode) {
        return new ArrayList<>();
    }

    @Override
    public List<Option> buildActionGroup(Accelerator accelerator) {
        List<Option> children = new ArrayList<>();
        collectItems(children, accelerator);
        List<Option> result = new ArrayList<>();
        result.add(new TogglePanel(new Messages(TEXT[49]), 0, children.toArray(new Option[0])).setExpandedState(expandedState));
        return result;
    }

    public boolean collectItems(List<Option> results, Accelerator accelerator) {
        Consumer<LookupKey> callback = record -> addLookupItem(record, accelerator, results);
        PropertyManager registry = PropertyManager.getDefault();
        if (registry.getLevel() > 1) {
            Log.logger.debug(TEXT[21] + accelerator.getValue(LockProps.NAME));
        }
        return registry.visit(callback, accelerator);
    }

    private boolean addLookupItem(LookupKey key, Accelerator accelerator, List<Option> results) {
        LookupResult result = PropertyManager.lookup(key, accelerator);
        if (result != null && result.option != null) {
            ImportOption option = result.option;
            results.add(new BoolOption(option.getLabel(), option, accelerator, Bindings.entryLayout()));
            Log.logger.debug(TEXT[16] + option.name());
            return true;
        }
        return false;
    }

    @Override
    public Option buildDefaultRow(Accelerator accelerator) {
        return buildRow(accelerator, EditMode.READ_ONLY, EditMode.ENABLED, EditMode.READ_ONLY);
    }

    public Option buildRow(Accelerator accelerator, EditMode creatorMode, EditMode removeMode,
                            EditMode dateMode) {
        Option creatorField;
        Option removeButton;
        LayoutBuilder rowLayout = new LayoutBuilder(TEXT[6], TEXT[50], TEXT[0]);
        LayoutBuilder entryLayout = Bindings.entryLayout();
        LayoutBuilder buttonLayout = new LayoutBuilder(TEXT[17], TEXT[22], "");
        buttonLayout.withConstraints(TEXT[5]);
        List<String> removeOpts = ButtonFactory.toList(TEXT[29], TEXT[23]);
        ExportListener exportListener = new ExportListener(this, "", accelerator);
        Session4 creatorDecorator = new Session4(Messages.EMPTY, Messages.EMPTY, creatorMode, JTextField.class);
        ButtonFactory removeFactory = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, removeOpts, 32, removeMode, Boolean.valueOf(false), JButton.class);
        Session4 dateDecorator = new Session4(Messages.EMPTY, Messages.EMPTY, dateMode, JTextField.class);
        ButtonFactory exportFactory = new ButtonFactory(new Messages(TEXT[8]), Messages.EMPTY, null, 32, EditMode.ENABLED, Boolean.valueOf(true), JButton.class, null, null, exportListener);
        boolean showExport = DebugFlags.isEnabled();
        if (creatorMode != null) {
            creatorField = new TextPropertyEntry(new Messages(TEXT[18]), LockProps.CREATOR, accelerator, creatorDecorator, entryLayout);
        } else {
            creatorField = HIDDEN_ENTRY;
        }
        if (removeMode != null) {
            removeButton = new ButtonContext(new Messages(TEXT[1]), ActionKind.REMOVE, accelerator, removeFactory, buttonLayout);
        } else {
            removeButton = HIDDEN_ENTRY;
        }
        Option dateField;
        if (dateMode != null) {
            dateField = new TextPropertyEntry(new Messages(TEXT[33]), LockProps.DATE_CREATED, accelerator, dateDecorator, entryLayout);
        } else {
            dateField = HIDDEN_ENTRY;
        }
        Option exportButton;
        if (showExport) {
            exportButton = new ButtonContext(new Messages(TEXT[48]), LockProps.EXPORT, accelerator, exportFactory, null);
        } else {
            exportButton = HIDDEN_ENTRY;
        }
        return new TogglePanel(Messages.EMPTY, 2, rowLayout, new Option[]{creatorField, removeButton, dateField, exportButton});
    }
}
