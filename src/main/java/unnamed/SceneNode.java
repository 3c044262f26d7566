/*
 * Nodes that form a tree of scene entries, each holding named attributes, unit, scale and lock
 * settings, and geometry loaded lazily from a file. addChild links a child to its parent, and
 * getQualifiedName walks that parent chain upward. getGeometry returns the cached geometry or
 * calls loadGeometry once, because loadAttempted stops later retries; hasGeometry, buildGeometry
 * and getBounds all go through it. export bundles this node with each child's export in turn. A
 * static guard array, shared by every instance, changes the control flow of setParent, initialize,
 * export and loadGeometry, and the constructor and initialize read and update FlowState's count.
 */
package unnamed;

import annotations.Exported;
import annotations.NonNull;
import geometry.Point3;
import geometry.Transform;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneNode implements Exportable
{
    /**
     * Cached geometry, set directly by the Group2 constructor or filled by loadGeometry; null
     * until one of them succeeds.
     */
    private Group2 geometry;
    private Container3 container;
    /**
     * Backs the attribute getters and setters; the constructor creates it, so it is never null
     * after construction.
     */
    private Store attributes;
    private String name;
    private String title;
    private String parentName;
    private String filePath;
    /**
     * Set at the start of loadGeometry, so a load that returned null is not tried again by
     * getGeometry.
     */
    private boolean loadAttempted;
    private SceneNode parent;
    /**
     * Stays null until the first addChild; clearChildren sets it back to null, and isLeaf treats
     * null and empty the same.
     */
    private List<SceneNode> children;
    private boolean enabled;
    private LengthUnit unit;
    /**
     * Defaults to 1 and is passed unchanged to the host in buildGeometry.
     */
    private long scale;
    private boolean locked;
    private boolean editable;

    public Store getAttributes() { return attributes;}
    public Object getAttribute(final String n) { return this.attributes.get(n);}
    public String getStringAttribute(final String n) { return this.attributes.getString(n);}
    public void setAttribute(final String n, final Object v) { this.attributes.put(n, v);}
    public boolean isEnabled() { return this.enabled;}
    public void setEnabled(final boolean val) { this.enabled = val;}
    public void setUnit(final LengthUnit unit) { this.unit = unit;}
    public LengthUnit getUnit() { return this.unit;}
    public double getUnitFactor() { return this.unit.size();}
    public long getScale() { return this.scale;}
    public void setScale(final long v) { this.scale = v;}
    public boolean isLocked() { return this.locked;}
    public boolean isEditable() { return this.editable;}
    public Container3 getContainer() { return this.container;}

    /**
     * With useTitle false, the result is empty for a root and otherwise only the parent's
     * qualified name; with useTitle true, the own title is appended with no separator. For
     * example, a root titled "A" with a child titled "B" gives "AB" for the child; a null title
     * counts as no text.
     */
    public String getQualifiedName(final boolean useTitle)
    {
        String label = "";
        if(useTitle) label = this.title != null ? this.title : "";
        if(this.parent == null) return (label);
        final String parent = this.parent.getQualifiedName(true);
        return (parent + (useTitle ? "" + label : ""));
    }

    /**
     * Delegates to Resolver with this node as the context for the path.
     */
    public Object lookupProperty(final String path) { return Resolver.resolve(path, this);}

    @Exported
    public String getKind() { return messages[0];}

    public String getName2() { return this.name;}

    @Exported
    public String getTitle() { return this.title;}

    public String getParentName() { return this.parentName;}

    public String getFilePath() { return this.filePath;}

    public void setName(final String val) { this.name = val;}

    public void setParentName(final String val) { this.parentName = val;}

    /**
     * With no guard array, a non-null parent's name is copied into parentName and kept; a null
     * parent, or any non-null guard array, ends with parentName cleared.
     */
    public void setParent(final SceneNode node)
    {
        final int[] guard = getGuardArray();
        this.parent = node;
        if(this.parent != null)
        {
            this.parentName = this.parent.name;
            if(guard == null) return;
        }
        this.parentName = "";
    }

    public boolean isLeaf() { return this.children == null || this.children.size() <= 0;}

    /**
     * Needs a non-null container, since its listeners are read; a node built from a Group2 has
     * none. Every listener receives the same event, which carries this node and a null second
     * argument.
     */
    public void initialize(final String title, final String fileName, final boolean saveContent)
    {
        final int[] guard = getGuardArray();
        this.title = title;
        this.filePath = fileName;
        final SceneNodeEvent event = new SceneNodeEvent(this, null);
        final SceneListener[] listeners = this.container.getListeners();
        int index = 0;
        // with a guard array set, the first listener is notified before any bounds check
        boolean checkBounds = guard == null;
        while(true)
        {
            if(checkBounds && index >= listeners.length)
            {
                // Once all listeners are notified, a nonzero FlowState count installs a fresh
                // five-element guard array, which then affects every node.
                if(FlowState.getCount() != 0) setGuardArray(new int[5]);
                return;
            }
            listeners[index].nodeChanged(event);
            index++;
            checkBounds = true;
        }
    }

    /**
     * Sets the defaults: enabled, metres, scale 1, unlocked, editable, no children and no parent.
     */
    public SceneNode(final Container3 cont)
    {
        final int[] guard = getGuardArray();
        this.attributes = new Store();
        this.enabled = true;
        this.unit = LengthUnit.METRE;
        this.scale = 1L;
        this.locked = false;
        this.editable = true;
        this.children = null;
        this.parent = null;
        this.container = cont;
        // Only while a guard array is set, each construction raises FlowState's count by one.
        if(guard != null) FlowState.setCount(FlowState.getCount() + 1);
    }

    /** A node holding {@code group} as its geometry. */
    public SceneNode(final Group2 group)
    {
        // Chains with a null container, so initialize cannot be called on this node.
        this((Container3) null);
        this.geometry = group;
    }

    /** The colour of the node's geometry, or null when it has none. */
    public java.awt.Color getColor() { return this.geometry != null ? this.geometry.getColor() : null;}

    /**
     * Drops the list only; the former children keep their parent links and parentName.
     */
    public void clearChildren() { this.children = null;}

    /**
     * The list is created on first use and accepts duplicates, so adding the same child twice
     * lists it twice. The child's parentName then follows the rules in setParent.
     */
    public void addChild(final SceneNode child)
    {
        if(this.children == null) this.children = new ArrayList<SceneNode>();
        this.children.add(child);
        child.setParent(this);
    }

    /**
     * A null name never matches; a null label matches only an empty name; any other label must be
     * equal, case-sensitive.
     */
    public boolean matchesName(final String label)
    {
        if(this.name == null) return false;
        if(label == null) return (this.name.equals("") ? true : false);
        return (this.name.equals(label) ? true : false);
    }

    /**
     * The bundle holds this node's transferable first, then each child's bundle in list order.
     * Children are exported with deep false, but each child still recurses into its own children,
     * so deep only decides whether finish runs on this top-level bundle.
     */
    @Override
    public Bundle export(final boolean deep)
    {
        final Bundle b = new Bundle();
        final NodeTransferable transferable = new NodeTransferable(this);
        final int[] guard = getGuardArray();
        b.add(transferable);
        if(this.children != null)
        {
            final Iterator<SceneNode> iterator = this.children.iterator();
            // with a guard array set, the first child is taken without a hasNext check
            boolean checkNext = guard == null;
            while(true)
            {
                if(checkNext && !iterator.hasNext()) break;
                final SceneNode child = iterator.next();
                try
                {
                    // An exception from one child is logged, and the remaining children are still
                    // exported.
                    b.addBundle(child.export(false));
                }
                catch(final Exception error) {
                    Log.logger.error(messages[2]);
                    Log.logger.error(Log.describe(error));
                }
                checkNext = true;
            }
        }
        if(deep) b.finish();
        return (b);
    }

    /**
     * False when no path is set, without touching the file system.
     */
    @Override
    public boolean fileExists() { return this.getFilePath() != null && new File(this.getFilePath()).exists() ? true : false;}

    @Override
    public boolean isSameKind(final Exportable that) { return that instanceof SceneNode ? true : false;}

    @Override
    public boolean isCompatibleKind(final Exportable that) { return that instanceof Context2 ? true : false;}

    /**
     * Goes through getGeometry, so the first call may read the file.
     */
    public boolean hasGeometry() { return this.getGeometry() != null ? true : false;}

    /**
     * Returns the cached geometry, returns null once a load was tried, and otherwise makes the
     * single load attempt.
     */
    public Group2 getGeometry()
    {
        if(this.geometry != null) return (this.geometry);
        if(this.loadAttempted) return (null);
        return (this.loadGeometry());
    }

    /**
     * Returns null without reading when the path is null, the file is missing or no account is
     * present; loadAttempted is set first, so none of these cases is retried.
     */
    private Group2 loadGeometry()
    {
        final int[] guard = getGuardArray();
        this.loadAttempted = true;
        if(this.filePath == null) return (null);
        final File file = new File(this.filePath);
        if(!file.exists()) return (null);
        if(AppContext3.getAccount() == null) return (null);
        final Group2 model = new Group2("");
        final Context2 context = new Context2((Account) null);
        context.setGroup(model);
        final DocumentLoader loader = new DocumentLoader(AppContext4.getInstance(), file);
        loader.setHighlighted(false);
        loader.setReadOnly(false);
        loader.setFlags(false, false, false);
        loader.setLoaded(false);
        loader.setExpanded(false);
        loader.setSelected(false);
        loader.setAnimated(false);
        loader.setScrollable(false);
        loader.setModified(false);
        loader.setRenderer(context);
        loader.setAutoSave(false);
        loader.setSealed(false);
        final AppState format = loader.getFormat();
        Log.logger.info(messages[4] + this.title + messages[1]);
        // MSZ always takes the auto-fit step; OBJ and RVM fall through to it only while a guard
        // array is set.
        if(format instanceof ExportFormat) switch((ExportFormat)format)
        {
        case OBJ:
        case RVM:
            // these formats only share the MSZ handling while a guard array is set
            if(guard == null) break;
        case MSZ:
            final String filename = loader.getFile().getName();
            final String l = filename.toLowerCase();
            loader.setAutoFit(l.equalsIgnoreCase(filename) == false);
            break;
        default:
            break;
        }
        // Cleared first, so a failed load leaves no geometry cached.
        this.geometry = null;
        try
        {
            // Only ImportException is caught and logged, giving null; any other exception
            // propagates with loadAttempted already set.
            this.geometry = loader.loadDocument();
        }
        catch(final ImportException error)
        {
            Log.logger.error(messages[3]);
            Log.logger.error(Log.describe(error));
        }
        if(this.geometry == null) return (null);
        // Detaches the rendering context used for loading before the geometry is cached and
        // returned.
        this.geometry.setContext((Context2)null);
        return (this.geometry);
    }

    /**
     * Passes the disabled flag (the negation of enabled), the unit factor, scale, locked and
     * editable to the host; the geometry argument is null when none can be loaded.
     */
    public Group2 buildGeometry(final @NonNull Component2 host)
    {
        return (host.createGeometry(this.getGeometry(), !this.enabled, this.getUnitFactor(), this.scale, this.locked, this.editable));
    }

    /**
     * Returns null when there is no geometry or its block is not valid. For a disabled node, only
     * the min and max corners are transformed, and the new block is rebuilt from those two points.
     */
    public Block getBounds()
    {
        final Group2 branch = this.getGeometry();
        if(branch == null) return (null);
        Block bounds = BoundingBox.toBlock(branch.getBounds());
        if(Block.isValid(bounds) == false) return (null);
        if(!this.enabled)
        {
            // Combines a single identity transform through ActiveSource, and the result is applied
            // to both corners.
            final Transform xform = ActiveSource.combine(new Transform[] { IdentityTransform.DEFAULT});
            final Point3 min = bounds.getMin();
            final Point3 max = bounds.getMax();
            xform.transform(min);
            xform.transform(max);
            bounds = new Block();
            bounds.include(min);
            bounds.include(max);
        }
        return (bounds);
    }

    // -----------------------------------------
    // S T A T I C   M E T H O D S
    // -----------------------------------------

    private static int[] guardArray;
    /**
     * Replaces the shared array for every instance; null restores the plain control flow.
     */
    public static void setGuardArray(int[] q) { guardArray = q;}
    public static int[] getGuardArray() { return (guardArray);}
    // -----------------------------------------

    // -----------------------------------------
    // S T A T I C   F I E L D S
    // -----------------------------------------

    private static final String messages[];

    static
    {
        // The guard array starts null each time the class is initialized, before the message table
        // is built.
        setGuardArray((int[])null);
        // decodes the message table from two packed blocks
        final String[] decoded = new String[5];
        // Any of the five slots the loop does not reach keeps this fill value.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int position = -1;
        int key = 52;
        boolean lastBlock = false;
        // Each pass takes chunkLength characters after position and XORs each one with the key
        // combined with a salt picked by index modulo 7. The interned result goes into the next
        // slot, and the character right after a chunk gives the length of the next chunk.
        while(packedLength > 0)
        {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int salt;
                switch(index % 7)
                {
                    case 0: salt = 103; break;
                    case 1: salt = 110; break;
                    case 2: salt = 53; break;
                    case 3: salt = 96; break;
                    case 4: salt = 10; break;
                    case 5: salt = 26; break;
                    default: salt = 28; break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ salt));
                index++;
            }
            while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            // After the first block runs out, the loop switches once to the second block with its
            // own starting length and key, and lastBlock ends the loop after that block.
            if(lastBlock) break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '&';
            position = -1;
            key = 56;
            lastBlock = true;
        }
        messages = decoded;
    }
    // -----------------------------------------
}
