/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException(String message) {
        super(message);
    }
}
