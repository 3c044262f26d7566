// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.LinkedHashMap;
import java.util.Map;

/** Named text properties of an element in the CAD Exchanger stand-in. */
public class ModelData_PropertyTable {
    private final Map<String, Base_UTF16String> properties = new LinkedHashMap<>();

    public void Add(Base_UTF16String name, Base_UTF16String value) {
        properties.put(name.toString(), value);
    }

    /** Gives each property, in the order added, to {@code visitor}. */
    public void Accept(VoidPropertyVisitor visitor) {
        for (Map.Entry<String, Base_UTF16String> e : properties.entrySet())
            visitor.Apply(new Base_UTF16String(e.getKey()), e.getValue());
    }

    /** Visitor of the properties of a table. */
    public abstract static class VoidPropertyVisitor {
        public abstract void Apply(Base_UTF16String name, Base_UTF16String value);
    }
}
