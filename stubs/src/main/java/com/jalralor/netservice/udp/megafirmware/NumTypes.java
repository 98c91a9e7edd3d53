// Stand-in for the maker's netservice library: the controller's kinds of number.
package com.jalralor.netservice.udp.megafirmware;

public enum NumTypes {
    RNUM, NVNUM, EENUM;

    /** The type of that name, or null when there is none. */
    public static NumTypes getType(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
