/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 */
package com.adobe.fre;

public class FREASErrorException extends Exception {
    public FREASErrorException(String message) {
        super(message);
    }
}
