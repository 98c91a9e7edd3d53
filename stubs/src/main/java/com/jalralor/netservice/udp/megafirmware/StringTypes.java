// Stand-in for the maker's netservice library: the controller's kinds of string.
package com.jalralor.netservice.udp.megafirmware;

public enum StringTypes {
    RSTR, RSTRS, NVSTR, NVSTRS, EESTR;

    /** The type of that name, or null when there is none. */
    public static StringTypes getType(String name) {
        try {
            return getTypeWithEx(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public static StringTypes getTypeWithEx(String name) {
        return valueOf(name);
    }
}
