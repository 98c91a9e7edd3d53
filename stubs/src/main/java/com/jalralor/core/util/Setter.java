// Stand-in for the maker's core library: takes one value.
package com.jalralor.core.util;

public interface Setter<T> {
    void run(T value);
}
