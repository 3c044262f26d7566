/*
 * Pairs an owner and a target, both fixed by the constructor, with a value that can be replaced at
 * any time through setValue.
 */
package unnamed;

/**
 * Holds an owner, a target and a mutable value.
 */
public class ValueHolder {
    private Node4 owner;
    /**
     * Stays null until setValue is first called, so getValue can return null.
     */
    private Object value = null;
    private Target target;
    public ValueHolder(Node4 owner, Target target){
        this.owner = owner;
        this.target = target;
    }

    public Node4 getOwner(){
        return owner;
    }
    public Object getValue(){
        return value;
    }
    public void setValue(Object v){
        this.value = v;
    }
    public Target getTarget() {
        return target;
    }
};
