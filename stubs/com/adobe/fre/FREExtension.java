/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 */
package com.adobe.fre;

/**
 * The class that AIR loads for a native extension: initialize, then createContext.
 */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
