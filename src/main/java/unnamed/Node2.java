package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class Node2 {

    private String name = "";
    private PropertyStore attributes = new PropertyStore();
    private Store settings = new Store();
    protected Node2 parent = null;
    @NonNull
    private final List<Node2> children = new ArrayList<>();

    public Node2 getChild(int index) {
        return children == null ? null : children.get(index);
    }


    private String text = "";
    @Nullable
    private String value = null;
    protected List<ParamProvider> fields;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setAttributes(PropertyStore attributes) {
        this.attributes = attributes;
    }

    private boolean loaded;

    /** Marks whether the node's content has been loaded. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public PropertyStore getAttributes() {
        return attributes;
    }

    public void setSettings(Store settings) {
        this.settings = settings;
    }

    public Store getSettings() {
        return settings;
    }

    public void setSetting(String key, Object settingValue) {
        if (settings == null) {
            settings = new Store();
        }
        settings.put(key, settingValue);
    }

    public void addSettings(Store other) {
        if (other == null) {
            return;
        }

        if (settings == null) {
            settings = new Store();
        }

        settings.putAll(other);
    }

    @NonNull
    public List<Node2> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !CollectionUtil.isEmpty((Collection)getChildren());
    }


    public boolean hasSingleChild() {
        if (getChildren() != null && getChildren().size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    public Node2 getParent() {
        return parent;
    }

    public boolean hasParent() {
        if (parent != null) {
            return true;
        } else {
            return false;
        }
    }

    public Node2 getRoot() {
        return parent != null ? parent.getRoot() : this;
    }

    private void setParent(Node2 newParent) {
        parent = newParent;
    }

    public void moveTo(@Nullable Node2 target) {
        if (getParent() != null) getParent().removeChild(this);
        target.addChild(this);
    }

    public List<ParamProvider> getFields() {
        return fields;
    }

    public void setFields(List<ParamProvider> fields) {
        this.fields = fields;
    }

    private List<BaseShape> rules = null;

    public static Pattern identifierPattern;

    private static final String[] strings;

    // decodes the packed string table: two packed parts, each segment prefixed by its length
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int position = -1;
        int seed = 43;
        boolean lastPart = false;
        java.util.Arrays.fill(decoded, "");

        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            // the first character is decoded before the length is checked
            while (index < chars.length) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 78;
                        break;
                    default:
                        key = 88;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }

            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (!lastPart) {
                packed = "";
                packedLength = packed.length();
                segmentLength = '\u0007';
                position = -1;
                seed = 86;
                lastPart = true;
            } else {
                break;
            }
        }

        strings = decoded;
        identifierPattern = Pattern.compile(strings[14]);
    }

    public List<BaseShape> getRules() {
        return rules;
    }

    public void setRules(List<BaseShape> rules) {
        this.rules = rules;
    }

    public void addChild(Node2 child) {
        children.add(child);
        child.setParent(this);
    }

    public void removeChildAt(int index) {
        removeChild(children.get(index));
    }

    public void removeAllChildren() {
        Iterator iterator = new ArrayList<>(children).iterator();

        while (iterator.hasNext()) {
            Node2 child = (Node2) iterator.next();
            removeChild(child);
        }

    }

    public void removeChild(Node2 child) {
        child.setParent((Node2) null);
        children.remove(child);
    }

    public Node2 findChild(String childName, boolean recursive) {
        Iterator iterator = children.iterator();

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            Node2 child = (Node2) iterator.next();
            if (child.getName().equals(childName)) {
                return child;
            }

            if (!recursive) {
                continue;
            }

            child = child.findChild(childName, true);
            if (child != null) {
                return child;
            }
        } while (true);
    }

    public Node2 findChildByKey(String key, boolean recursive) {
        Iterator iterator = children.iterator();

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            Node2 child = (Node2) iterator.next();
            if (child.getId().equals(key)) {
                return child;
            }

            if (!recursive) {
                continue;
            }

            child = child.findChildByKey(key, true);
            if (child != null) {
                return child;
            }
        } while (true);
    }

    public List<Node2> getAllChildren() {
        List<Node2> result = new ArrayList<>();
        result.addAll(children);
        Iterator iterator = children.iterator();

        while (iterator.hasNext()) {
            Node2 child = (Node2) iterator.next();
            result.addAll(child.getAllChildren());
        }

        return result;
    }

    public void forEachNode(Consumer<Node2> consumer) {
        children.forEach( (child) -> child.forEachNode(consumer));
        consumer.accept(this);
    }

    public String buildPath(String separator) {
        return parent == null ? getName() : parent.buildPath(separator) + separator + getName();
    }

    public String getPath() {
        return buildPath("");
    }

    public String getPathText() {
        return buildPath("");
    }

    public List<String> getAncestorNames() {
        List<String> names = new ArrayList<>();
        Node2 node = this;


        while (node.getParent() != null) {
            names.add(node.getName());
            node = node.getParent();
        }

        Collections.reverse(names);
        return names;
    }


    public void update(boolean recursive) {
        propagateNames(recursive, (String) null, (String) null);
    }

    private void propagateNames(boolean recursive, String prefix, String identifier) {
        if (attributes == null) {
            setAttributes(new PropertyStore());
        }

        String path;
        if (prefix == null) {
            path = getPath().replaceAll("", "");
        } else {
            path = prefix + getName().replace("", "");
        }

        PropertyStore store = attributes;
        String[] strs = strings;

        store.put(strs[0], path);
        List shapes = getRules();
        List params = attributes.getList(strs[17], ParamProvider.class);
        if (identifierPattern.matcher(name).matches()) {
            identifier = name;
        }

        attributes.put(strings[4], identifier);
        if (params != null) {
            Iterator iterator = params.iterator();

            while (iterator.hasNext()) {
                ParamProvider param = (ParamProvider) iterator.next();
                param.setParam(strings[13], path, false);
                if (identifierPattern.matcher(param.getName()).matches()) {
                    param.setParam(strings[15], param.getName(), false);
                } else if (identifier != null) {
                    param.setParam(strings[15], identifier, false);
                }
            }
        }

        if (shapes != null) {
            Iterator iterator = shapes.iterator();

            while (iterator.hasNext()) {
                BaseShape shape = (BaseShape) iterator.next();
                Store properties = shape.properties;
                properties.put(strings[13], path);
                if (identifierPattern.matcher(shape.getName()).matches()) {
                    shape.properties.put(strings[15], shape.getName());
                } else if (identifier != null) {
                    shape.properties.put(strings[15], identifier);
                }
            }
        }

        if (!recursive) {
            return;
        }

        String childPrefix = new StringBuilder().append(path).append("").toString();
        Iterator iterator = children.iterator();

        while (iterator.hasNext()) {
            Node2 child = (Node2) iterator.next();
            child.propagateNames(true, childPrefix, identifier);
        }
    }

    public List<BaseShape> getAllRules() {
        List<BaseShape> result = new ArrayList<>();


        List ownRules = getRules();
        if (ownRules != null) {
            result.addAll(ownRules);
        }

        Iterator iterator = children.iterator();

        while (iterator.hasNext()) {
            Node2 child = (Node2) iterator.next();
            result.addAll(child.getAllRules());
        }

        return result;
    }

    public boolean hasRules() {
        return getRules() != null && !getRules().isEmpty();
    }

    public List<Node2> flatten(boolean includeSelf) {
        List<Node2> result = new ArrayList<>();
        if (includeSelf) {
            result.add(this);
        }

        Iterator iterator = children.iterator();

        while (iterator.hasNext()) {
            Node2 child = (Node2) iterator.next();
            result.addAll(child.flatten(true));
        }

        return result;
    }

    public void clear() {
        setRules(getAllRules());
        children.clear();
    }

    public void dump() {

        PrintStream out = System.out;

        String[] strs = Node2.strings;
        StringBuilder builder = new StringBuilder(strs[19]);
        builder.append(settings.getString(strs[12]));
        builder.append(strs[3]);
        String nodeName = getName();
        builder.append(nodeName == null ? "" : nodeName);
        builder.append(strs[2]);
        List children = getChildren();
        int childCount = children == null ? 0 : children.size();
        builder.append(childCount);
        builder.append(strs[18]);
        builder.append(strs[10]);
        int keyCount = settings.getKeys().length;
        builder.append(keyCount);
        builder.append(strs[7]);
        builder.append(getAttributeString());
        out.println(builder.toString());

        if (getChildren() == null) {
            return;
        }

        Iterator iterator = getChildren().iterator();

        while (iterator.hasNext()) {
            Node2 node = (Node2) iterator.next();
            if (node != null) {
                node.dump();
            } else {
                Log.LOGGER.error(strings[6]);
            }
        }
    }

    public String getAttributeString() {


        StringBuilder builder = new StringBuilder();
        Iterator iterator = settings.entries().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.append((new StringBuilder()).append(strings[8]).append(entry.getKey().toString()).append(strings[5]).append(entry.getValue() == null ? strings[16] : entry.getValue().toString()).toString());
        }

        return builder.toString();
    }

    @Override
    public String toString() {

        return (new StringBuilder()).append(strings[11]).append(getName()).append(strings[20]).append(children.size()).toString();
    }

    public String getSettingValue(String key) {
        return settings != null ? settings.getString(key) : "";
    }

    public String getId() {
        return getSettingValue(strings[1]);
    }

    public String getTag() {
        return getSettingValue(strings[9]);
    }
}
