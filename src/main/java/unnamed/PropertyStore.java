package unnamed;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import geometry.Color3f2;

/**
 * Stores properties.
 */
@SuppressWarnings("ALL")
@Deprecated
public class PropertyStore {

    protected LinkedHashMap<Object, Object> values = new LinkedHashMap<Object, Object>();
    protected LinkedHashMap<Object, Object> comments = new LinkedHashMap<Object, Object>();

    public PropertyStore() {

    }

    public PropertyStore(final String str) {
        this(str, null);
    }

    public PropertyStore(final String str, final String delimiter) {
        parseEntries(str, delimiter);
    }

    public PropertyStore(final PropertyStore other) {
        putAll(other);
    }

    public void put(final Object key, final Object value) {
        try {
            if (key == null) {
                if (Log.logger != null) {
                    Log.logger.error(strings[3]);
                    final StackTraceElement[] trace = new Throwable().getStackTrace();
                    Log.logger.error(strings[23] + trace[1].toString());
                } else {
                    System.out.println(strings[26]);
                }
            }
            this.values.put(key, value);
        } catch (Exception e) {
            Log.logger.error(strings[7] + key.toString());
        }
    }

    public void putWithComment(final Object key, final Object value, final Object comment) {
        try {
            put(key, value);
            comments.put(key, comment);
        } catch (Exception e) {
            Log.logger.error(strings[18] + key.toString());
        }
    }

    public void putComment(final Object key, final Object comment) {
        try {
            comments.put(key, comment);
        } catch (Exception e) {
            Log.logger.error(strings[14] + key.toString());
        }
    }

    public void remove(final Object key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
        comments.clear();
    }

    public void putAll(final PropertyStore other) {
        if (other == null) return;

        for (Entry<Object, Object> entry : other.values.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        for (Entry<Object, Object> entry : other.comments.entrySet()) {
            final Object key = entry.getKey();
            final Object value = entry.getValue();
            comments.put(key, value);
        }
    }

    public Object get(final Object key) {
        return values.get(key);
    }

    public boolean containsValue(final Object value) {
        return values.containsValue(value);
    }

    public Object getOrWarn(final Object key, final Object defaultValue, boolean forceWarn) {
        final Object obj = this.values.get(key);
        if (obj == null && forceWarn) {
            Log.logger.error(strings[27] + key + "");
            return defaultValue;
        }
        return obj;
    }

    public Object getComment(final Object key) {
        return comments.get(key);
    }

    /** The component stored under {@code name}, or null. */
    public Object findComponent(final String name) {
        return get(name);
    }

    public boolean containsKey(final Object key) {
        return values.containsKey(key);
    }

    public void resetValues() {
        for (Entry<Object, Object> entry : values.entrySet()) {
            final Object key = entry.getKey();
            values.put(key, null);
        }
        for (Entry<Object, Object> entry : comments.entrySet()) {
            final Object key = entry.getKey();
            comments.put(key, null);
        }
    }

    public void loadXml(final URL configURL) {
        Document doc = null;
        final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        try {
            // Keep external entities and DTDs out of the parsed configuration.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final File file = Paths.get(configURL.toURI()).toFile();
            doc = dbFactory.newDocumentBuilder().parse(file);
        } catch (Exception e) {
            Log.logger.debug(Log.trace(e));
        }

        if (doc == null) return;
        doc.getDocumentElement().normalize();

        final Element docEle = doc.getDocumentElement();
        try {
            final NodeList nl = docEle.getElementsByTagName(strings[17]);

            if (nl != null && nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    final Element element = (Element) nl.item(i);

                    String key = "";
                    String type = "";
                    String val = "";

                    if (element.hasAttribute(strings[24]) && element.hasAttribute(strings[9]) && element.hasAttribute(strings[12])) {
                        key = XmlUtils.getAttribute(element, strings[0]);
                        type = XmlUtils.getAttribute(element, strings[25]);
                        val = XmlUtils.getAttribute(element, strings[19]);
                    } else {
                        key = XmlUtils.getTagValue(element, strings[0]).trim();
                        type = XmlUtils.getTagValue(element, strings[25]).trim();
                        val = XmlUtils.getTagValue(element, strings[19]).trim();
                    }

                    int size = 0;
                    Object sizeSample = null;
                    final List<String> contents = new ArrayList<String>();

                    if (val.contains(" ") && !type.equals(strings[20])) {
                        val = val.replace("\t", " ").trim(); // Remove unnecessary white space.
                        final String[] split = val.split(" ");

                        for (int index = 0; index < split.length; index++) {
                            if (!split[index].equals("")) {
                                contents.add(split[index].trim());
                            }
                        }
                        size = contents.size();
                    } else {
                        contents.add(val);
                        sizeSample = null;
                        size = 1;
                    }

                    if (type.equals(strings[8])) {
                        if (size == 1) {
                            putWithComment(key, Integer.parseInt(val), type);
                        } else {
                            final int[] list = new int[size];
                            int index2 = 0;
                            for (String contentVal : contents) {
                                list[index2] = Integer.parseInt(contentVal);
                                index2++;
                            }
                            putWithComment(key, list, type);
                        }
                    } else if (type.equals(strings[6])) {
                        if (size == 1) {
                            putWithComment(key, Double.parseDouble(val), type);
                        } else {
                            final double[] list = new double[size];
                            int index2 = 0;
                            for (String contentVal : contents) {
                                list[index2] = Double.parseDouble(contentVal);
                                index2++;
                            }
                            putWithComment(key, list, type);
                        }
                    } else if (type.equals(strings[5])) {
                        if (size == 1) {
                            putWithComment(key, !val.equals("") && !val.equalsIgnoreCase(strings[22]), type);
                        } else {
                            final boolean[] list = new boolean[size];
                            int index2 = 0;
                            for (String contentVal : contents) {
                                if (contentVal.equals("") || contentVal.equalsIgnoreCase(strings[22])) {
                                    list[index2] = false;
                                } else {
                                    list[index2] = true;
                                }
                                index2++;
                            }
                            putWithComment(key, list, type);
                        }
                    } else if (type.equals(strings[29])) {
                        if (size == 1) {
                            final int setVal = Integer.parseInt(val);
                            putWithComment(key, new Color(setVal, setVal, setVal), type);
                        } else {
                            final int[] list = new int[size];
                            int index2 = 0;
                            for (String contentVal : contents) {
                                list[index2] = Integer.parseInt(contentVal);
                                index2++;
                            }
                            final int red = list[0];
                            final int green = list[1];
                            final int blue = list[2];
                            putWithComment(key, new Color(red, green, blue), type);
                        }
                    } else if (type.equals(strings[1])) {
                        if (size == 1) {
                            final float setVal = (float) (Double.parseDouble(val) / 255.0);
                            putWithComment(key, new Color3f2(setVal, setVal, setVal), type);
                        } else {
                            final double[] list = new double[size];
                            int index2 = 0;
                            for (String contentVal : contents) {
                                list[index2] = Double.parseDouble(contentVal);
                                index2++;
                            }
                            float red = (float) (list[0] / 255.0);
                            float green = (float) (list[1] / 255.0);
                            float blue = (float) (list[2] / 255.0);
                            putWithComment(key, new Color3f2(red, green, blue), type);
                        }
                    } else {
                        putWithComment(key, val, type);
                    }
                }
            }
        } catch (Exception e) {
            Log.logger.error(strings[10] + e.getMessage());
        }
    }

