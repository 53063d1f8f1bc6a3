/*
 * A MethodInvoker for a plugin class loaded by name. It accepts every method name.
 */
package com.telriren;

public final class PluginInvoker extends MethodInvoker {

    public PluginInvoker(String className) throws ReflectiveException {
        // The constructor fails with ReflectiveException when the class cannot be loaded.
        // ReflectionDispatcher.lookup turns that failure into null.
        super(className);
    }

    // Missing decoder: the argument comes back unchanged.
    public static String decode(String s, int key) {
        return s;
    }

    @Override
    public final String getMethodName() {
        return methodName;
    }

    @Override
    public final boolean accepts(String name) {
        return true;
    }
}
