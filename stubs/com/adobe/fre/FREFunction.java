/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
