/*
 * A package-private BranchGroup holding one replaceable Object, null until setPayload is called.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class PayloadGroup extends BranchGroup {
    private Object payload;

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public PayloadGroup() {
    }
}
