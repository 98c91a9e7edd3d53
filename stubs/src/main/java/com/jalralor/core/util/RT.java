// Stand-in for the maker's core library: byte array helpers.
package com.jalralor.core.util;

public final class RT {

    private RT() {
    }

    public static byte[] concatByteArray(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
