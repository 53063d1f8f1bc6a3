/*
 * Base for reflective calls into a class loaded by name; subclasses decide through accepts which
 * method names may be called. Both invoke forms call static methods only, passing null as the
 * receiver, and turn every failure, a refused name included, into null.
 */
package com.telriren;

import java.lang.reflect.Method;

/**
 * Calls the static methods of an optional plugin class by name. The constructor fails when the
 * plugin is not present; a call that fails gives null.
 */
public abstract class MethodInvoker {
    public final Class target;
    public String methodName;

    public MethodInvoker(String className) throws ReflectiveException {
        try {
            target = Class.forName(className);
        } catch (Throwable e) {
            throw new ReflectiveException(e);
        }
    }

    // Missing decoder: the argument comes back unchanged.
    public static String decodeString(String s, int key) {
        return s;
    }

    public abstract String getMethodName();

    public abstract boolean accepts(String name);

    // The first method of that name taking as many arguments.
    public Object invoke(String name, Object... args) {
        if (!accepts(name)) {
            return null;
        }
        // Matching is by name and argument count only, so among overloads of equal arity the first
        // that getMethods returns is called, and that order is not specified.
        for (Method method : target.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(null, args);
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Lookup by exact parameter types settles overloads; getMethod finds public methods only.
     */
    public Object invoke(String name, Class[] types, Object[] args) {
        if (!accepts(name)) {
            return null;
        }
        try {
            return target.getMethod(name, types).invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
