package unnamed;

import geometry.Transform;
import unnamed.App.Vec3;

public class DocumentNode extends Node2 implements Transformable {

    protected Transform content;
    protected Group2 layout;
    protected Context2 context;
    protected String label;
    private static final String CONTENT_PREFIX;

    // decodes the prefix placed before the content description
    static {
        char[] chars = "".toCharArray();
        int index = 0;

        // the first character is decoded before the length is checked
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 66;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (62 ^ key));
            index++;
        }

        CONTENT_PREFIX = new String(chars).intern();
    }


    @Override
    public String getAttributeString() {

        StringBuilder builder = new StringBuilder();
        builder.append(super.getAttributeString());
        builder.append(CONTENT_PREFIX);
        builder.append(ActiveSource.describe(content));
        String result = builder.toString();


        return result;
    }

    @Override
    public Transform getContent() {
        return content;
    }

    @Override
    public void setContent(Transform contentTmp) {
        this.content = contentTmp;
    }

    @Override
    public Transform buildTransform(Transform matrix, PropertyStore properties, boolean first, boolean second, boolean third, boolean fourth) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean applyTransform(float x, float y, float z, boolean relative) {
        ensureContent();
        ActiveSource.apply(content, x, y, z);
        return true;
    }

    @Override
    public boolean applyTransform(double x, double y, double z, boolean relative) {
        ensureContent();
        return Transformable.super.applyTransform(x, y, z, relative);
    }

    @Override
    public Vec3 getNode() {
        if (content == null) {
            return new Vec3();
        }
        return ActiveSource.getPosition(content);
    }

    private void ensureContent() {
        if (content == null) {
            content = ActiveSource.createTransform();
        }
    }

    private boolean enabled;

    /** Sets attribute {@code name} of the node to {@code value}. */
    public void setAttribute(String name, String value) {
        if (getAttributes() == null)
            setAttributes(new PropertyStore());
        getAttributes().put(name, value);
    }

    /** The value of attribute {@code name}, or null. */
    public String getAttribute(String name) {
        Object value = getAttributes() == null ? null : getAttributes().get(name);
        return value == null ? null : value.toString();
    }

    /** Places the node at {@code location}; with {@code keepRotation}, its rotation stays. */
    public void setLocation(Location location, boolean keepRotation) {
        if (content == null || !keepRotation) {
            content = new Transform();
            content.setIdentity();
        }
        content.setTranslation(new org.jogamp.vecmath.Vector3d(location.x, location.y, location.z));
    }

    /** Labels the node with {@code label} (the element type it stands for); null leaves the label. */
    public void apply(String label) {
        if (label != null)
            setLabel(label);
    }

    /** Marks the node (and the nodes below it) as shown even without a position of its own. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (Node2 child : getChildren()) {
            if (child instanceof DocumentNode)
                ((DocumentNode) child).setEnabled(enabled);
        }
    }

    /** Whether the node stands for a group of nodes rather than one placed element: it has children, or is enabled. */
    public boolean isRendered() {
        return enabled || !getChildren().isEmpty();
    }

    public void setContext(Context2 context) {
        this.context = context;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayout(Group2 layout) {
        this.layout = layout;
    }

    public String getLabel() {
        return label;
    }

    public Group2 getLayout() {
        return layout;
    }

    public Context2 getContext() {
        return context;
    }

}
