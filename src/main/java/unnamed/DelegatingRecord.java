package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Objects;

public class DelegatingRecord extends Entity implements ViewController {

    @Nullable
    protected Entity parent;
    protected boolean resolved = false;
    private static final String[] messages;

    static {
        // the message texts are stored packed and xor-encoded
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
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
                        key = 54;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 118;
                        break;
                    case 4:
                        key = 58;
                        break;
                    case 5:
                        key = 72;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (117 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    @Override
    public boolean acceptsOwner(DockItem dockItem) {
        return super.acceptsOwner(dockItem);
    }

    public DelegatingRecord(@Nullable DockItem dockItem, @NonNull Candidate2 candidate) {
        this.candidate = Objects.requireNonNull(candidate);
        this.candidate.attach(this);
        this.parent = null;
        this.owner = dockItem;
        if ( this.owner != null ) {
            this.context = this.owner.getContext();
        }
        this.shapeNode = new Shape3DNode(AppContext4.getInstance(), context, candidate);
    }

    public DelegatingRecord(Entity parent) {
        bindParent(parent);
        candidate.attach(this);
        this.parent = parent;
    }

    @Override
    public boolean hasFlag(String name, boolean aFalse) {
        if ( name.equals(getName()))
            return false;
        final Catalog catalog = getCatalog();
        if ( catalog.matches(this, name, aFalse) )
            return true;
        Log.LOGGER.error(new StringBuilder(messages[1]).append(name).toString());
        return false;
    }

    @Override
    public boolean checkName(String name, boolean b) {
        if ( candidate != null )
            return candidate.setProperty(LockProps.NAME, name, b);
        return false;
    }

    @Override
    public boolean applyValue(@NonNull ItemType type, Object value, boolean predicate) {
        final InputProps inputProps = type.getFacet(InputProps.class);
        final Connector connector = type.getFacet(Connector.class);
        final LevelProps levelProps = type.getFacet(LevelProps.class);
        if ( inputProps != null ) {
            if (candidate != null) {
                return candidate.setValue(type, value, predicate);
            }
            return false;
        }
        if (connector != null) {
            boolean v = false;
            if (candidate != null)
                v |= candidate.setValue(connector, value, predicate);
            if (this.getDelegate() != null)
                v |= this.getDelegate().applyValue(type, value, predicate);

            return v;
        }

        if (levelProps == null)
            return super.applyValue(type, value, predicate);
        boolean ret;

        Object op = null;
        op = getValue(type);
        switch (levelProps) {
            case LEVEL:
                ret = bindValue(value);
                break;
            default:
                Log.LOGGER.error(new StringBuilder(messages[2]).append(this.getClass().getSimpleName()).append(messages[0]).append(type).append("").toString());
                ret = false;
                break;
        }
        if (ret) {
            notifyObservers(type, op);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasKey(String s) {
        return candidate.containsKey(s);
    }

    @Override
    public boolean bindValue(Object value) {
        return super.bindValue(value);
    }

    @Override
    public void showMessage(String text, Object predicate, boolean global) {
        getHost().showMessage(text, predicate, global);
    }

    @Override
    public void removeKey(String name, boolean global) {
        getHost().getSettings().remove(name);
    }

    @Override
    public void setState(App.Transform val) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean moveCamera(float x, float y, float z, boolean pred) {
        throw new UnsupportedOperationException();
    }

    @Override
    public App.Transform createView(App.Matrix4 currentDim, PropertyStore store, boolean md, boolean m, boolean h, boolean s) {
        throw new NotSupportedFailure();
    }

    @Override
    public void showScreen(Scripts z, boolean predicate) {
        super.showScreen(z, predicate);
    }

    @Override
    public boolean hasSetting(String key, boolean global) {
        return super.hasSetting(key, global);
    }

    @Override
    public boolean isRunning() {
        throw new NotSupportedFailure();
    }

    @Override
    public void setLevel(int level) {
        super.setLevel(level);
    }

    @Override
    public void setStatus(String val, boolean predicate) {
        super.setStatus(val, predicate);
    }

    @Override
    public EditMode getStatus() {
        return CollectionUtil.select(getContext().getStatus(), EditMode.ENABLED);
    }

    @Override
    public boolean isRootResolved() {
        resolved = parent == null || isSameAs(parent);
        return resolved;
    }

    @Override
    public boolean setResolved(boolean resolved) {
        this.resolved = resolved;
        return this.resolved;
    }

    @Override
    public boolean isReady() {
        if ( this.resolved ) return true;
        if ( candidate != null && candidate.isActive() ) return true;

        return false;
    }

    @Override
    public boolean ensureParent() {
        if (this.parent == null) {
            parent = new Entity(this);
        } else {
            parent.bindParent(this);
        }
        setResolved(false);
        return true;
    }
}
