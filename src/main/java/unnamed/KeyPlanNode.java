package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class KeyPlanNode extends BaseNode implements Exportable {
    private DockItem owner;
    private String keyName;
    private static final String[] propertyNames;

    static {
        // the property names are stored in two packed, xor-encoded strings
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int base = 5;
        boolean secondPart = false;
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 101;
                        break;
                    case 4:
                        key = 28;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            offset = -1;
            base = 21;
            secondPart = true;
        }
        propertyNames = decoded;
        propertyNames[1] = "userName";
        propertyNames[4] = "getName";
        propertyNames[6] = "name";
    }

    public DockItem getOwner() {
        return owner;
    }

    public KeyPlanNode(String key, @NonNull DockItem owner) {
        this.owner = owner;
        this.keyName = key;
    }

    @Override
    public Bundle export(boolean inLevel) {
        final Bundle children = new CollectorImpl(null, this).collect(false);
        owner.forEachChild(child -> {
            children.add(child.export(false));
            return true;
        });
        if ( inLevel )
            children.seal();

        return children;
    }

    @Override
    protected boolean applyFlag(String name, boolean flag) {
        return false;
    }

    @Override
    public boolean isSealed() {
        return false;
    }

    @Override
    public Object resolveProperty(String key, String... args) {
        switch (key.hashCode()) {
            case -266666762:
                if (!key.equals(propertyNames[1]))
                    return "";
                return getKey();
            case -75308287:
                if (!key.equals(propertyNames[4]))
                    return "";
                return getKey();
            case 3373707:
                if (!key.equals(propertyNames[6]))
                    return "";
                return getKey();
            case 224519530:
                if (!key.equals(propertyNames[2]))
                    return "";
                return getDescription();
            default:
                return "";
        }
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public String getType() {
        return KeyType.KEYPLAN.name();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public Collection<MenuEntry> getChildren(Object arg) {
        List<MenuEntry> list = new ArrayList<>();
        if ((arg instanceof Keyed)
                && owner != null && owner.getContext() != null) {
            list.addAll(owner.getContext().getMenuEntries(false, owner));
        }

        return list;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public String getKey() {
        return keyName;
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public boolean setAttribute(String name, boolean data) {
        return false;
    }

    @Override
    public boolean canEdit(boolean trashInstead, boolean ignoreLock) {
        return false;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    protected boolean setDate(Date instant, boolean toGroup) {
        return false;
    }

    @Override
    public Object getProperty(String key) {
        return null;
    }

    @Override
    protected Store getRoot() {
        return null;
    }

    @Override
    public void putProperty(String key, Object data, boolean toRoot) {

    }

    @Override
    public void clearProperty(String key, boolean fromRoot) {

    }

    @Override
    protected Scripts getParentNode() {
        return null;
    }

    @Override
    public void refresh(boolean flag, boolean deep) {

    }
}
