/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 */
package com.adobe.fre;

public class FRENoSuchNameException extends Exception {
    public FRENoSuchNameException(String message) {
        super(message);
    }
}
