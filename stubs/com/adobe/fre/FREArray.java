/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 * An ActionScript Array whose elements can be read back.
 */
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject {

    private final FREObject[] mElements;

    private FREArray(FREObject[] elements) {
        super(null, "Array");
        mElements = elements;
    }

    public static FREArray newArray(int numElements) throws FREASErrorException,
            FREWrongThreadException {
        return new FREArray(new FREObject[numElements]);
    }

    public long getLength() {
        return mElements.length;
    }

    public FREObject getObjectAt(long index) throws FREInvalidObjectException {
        return mElements[checked(index)];
    }

    /**
     * No thread check here; AIR throws FREWrongThreadException off its thread.
     */
    public void setObjectAt(long index, FREObject value) throws FREInvalidObjectException,
            FRETypeMismatchException, FREWrongThreadException {
        mElements[checked(index)] = value;
    }

    private int checked(long index) throws FREInvalidObjectException {
        if (index < 0 || index >= mElements.length) {
            throw new FREInvalidObjectException("Index " + index + " is outside the array");
        }
        return (int) index;
    }

    @Override
    public String toString() {
        return Arrays.toString(mElements);
    }
}
