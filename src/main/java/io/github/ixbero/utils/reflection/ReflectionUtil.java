package io.github.ixbero.utils.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtil {

    /**
     * Walks up from the given class to the first generic superclass that carries type arguments;
     * at run time the class may be a container's subclass of the one that declares them.
     */
    public static ParameterizedType getParametrizedType(Class<?> clazz) {
        // The loop ends after Object, whose superclass is null.
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            Type superclass = current.getGenericSuperclass();
            if (superclass instanceof ParameterizedType)
                return (ParameterizedType) superclass;
        }
        // Thrown when no class up the chain declares type arguments, as with a raw subclass.
        throw new IllegalArgumentException(clazz + " has no parameterized superclass");
    }

    /**
     * Creates an instance through the no-argument constructor.
     */
    public static <T> T createInstance(Class<T> clazz) {
        try {
            // Needs a no-argument constructor; a missing or throwing one surfaces as
            // IllegalStateException with the cause attached.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create an instance of " + clazz, e);
        }
    }
}