    public void parse2(String str) {
        parseEntries(str, null);
    }

    public void parseEntries(String str, String delimiter) {
        if (str == null) return;
        str = str.replace("\n", " ");
        str = str.replace("\t", "");

        str = str.replace("\n", " ");
        str = str.replace("\t", "");

        final String[] tokens = str.split(";");
        for (int i = 0; i < tokens.length; i++) {
            final String[] entrySplit = tokens[i].split("=");
            if (delimiter != null) {
                put(entrySplit[0].trim() + delimiter, entrySplit[1].trim());
            } else {
                put(entrySplit[0].trim(), entrySplit[1].trim());
            }
        }
    }

    public void addAllValues(final PropertyStore other) {
        this.values.putAll(other.values);
    }

    public Collection<Object> getValues() {
        return values.values();
    }

    public Set<Entry<Object, Object>> entries() {
        return values.entrySet();
    }

    /** The values as texts, by their keys' texts. */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Entry<Object, Object> entry : entries())
            map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        return map;
    }

    public Set<Entry<Object, Object>> commentEntries() {
        return comments.entrySet();
    }

    public int size() {
        return values.size();
    }

    public Object keyAt(int pos) {
        if (size() > 1000) {
            Log.write(strings[2] + size() + strings[4]);
        }
        int count = 0;
        for (Entry<Object, Object> entry : values.entrySet()) {
            final Object key = entry.getKey();
            if (count == pos) {
                return key;
            }
            count++;
        }
        return null;
    }

    public Object[] keyArray() {
        final Object[] keyArray = new Object[values.keySet().size()];
        int i = 0;
        for (Object key : values.keySet()) {
            keyArray[i] = key;
            i++;
        }
        return keyArray;
    }

    public boolean getBoolean(final Object key, final boolean defaultValue) {
        boolean returned = defaultValue;
        if (!containsKey(key)) return returned;
        final Object testValue = get(key);
        if (testValue instanceof String) returned = Boolean.parseBoolean((String) testValue);
        if (testValue instanceof Boolean) returned = (boolean) testValue;
        return returned;
    }

    public int getInt(final Object key, final int defaultValue) {
        int returned = defaultValue;
        boolean strict = PropertyStore.isLoud();
        if (!containsKey(key)) return returned;
        final Object testValue = get(key);
        if (testValue instanceof String) {
            final Number number = ConfigParser.parse((String) testValue, Double.NaN);
            if (number.intValue() == number.doubleValue()) {
                returned = number.intValue();
                if (strict) {
                    returned = defaultValue;
                    Log.logger.warn(CollectionUtil.format(strings[13], key, testValue));
                }
            } else {
                returned = defaultValue;
                Log.logger.warn(CollectionUtil.format(strings[13], key, testValue));
            }
        }

        if (testValue instanceof Number) {
            returned = ((Number) testValue).intValue();
        }
        return returned;
    }

    public float getFloat(final Object key, final float defaultValue) {
        float returned = defaultValue;
        boolean strict = PropertyStore.isQuiet();
        if (!containsKey(key)) return returned;
        final Object testValue = get(key);
        if (testValue instanceof String) {
            final Number number = ConfigParser.parse((String) testValue, Double.NaN);
            if (!Double.isNaN(number.doubleValue())) {
                returned = number.floatValue();
                if (!strict) {
                    Log.logger.warn(CollectionUtil.format(strings[16], key, testValue));
                    returned = defaultValue;
                }
            } else {
                Log.logger.warn(CollectionUtil.format(strings[16], key, testValue));
                returned = defaultValue;
            }
        }

        if (testValue instanceof Number) {
            returned = ((Number) testValue).floatValue();
        }
        return returned;
    }

    public long getLong(final Object key, final long defaultValue) {
        long returned = defaultValue;
        boolean strict = PropertyStore.isLoud();
        if (!containsKey(key)) return returned;
        final Object testValue = get(key);
        if (testValue instanceof String) {
            final Number number = ConfigParser.parse((String) testValue, Double.NaN);
            if (number.longValue() == number.doubleValue()) {
                returned = number.longValue();
                if (strict) {
                    Log.logger.warn(CollectionUtil.format(strings[30], key, testValue));
                    returned = defaultValue;
                }
            } else {
                Log.logger.warn(CollectionUtil.format(strings[30], key, testValue));
                returned = defaultValue;
            }
        }

        if (testValue instanceof Number) {
            returned = ((Number) testValue).longValue();
        }
        return returned;
    }

    public double getDouble(final Object key, final double defaultValue) {
        double returned = defaultValue;
        boolean strict = PropertyStore.isLoud();
        if (!containsKey(key)) return returned;
        final Object testValue = get(key);
        if (testValue instanceof String) {
            final Number number = ConfigParser.parse((String) testValue, Double.NaN);
            if (!Double.isNaN(number.doubleValue())) {
                returned = number.doubleValue();
                if (strict) {
                    Log.logger.warn(CollectionUtil.format(strings[15], key, testValue));
                    returned = defaultValue;
                }
            } else {
                Log.logger.warn(CollectionUtil.format(strings[15], key, testValue));
                returned = defaultValue;
            }
        }

        if (testValue instanceof Number) {
            returned = ((Number) testValue).doubleValue();
        }
        return returned;
    }

    public String getString(final Object key, final String defaultValue) {
        String returned = defaultValue;
        if (!containsKey(key)) return returned;
        final Object testValue = get(key);
        if (testValue instanceof String)
            returned = (String) testValue;
        return returned;
    }

    /**
     * Get list of a given generic type.
     * <p>
     * Example:<br><br>
     * <pre>
     * <code>
     * {@code
     * { @literal getListOf(key, 0d); }
     * }
     * </code>
     * </pre>
     * <p>
     * Will give a {@link List} of {@link Double}.
     * <p>
     * Result can be empty if the {@link List} is empty, {@code null} if the Object retrieved is not a {@link List} or
     * {@code T} contains a different type, or the populated {@link List}.
     * <p>
     * NOTE: It is not possible to distinguish an empty {@link List} of one type from an empty {@link List} of any other
     * type.
     * <p>
     * NOTE: Lists with multiple types are not checked for; only the contents of the first index is used to determine
     * equality.
     *
     * @param key    key to retrieve the Object from
     * @param sample anything
     * @param <T>    element type of the {@link List}
     * @return null if {@link List} cannot be found exists and contain the sample element type, otherwise, the {@link List}.
     */
    public <T> List<T> getListOf(final Object key, final T sample) {
        return getList(key, (Class<T>) sample.getClass());
    }

    /**
     * Get list of a given class type.
     * <p>
     * The type passed in the class value {@code clazz} should be a subtype of {@code T}.
     *
     * @param key Key to retrieve the Object from
     * @param <T> element type of the list
     * @return null if retrieved Object is not a list or its first element is not a {@code clazz}, otherwise, a
     * {@link List} of elements typed {@code T}
     * @see PropertyStore#getListOf(Object, Object) using type
     */
    public <T> List<T> getList(final Object key, final Class<T> clazz) {
        final Object testVal = this.getOrWarn(key, null, false);
        if (testVal instanceof List) {
            List valList = (List) testVal;
            if (valList.isEmpty())
                return valList;
            else if (clazz.isInstance(valList.get(0)))
                return valList;
        }
        return null;
    }

    /**
     * Attempts to retrieve a Object from the PropertyStore and cast it a given class type.
     * <p>
     * If the instance in the map is not a descendant of T, the result will be null, rather than the casted value.
     *
     * @param key   key to retrieve the Object from
     * @param clazz expected class type of the instance
     * @param <T>   Any type of Object that the requested value maybe. Any that is not the type will return null.
     * @return null if cast fails, otherwise the object casted to T
     */
    public <T> T getAs(Object key, Class<T> clazz) {
        return getAsOrDefault(key, clazz, null);
    }

    /**
     * Attempts to retrieve an Object from the PropertyStore and cast it a given class type. If it is null, or another
     * type, then the defaultVal will be returned.
     *
     * @param key         key to retrieve the Object from
     * @param clazz       expected class type of the instance
     * @param defaultVal value to return in the event that it fails.
     * @param <T>         type of object
     * @return instance of instance of class, otherwise default value
     */
    public <T> T getAsOrDefault(Object key, Class<T> clazz, T defaultVal) {
        final Object testVal = this.getOrWarn(key, null, false);
        if (clazz.isInstance(testVal)) {
            return clazz.cast(testVal);
        }
        return defaultVal;
    }

    public List<String> getSortedKeys() {
        List<String> result;
        final List<Object> objectKeys = new ArrayList<Object>(this.values.keySet());
        result = CollectionUtil.castList(objectKeys, String.class);
        if (result == null) {
            result = new ArrayList<String>(objectKeys.size());
            for (Object key : objectKeys) {
                result.add(String.valueOf(key));
            }
        }
        Collections.sort(result);
        return result;
    }

    public Map<String, String> toStringMap() {
        final Map<String, String> map = new HashMap<String, String>();

        for (Entry<Object, Object> entry : entries()) {
            if (entry.getKey() instanceof String && entry.getValue() instanceof String) { // Apply cast to String if possible
                map.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return map;
    }

    public Store toPropertyMap() {
        final Store other = new Store();

        for (Entry<Object, Object> entry : values.entrySet()) {
            final Object key = entry.getKey();
            final Object value = entry.getValue();
            if (key instanceof String) { // Apply cast to String if possible
                other.put((String) key, value); // Put with generic value type
            }
        }
        return other;
    }

    private static boolean quiet;

    /**
     * Sets quiet mode, which is on by default. Outside quiet mode the numeric getters reject values parsed from
     * strings.
     *
     * @param quiet new quiet mode
     */
    public static void setQuiet(boolean quiet) {
        PropertyStore.quiet = quiet;
    }

    /**
     * @return true in quiet mode
     */
    public static boolean isQuiet() {
        return quiet;
    }

    public static boolean isLoud() {
        return !isQuiet();
    }

    private final static String[] strings;

    // Decodes the string table: two blocks of length-prefixed parts, each XOR-ed with its own key.
    static {
        final String[] decoded = new String[31];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0004';
        int index = -1;
        setQuiet(true);
        int key = 40;
        boolean secondBlock = false;
        while (length > 0) {
            final char[] chars = encoded.substring(++index, index + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            partLength = '\u0007';
            index = -1;
            key = 92;
        }
        decoded[0] = "name";
        decoded[1] = "Color3f";
        decoded[5] = "boolean";
        decoded[6] = "double";
        decoded[8] = "int";
        decoded[9] = "type";
        decoded[12] = "value";
        decoded[17] = "property";
        decoded[19] = "value";
        decoded[20] = "String";
        decoded[22] = "false";
        decoded[24] = "name";
        decoded[25] = "type";
        decoded[29] = "Color";
        strings = decoded;
    }
}
