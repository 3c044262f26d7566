package unnamed;

import annotations.Nullable;

/**
 * Spatial index with attributes, size and bounds.
 */
public abstract class SpatialIndexState extends SpatialIndexBase {
    
    /* =============================================================== Fields ============================================================== */

    /**
     * Processing mode.
     */
    private static int mode;
    
    /**
     * Attributes of this spatial index.
     */
    @Nullable
    protected Store attributes;

    /**
     * Spatial index size (default: 0).
     */
    protected long size = 0;
    
    /**
     * Bounds of the spatial index.
     */
    @Nullable // can be NULL if not existent!
    protected LocatorType bounds;

    /* =============================================================== Constructors ============================================================== */

    /**
     * Constructor.
     */
    public SpatialIndexState() {

        super();
    }
    
    /* =============================================================== Getters ============================================================== */
    
    /**
     * Gets size of the spatial index.
     * @return size
     */
    public long getSize() {
        return this.size;
    }
    
    /**
     * Gets bounds of spatial index.
     * @return bounds
     */
    @Nullable // can be NULL if not existent!
    public LocatorType getBounds() {
        return this.bounds;
    }

    /**
     * Gets attributes.
     * @return attributes
     */
    @Nullable
    public Store getAttributes() {
        return attributes;
    }

    /* =============================================================== Setters ============================================================== */

    /**
     * Assigns a value to this spatial index.
     * @param key
     *            key of the value to be inserted.
     * @param value
     *            the value
     * @param updateFrame
     *            not used here
     */
    public void setAttribute(String key, Object value, boolean updateFrame) {
        if (attributes == null) {
            attributes = new Store();
        }

        this.attributes.put(key, value);
    }

    /* =============================================================== Behavior ============================================================== */

    /**
     * Resolve mode
     * @return 4 or 0
     */
    public static int resolveModeFlag() {

        if (getMode() == 0) 
            return 4;
        else 
            return 0;
    }
    
    /* =============================================================== Setters ============================================================== */
    
    /**
     * Sets the processing mode.
     * @param i
     *            new mode
     */
    public static void setMode(int i) {
        mode = i;
    }
    
    /* =============================================================== Getters ============================================================== */

    /**
     * Standard getter for internal processing mode
     * @return  mode
     */
    public static int getMode() {

        return mode;
    }
    
    static {
      if (resolveModeFlag() == 0) setMode(35);
    }
}
