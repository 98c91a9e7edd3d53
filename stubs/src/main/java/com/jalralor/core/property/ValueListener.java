// Stand-in for the maker's core library: hears each new value of a ValueProperty.
package com.jalralor.core.property;

public interface ValueListener<T> {
    void changed(T newValue);
}
