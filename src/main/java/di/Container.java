/*
 * A small dependency container. get follows the requested type's binding to a class, then builds
 * one instance of that class by reflection and caches it. Constructor parameters are resolved
 * through get as well, so a whole graph is built on first request and shared afterwards.
 */
package di;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds types to the classes that implement them, and builds one instance of each on first
 * request, filling its constructor's parameters from the container.
 */
public class Container {
    private final Map<Class<?>, Class<?>> bindings = new HashMap<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public <T> Binding<T> bind(Class<T> type) {
        return new Binding<>(type);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        // An unbound type resolves to itself. A bound type recurses to its target, so chains of
        // bindings are followed to the end and the instance is cached under the last class.
        final Class<?> implementation = bindings.containsKey(type) ? bindings.get(type) : type;
        if (implementation != type) {
            return (T) get(implementation);
        }
        Object instance = instances.get(type);
        if (instance == null) {
            instance = create(type);
            instances.put(type, instance);
        }
        return (T) instance;
    }

    private Object create(Class<?> type) {
        try {
            // Uses the first public constructor that reflection returns; a class needs at least
            // one to be built.
            final Constructor<?> constructor = type.getConstructors()[0];
            final Class<?>[] parameterTypes = constructor.getParameterTypes();
            final Object[] parameters = new Object[parameterTypes.length];
            for (int i = 0; i < parameters.length; i++) {
                // Each parameter is fetched from the container, so dependencies are shared single
                // instances too.
                parameters[i] = get(parameterTypes[i]);
            }
            return constructor.newInstance(parameters);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName(), e);
        }
    }

    public class Binding<T> {
        private final Class<T> type;

        Binding(Class<T> type) {
            this.type = type;
        }

        public void to(Class<? extends T> implementation) {
            bindings.put(type, implementation);
        }

        /**
         * Shares whatever the other bound type resolves to.
         */
        public void toRegistered(Class<?> registered) {
            bindings.put(type, registered);
        }
    }
}
