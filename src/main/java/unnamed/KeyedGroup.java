/*
 * A BranchGroup holding a long fixed at construction, returned by getKey, and a replaceable Object
 * set by setPayload and read by getPayload.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

public class KeyedGroup extends BranchGroup {
    private final long payload;
    private Object key;

    public KeyedGroup(long payload) {
        this.payload = payload;
    }

    public long getKey() {
        return payload;
    }

    public void setPayload(Object key) {
        this.key = key;
    }

    public Object getPayload() {
        return key;
    }
}
