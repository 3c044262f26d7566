package unnamed;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Resolves a dotted property path on an object through maps, getters and public fields; an instance resolves its
 * path to a menu (a context menu provider or a list of entries) and lists the menu's entries.
 */
public class Resolver {

    private final String path;
    private Object target;

    /** A resolver of {@code path} on {@code target}. */
    public Resolver(String path, Object target) {
        this.path = path;
        this.target = target;
    }

    /** Resolves the path on {@code source} (the menu's context is {@code settings}): the menu found, or null. */
    public Object resolve(Object source, PropertyStore settings) {
        target = resolve(path, source);
        return target;
    }

    /** The value at the path on the target given at construction, or null. */
    public Object resolve() {
        return resolve(path, target);
    }

    /** The entries of the resolved menu for {@code settings} (none when no menu was found). */
    public java.util.List<MenuEntry> getItems(PropertyStore settings) {
        java.util.List<MenuEntry> items = new java.util.ArrayList<>();
        if (target instanceof ContextMenuProvider)
            items.addAll(((ContextMenuProvider) target).items(settings));
        else if (target instanceof java.util.Collection<?>)
            for (Object entry : (java.util.Collection<?>) target)
                if (entry instanceof MenuEntry)
                    items.add((MenuEntry) entry);
        return items;
    }

    /** The value at {@code path}, or null when a step is null or names no property. */
    public static Object resolve(String path, Object target) {
        Object value = target;
        try {
            for (String name : path.split("\\.")) {
                if (value == null) {
                    return null;
                }
                value = value instanceof Map<?, ?> map ? map.get(name) : property(value, name);
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return value;
    }

    private static Object property(Object target, String name) throws ReflectiveOperationException {
        String suffix = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : target.getClass().getMethods()) {
            String methodName = method.getName();
            if (method.getParameterCount() == 0
                    && (methodName.equals(name) || methodName.equals("get" + suffix) || methodName.equals("is" + suffix))) {
                return method.invoke(target);
            }
        }
        return target.getClass().getField(name).get(target);
    }
}
