// Stand-in for the maker's core library: a read-only view of a ValueProperty.
package com.jalralor.core.property;

public class ReadOnlyValueProperty<T> {

    private final ValueProperty<T> source;

    ReadOnlyValueProperty(ValueProperty<T> source) {
        this.source = source;
    }

    public void addListener(ValueListener<T> listener) {
        source.addListener(listener);
    }
}
