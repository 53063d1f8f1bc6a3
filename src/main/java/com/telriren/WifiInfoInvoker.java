package com.telriren;

public final class WifiInfoInvoker extends MethodInvoker {

    public WifiInfoInvoker(String className) throws ReflectiveException {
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
