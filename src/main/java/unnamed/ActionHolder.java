/*
 * Holds either a PropertyStore or a TitleInfo, set by whichever constructor is called; the other
 * field stays null, so its getter returns null.
 */
package unnamed;

public class ActionHolder {
    private PropertyStore dockable = null;
    private TitleInfo title = null;
    
    public ActionHolder(PropertyStore dockable) {
        super();
        this.dockable = dockable;
    }
    
    public ActionHolder(TitleInfo title) {
        super();
        this.title = title;
    }

    /**
     * @return the dockable
     */
    public PropertyStore getDockable() {
        return dockable;
    }

    /**
     * @return the title
     */
    public TitleInfo getTitle() {
        return title;
    }
    
}
