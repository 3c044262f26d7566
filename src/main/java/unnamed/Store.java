package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/** A key/value property store keeping the insertion order of its keys. */
public class Store extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/** The value of {@code key} as text, "" when there is none. */
	/** Whether the store holds any setting. */
	public boolean hasSettings() {
		return !isEmpty();
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? "" : value.toString();
	}

	/** Takes the attributes of {@code element} (name to text value). */
	public void loadFrom(Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
	}

	public String[] getKeys() {
		return keySet().toArray(new String[0]);
	}

	public Set<Map.Entry<String, Object>> entries() {
		return entrySet();
	}
}
