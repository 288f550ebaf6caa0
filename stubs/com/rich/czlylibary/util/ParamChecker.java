// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.util;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): argument checks of the public calls.
 */
public class ParamChecker {

    /**
     * @throws IllegalArgumentException when value is null
     */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
