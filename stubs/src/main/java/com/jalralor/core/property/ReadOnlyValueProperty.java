// Stand-in for the maker's core library: a read-only view of a ValueProperty.
package com.jalralor.core.property;

public class ReadOnlyValueProperty<T> {

    private final ValueProperty<T> source;

    ReadOnlyValueProperty(ValueProperty<T> source) {
        this.source = source;
    }

    public T get() {
        return source.get();
    }

    public boolean isEmpty() {
        return source.isEmpty();
    }

    public void addListener(ValueListener<T> listener) {
        source.addListener(listener);
    }

    public void removeListener(ValueListener<T> listener) {
        source.removeListener(listener);
    }
}
