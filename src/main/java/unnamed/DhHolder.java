/*
 * Holds one PropertyMap, given at construction, and returns it from getDh.
 */
package unnamed;

public class DhHolder {
    private PropertyMap dh = null;


    public DhHolder(PropertyMap dh) {
        this.dh = dh;
    }

    public PropertyMap getDh() {
        return dh;
    }

}
