// Stand-in for the maker's core library: takes a value and gives one back.
package com.jalralor.core.util;

public interface SetGet<A, B> {
    B get(A value);
}
