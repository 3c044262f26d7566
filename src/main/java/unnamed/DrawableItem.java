/*
 * A shape that wraps one child item, takes its bounds from that child, and drives the child's
 * visibility and layout display mode from its own flags. State is restored either from text lines
 * (loadFromLines) or from a binary stream (load). save writes the transform, size and child in the
 * order load reads them. Both loaders end with update() and then applyState(true), which
 * re-applies the stored display mode through the geometry's LayoutInfo. createAndAttach picks a
 * group and derives a wrapper item, then calls createWithParent, which builds the subclass
 * reflectively through instantiate; ChildPolicy facets map onto the ISOLATE, EXCLUDE or NONE
 * display mode.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.ClMatrix;
import unnamed.App.Vec3;

import java.io.DataInputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DrawableItem extends AbstractShape
{
    public final static int TYPE_ID = 0xD63;

    /** What to display */
    protected ItemMode displayMode = ItemMode.NONE;

    /**
     * Only hasShape reads this; while it is false, update and applyFlagChange hide the child in
     * the 3D, map and plain views.
     */
    private boolean flagged = false;

    /**
     * Copies of the layout elements made by rebuildChildren; null, not empty, when there were no
     * elements to copy.
     */
    protected List<Element2> children;

    @Override
    public boolean acceptsChildren()
    {
        return true;
    }

    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }
    
    public DrawableItem()
    {
    }
    
    /**
     * The context argument is not used; super always gets AppContext3's instance. A null item
     * returns early, so no child is set and children stays null.
     */
    public DrawableItem(@Deprecated @Nullable AppContext4 context, @Nullable Item item)
    {
        super(AppContext3.getInstance(), null);
        setGl(item == null ? null : item.getGl());

        if(item == null)
        {
            return;
        }
        else
        {
            setChild(item);
        }

        // Walks item, gl, geometry and layout, yielding null at the first missing link, so
        // rebuildChildren can receive null.
        Geometry3 geom3 = item == null || item.getGl() == null ? null : item.getGl().getGeometry();
        List<Element2> elements = geom3 == null || geom3.getLayout() == null ? null : geom3.getLayout().getElements();

        rebuildChildren(elements); 
    }

    /**
     * Resets children to null first, so empty or null input leaves null rather than an empty list.
     * Elements whose host is null are skipped, and each remaining element is copied with an item
     * derived from its host under the host's own name. Example: three elements, one with no host,
     * give a list of two copies.
     */
    protected final void rebuildChildren(List<Element2> elements)
    {
        children = null;
        if(CollectionUtil.isEmpty(elements))
        {            
            return;
        }

        children = new ArrayList<Element2>();
        for(Element2 element: elements)
        {
            Item host = element.getHost();
            if(host == null)
            {
                continue;
            }
            Element2 copy = element.copyWith(Model.deriveItem(host, host.getName()));
            children.add(copy);            
        }
    }


    /**
     * Rebuilds the child and the transform from text lines. Lines between a start key and an end
     * key are collected as-is and parsed into the child when the end key arrives. Lines with any
     * of four other keys add their tokens to a matrix that starts as identity. Example: lines [A,
     * start, x, y, end] collect x and y, then parse them at end.
     */
    @Override
    public void loadFromLines(List<String> lines, ItemLookup catalog)
    {
        super.loadFromLines(lines, catalog);
        // Cleared first so that input without a child block leaves no stale child.
        child = null;

        ClMatrix inverse = CoordinateConverter.identity();

        boolean loadingChild = false;
        List<String> childLines = new ArrayList<String>();

        for(String line : lines)
        {
            // Each line is split on a separator, and the first token is the key.
            String[] values = line.split(STRINGS[5]);
            String key = values[0];
            // The end key only counts while a child block is open; elsewhere it falls through to
            // the key checks below.
            if(loadingChild && STRINGS[11].equals(key))
            {
                loadingChild = false;
                child = DiagramLoader.parseItem(childLines, pipeline);
                // A failed parse is logged, and child stays null.
                if(child == null)
                {
                    Log.LOGGER.error(STRINGS[13]);
                }

                continue;
            }

            if(loadingChild)
            {
                childLines.add(line);
                continue;
            }

            if(STRINGS[4].equals(key))
            {
                loadingChild = true;
            }
            else if(STRINGS[0].equals(key)
                        || STRINGS[9].equals(key)
                        || STRINGS[20].equals(key)
                        || STRINGS[14].equals(key))
            {
                CoordinateConverter.applyTokens(values, inverse);
            }
        }//for(String line : lines)

        // Applied once after every line, so tokens from several lines add up in one matrix.
        setTransform(inverse);
        
        // update pushes visibility to the new child before applyState re-applies the display mode
        // to it.
        update();
        applyState(true);
    }


    @Override
    public void applyState(boolean loading)
    {
        super.applyState(loading);

        // While loading, the current mode is set again so LayoutInfo applies it to the freshly
        // loaded child.
        if(loading)
        {
            setDisplayMode(getDisplayMode());
        }
    }

    @Override
    public boolean acceptsDrop(MeasureOverlay page, Node5 node)
    {
        return false;
    }

    @Override
    public Vec3 getChild(int index, boolean xNotY)
    {
        return null;
    }

    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public String getLabel()
    {
        // The label depends only on whether attribute STRINGS[18] is present.
        return getAttribute(STRINGS[18]) == null ? STRINGS[12] : STRINGS[8];
    }

    protected ItemMode getDisplayMode()
    {
        return displayMode;
    }

    @Override
    protected boolean hasShape()
    {
        return flagged;
    }

    @Override
    public int getLeftBound()
    {
        // Each bound comes from the child; with no child, all four bounds are 0.
        return child == null ? 0 : child.getLeftBound();
    }

    @Override
    public int getRightBound()
    {
        return child == null ? 0 : child.getRightBound(); 
    }

    @Override
    public int getTopBound()
    {
        return child == null ? 0 : child.getTopBound();
    }

    @Override
    public int getBottomBound()
    {
        return child == null ? 0 : child.getBottomBound ();
    }

    @Override
    public void save(@NonNull SaveContext saveContext)
    {
        // Writes the inverse transform, the float size, a boolean for child presence, and then the
        // child, which is the order load reads them in. Errors are logged and not rethrown, so the
        // stream may be left half written.
        try
        {
            CoordinateConverter.writeMatrix(getInverseTransform(),
                        saveContext.getStream(), saveContext.getContext(), saveContext.getFlags());

            saveContext.getStream().writeFloat(getSize());

            // Save child
            saveContext.getStream().writeBoolean(child != null);
            // Save child
            if(child != null)
            {
                child.writeItem(saveContext);
            }
        }
        catch (Exception e)
        {
            Log.LOGGER.error(new StringBuilder(STRINGS[7]).append(Log.stackTrace(e)).toString());
        }
    }

    @Override
    public boolean load(DataInputStream inputStream,
                            String oldRootId,
                            String newRootId)
    {
        try
        {
            // A null matrix keeps the current transform instead of clearing it.
            ClMatrix node = CoordinateConverter.readMatrix(inputStream, false);

            if(node != null)
            {
                this.setTransform(node);
            }

            setSize(inputStream.readFloat());

            child = null;
            // Load child
            if(inputStream.readBoolean())
            {
                // The child is attached to the parent origin and updated before this item's own
                // update.
                child = DiagramLoader.loadItem(inputStream, pipeline,
                                                 oldRootId, newRootId, false);

                child.attachTo(getParentOrigin(), false, false);
                child.update();
            }

            update();
            applyState(true);

            return true;
        }
        catch(Exception e)
        {
            Log.LOGGER.error(new StringBuilder(STRINGS[10]).append(e.toString()).toString());
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public Mesh createHandle(boolean in3dX, boolean in3dY, double mapScale,
                int viewType, double zoom, boolean unused1, boolean unused2)
    {
        return null;
    }

    @Override
    public boolean isSelectable()
    {
        return false;
    }

    /**
     * Creates an item of the given type for the given parent item and
     * attaches it to the parent's active group, or to its default group if
     * there is no usable active group.
     *
     * @param parentItem    the item to create the new item for
     * @param cvType        the class of the item to create
     * @return              the attached item, or null if none could be created
     *
     * @param <C>   a sub-class of DrawableItem type class
     */
    @Nullable public static <C extends DrawableItem>
        C createAndAttach(@Nullable Item parentItem, @Nullable Class<C> cvType)
    {
        if(parentItem == null || cvType == null)
        {
            return null;
        }
        
        Group2 group3 = null;
        if(parentItem.getGroups() != null)
        {
            group3 = parentItem.getGroups().getActiveGroup(true);
            // A missing or read-only active group falls back to the default group.
            if(group3 == null || group3.isReadOnly())
            {
                group3 = parentItem.getGroups().getDefaultGroup();
            }   
        }
        
        // Returns before any wrapper is created when the parent has no groups or no default group.
        if(group3 == null)
        {
            return null;
        }

        // The wrapper is named after the parent plus a suffix and is added to the parent's groups
        // before the child is built, so instantiate receives it as the child's item.
        Item wrapper = Model.deriveItem(parentItem,
                                        new StringBuilder(String.valueOf(parentItem
                                                    .getName())).append(STRINGS[6]).toString());

        parentItem.getGroups().add(wrapper, true);
        
        C child = createWithParent(wrapper, cvType,
                                            new StringBuilder(String.valueOf(parentItem
                                                            .getText())).append(STRINGS[17]).toString(), group3);
        parentItem.refresh(false, true);
        
        AppContext3.getInstance().selectItem(child);

        return child;
    }
    
    /**
     * Returns null without touching the group if instantiate fails. Otherwise it sets the label,
     * adds the item to the group, rebuilds and refreshes it again after instantiate has already
     * done so once, and fires ITEM_ADDED on the group's tree.
     */
    public static <C extends DrawableItem> C createWithParent(Item parent,
            Class<C> cvType, String label, Group2 group3)
    {
        C cv = instantiate(parent, cvType);

        if(cv == null)
        {
            return cv;
        }

        cv.setLabel(label, false);

        group3.addItem(cv);
        cv.rebuild();
        cv.refreshView();

        Log.LOGGER.debug(new StringBuilder(STRINGS[19]).append(parent.getPath()).toString());
        Log.LOGGER.debug(new StringBuilder(STRINGS[16]).append(cv.getPath()).toString());
        group3.getTree()
            .fireChange(ChangeKind.ITEM_ADDED, group3.getTree().getContext(), false, cv);

        return cv;
    }

    /**
     * Creates an instance of the given type through its
     * ({@code AppContext4}, {@code Item}) constructor.
     *
     * @param parent    Item passed to the constructor
     * @param cvType    Class to instantiate
     * @return          The new instance, or null if it could not be created.
     *
     * @param  <C> a sub-class of {@code DrawableItem}
     */
    @Nullable
    public static <C extends DrawableItem>
        C instantiate(Item parent, Class<C> cvType)
    {
        C cv = null;
        try
        {
            // Needs a public constructor taking exactly (AppContext4, Item); a missing constructor
            // or a throwing one is caught, logged, and turned into null.
            Constructor<C> construct = cvType
                            .getConstructor(new Class<?> [] {
                                            AppContext4.class,
                                            Item.class
                                        });

            cv = construct.newInstance(AppContext4.getInstance(), parent);
            cv.rebuild();
            cv.refreshView();
        }
        catch (Exception e)
        {
            Log.LOGGER.error(Log.stackTrace(e));
            return null;
        }

        return cv;
    }

    @Override
    public void update()
    {
        // The child is visible in each view only when hasShape is true and this item is drawn in
        // that view; refresh is not requested here.
        super.update();

        if(child != null)
        {
            child.setVisibleIn3d(hasShape() && isDrawnIn3d(), false);
            child.setVisibleInMap(hasShape() && isDrawnInMap(), false);
            child.setVisible(hasShape() && isDrawn(), false);
        }
    }

    @Override
    public void applyFlagChange(@NonNull DrawState state, boolean flagVal,
                                    boolean refreshing)
    {
        // Unlike update, only the view whose flag changed is recomputed, and the refreshing
        // argument is passed on to the child.
        super.applyFlagChange(state, flagVal, refreshing);

        if(child == null)
        {
            return;
        }

        switch (state)
        {
            case DRAWN_IN_3D:
            child.setVisibleIn3d(hasShape() && isDrawnIn3d(), refreshing);
            break;

            case DRAWN_IN_MAP:
            child.setVisibleInMap(hasShape() && isDrawnInMap(), refreshing);
            break;

            case DRAWN:
            child.setVisible(hasShape() && isDrawn(), refreshing);
            break;

            default:
            break;
        }
    }

    @Override
    public void setMode(boolean showChildren)
    {
        // The display mode is reset to NONE before the base class changes mode.
        setDisplayMode(ItemMode.NONE);
        super.setMode(showChildren);
    }

    /**
     * The field is stored even when there is no LayoutInfo, and then false is returned. Otherwise
     * the result of LayoutInfo.apply on the child, which may be null, is returned.
     */
    public boolean setDisplayMode(ItemMode displayMode2)
    {
        this.displayMode = displayMode2;
        LayoutInfo layoutInfo = getLayoutInfo();
        if(layoutInfo == null)
        {
            return false;
        }

        return layoutInfo.apply(child, this.displayMode);
    }

    @Nullable public LayoutInfo getLayoutInfo()
    {
        Geometry3 geom3 = getGl() != null ? getGl().getGeometry(): null;
        LayoutInfo layoutInfo = geom3 != null ? geom3.getLayout(): null;
        return layoutInfo;
    }

    @Override
    public EditMode getPermission(ItemType iType, Object parentType)
    {
        // Any ChildPolicy facet gives READ_ONLY when this item is read-only and ENABLED otherwise.
        ChildPolicy child = iType.getFacet(ChildPolicy.class);
        if(child != null)
        {
            return (isReadOnly() ? 
                        EditMode.READ_ONLY : EditMode.ENABLED);
        }
        // else handle as base type

        return super.getPermission(iType, parentType);
    }

    @Override
    public boolean setPermission(ItemType iType, Object parentType, boolean value)
    {
        ChildPolicy policy = iType.getFacet(ChildPolicy.class);
        if(policy == null)
        {
            return super.setPermission(iType, parentType, value);
        }

        boolean superCall = false;

        // Captured before the mode changes so the fired event carries the previous value.
        Object oldVal = getPropertyValue(iType);

        // ISOLATE and EXCLUDE set their mode when value is true and NONE when it is false. IGNORE
        // only resets the mode to NONE when value is true. Example: EXCLUDE with value true while
        // the mode is ISOLATE gives oldVal false, mode EXCLUDE, an event, and a result of true.
        switch (policy)
        {
            case ISOLATE:
            setDisplayMode(value ? ItemMode.ISOLATE : ItemMode.NONE);
            superCall = true;
            break;

            case EXCLUDE:
            setDisplayMode(value ? ItemMode.EXCLUDE : ItemMode.NONE);
            superCall = true;
            break;

            case IGNORE:
            if (value)
                setDisplayMode(ItemMode.NONE);
            superCall = true;
            break;

            // An unknown policy is logged, fires no event and returns false.
            default:
            Log.LOGGER.error(new StringBuilder(STRINGS[1]).append(getClass().getSimpleName()).append(STRINGS[2])
                            .append(iType).append("").toString());
        }

        if(superCall)
        {
            firePropertyChange(iType, oldVal, true, value, value);
        }

        return superCall;
    }

    @Override
    public Object getPropertyValue(ItemType iType)
    {
        // For a ChildPolicy facet, returns a Boolean comparing the display mode with that policy;
        // IGNORE maps to NONE.
        ChildPolicy policy = iType.getFacet(ChildPolicy.class);
        if(policy == null)
        {
            return super.getPropertyValue(iType);
        }

        switch (policy)
        {
            case ISOLATE:
            return getDisplayMode() == ItemMode.ISOLATE;

            case EXCLUDE:
            return getDisplayMode() == ItemMode.EXCLUDE;

            case IGNORE:
            return getDisplayMode() == ItemMode.NONE;

            default:
            Log.LOGGER.error(new StringBuilder(STRINGS[3]).append(getClass().getSimpleName()).append(STRINGS[15])
                            .append(iType).append("").toString());
            return null;
        }
    }
    
    @Override
    public boolean supportsSelection()
    {
        return true;        
    }

    @Override
    public boolean isResizable()
    {
        return true;
    }

    @Override
    public boolean isOutlined()
    {
        return AppContext4.outlines;
    }

    @Override
    public boolean isRotatable()
    {
        return false;
    }

    @Override
    public int getDimension()
    {
        return 3;
    }

    @Override
    public boolean writeVertices(ByteBuffer buffer)
    {
        // Writes half-width, half-depth and half-height as floats, in that order. Example: width
        // 4, depth 2 and height 6 give 2, 1, 3.
        buffer.putFloat((float)bounds.getWidth()/2f)
            .putFloat((float)bounds.getDepth()/2f)
            .putFloat((float)bounds.getHeight()/2f);

        return true;
    }

    /**
     * Holds 21 entries, filled once by the static initializer below.
     */
    private static final String[] STRINGS;
    
    // Decodes the string table: two encoded blocks, each a run of
    // length-prefixed chunks decoded with the block's own key.
    static
    {
        String[] values = new String[21];
        // Prefilled so that any slot the decoder does not reach reads as an empty string, not
        // null.
        java.util.Arrays.fill(values, "");
        int index = 0;
        String str = "";
        int size = str.length();
        int block = 11;
        int key = 92;
        int offset = -1;
        
        while (size > 0)
        {
            // The pre-increment skips the length character in front of each chunk; the first
            // chunk's length comes from block's initial value.
            char[] arr = str.substring(++offset, offset + block).toCharArray();
            int i = 0;
            do
            {
                int c;
                // Each character is XORed with the block key XORed with one of seven constants,
                // picked by the character's position modulo 7.
                switch (i % 7)
                {
                case 0:
                    c=45;
                    break;
                case 1:
                    c=86;
                    break;
                case 2:
                    c=38;
                    break;
                case 3:
                    c=108;
                    break;
                case 4:
                    c=77;
                    break;
                case 5:
                    c=103;
                    break;
                default:
                    c=38;
                    break;
                }
                arr[i] = (char) (arr[i] ^ (key ^ c));
                i++;
            }
            while (i < arr.length);
            
            values[index++] = new String(arr).intern();
            
            offset += block;
            if (offset < size)
            {
                // The character just after a chunk gives the length of the next chunk.
                block = str.charAt(offset);
                continue;
            }
            
            // Key 48 marks the second block, so after it the loop ends.
            if (key == 48)
            {
                break;
            }
            
            // second block
            str = "";
            size = str.length();
            block = 21;
            key = 48;
            offset = -1;
        }
        
        STRINGS = values;
    }
}
