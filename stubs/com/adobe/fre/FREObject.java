/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 * An FREObject holds a real ActionScript value: a String, an int, a Number, a Boolean, or an
 * object of a named ActionScript class built from constructor arguments.
 */
package com.adobe.fre;

import java.util.Arrays;

public class FREObject {

    private final Object mValue;

    private final String mClassName;

    FREObject(Object value, String className) {
        mValue = value;
        mClassName = className;
    }

    /**
     * None of these factories ever throws FREWrongThreadException in this stub; AIR throws it when
     * they are called off the thread running the extension function.
     */
    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value, "int");
    }

    public static FREObject newObject(double value) throws FREWrongThreadException {
        return new FREObject(value, "Number");
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value, "Boolean");
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value, "String");
    }

    /**
     * AIR throws FRENoSuchNameException for a class ActionScript does not define; this stub
     * accepts any non-empty name, runs no constructor and only keeps a copy of the arguments.
     */
    public static FREObject newObject(String className, FREObject[] constructorArgs)
            throws FRETypeMismatchException, FREInvalidObjectException, FREASErrorException,
            FRENoSuchNameException, FREWrongThreadException {
        if (className == null || className.isEmpty()) {
            throw new FRENoSuchNameException("No ActionScript class name");
        }
        return new FREObject(constructorArgs == null ? new FREObject[0] : constructorArgs.clone(),
                className);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException {
        return as(String.class);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException {
        return as(Integer.class);
    }

    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException {
        // An ActionScript int is a Number too.
        return as(Number.class).doubleValue();
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException {
        return as(Boolean.class);
    }

    private <T> T as(Class<T> type) throws FRETypeMismatchException {
        if (!type.isInstance(mValue)) {
            throw new FRETypeMismatchException(mClassName + " is not " + type.getSimpleName());
        }
        return type.cast(mValue);
    }

    @Override
    public String toString() {
        if (mValue instanceof FREObject[]) {
            String args = Arrays.toString((FREObject[]) mValue);
            return mClassName + "(" + args.substring(1, args.length() - 1) + ")";
        }
        return mValue instanceof String ? '"' + (String) mValue + '"' : String.valueOf(mValue);
    }
}
