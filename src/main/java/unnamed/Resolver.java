package unnamed;

import java.lang.reflect.Method;
import java.util.Map;

/** Resolves a dotted property path on an object through maps, getters and public fields. */
public class Resolver {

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
