package net.qualeren.sdk;

import java.lang.reflect.Method;

/**
 * Method lookup for the reflective calls into the addon. The search covers public, protected,
 * package and private methods, declared on the class or any superclass.
 */
public class ReflectionHelper {

    /**
     * Finds the method and makes it accessible, so non-public ones (e.g. finalize()) can be invoked.
     */
    public static Method getMethod(Class<?> c, String name, Class<?>... types) throws NoSuchMethodException {
        Method m = findMethod(c, name, types);
        try {
            m.setAccessible(true);
        } catch (RuntimeException e) {
            // the platform refused access; invoke then reports IllegalAccessException
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return m;
    }

    public static Method findMethod(Class<?> c, String name, Class<?>... types) throws NoSuchMethodException {
        try {
            // Public methods, inherited ones included, are found here first.
            return c.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            // not public: walk the declared methods up the class chain
        }
        // getDeclaredMethod sees one class only, hence the walk up to Object.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                return k.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
            }
        }
        // The message names the starting class, not the class where the search ended.
        throw new NoSuchMethodException(c.getName() + "." + name);
    }
}
