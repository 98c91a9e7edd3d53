// Stand-in for the maker's core library: a value, possibly empty, whose listeners hear each value
// set, on the thread that set it.
package com.jalralor.core.property;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ValueProperty<T> {

    private final List<ValueListener<T>> listeners = new CopyOnWriteArrayList<>();
    private volatile T value;

    public ValueProperty() {
    }

    public ValueProperty(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public void set(T newValue) {
        value = newValue;
        for (ValueListener<T> listener : listeners)
            listener.changed(newValue);
    }

    public void addListener(ValueListener<T> listener) {
        listeners.add(listener);
    }

    public void removeListener(ValueListener<T> listener) {
        listeners.remove(listener);
    }

    public ReadOnlyValueProperty<T> toReadOnly() {
        return new ReadOnlyValueProperty<>(this);
    }
}
