// Stand-in for the maker's file-storage library: keys and values kept in one file. load() reads
// the file, then calls each listener's @Load method; save() calls the @Save methods, then writes.
package com.jalralor.filestorage.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileStorage {

    private final File file;
    private final List<Object> listeners = new ArrayList<>();
    private HashMap<String, Serializable> values = new HashMap<>();

    public FileStorage(File file) {
        this.file = file;
    }

    public void addListenClass(Object... classes) {
        for (Object listener : classes)
            if (listener != null) listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public synchronized void load() throws IOException {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values = (HashMap<String, Serializable>) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        call(Load.class);
    }

    public synchronized void save() throws IOException {
        call(Save.class);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        }
    }

    public synchronized void store(String key, Serializable value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getDef(String key, T def) {
        Object value = values.get(key);
        return value == null ? def : (T) value;
    }

    private void call(Class<? extends Annotation> annotation) throws IOException {
        for (Object listener : listeners)
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation)) continue;
                method.setAccessible(true);
                try {
                    method.invoke(listener, this);
                } catch (IllegalAccessException e) {
                    throw new IOException(e);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof IOException) throw (IOException) e.getCause();
                    throw new IOException(e.getCause());
                }
            }
    }
}
