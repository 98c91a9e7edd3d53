// Stand-in for the maker's core library: the build's name and version, from a resource that the
// build fills in (pom.properties beside the class).
package com.jalralor.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Properties;

public final class PomProperties {

    private final Properties properties = new Properties();

    private PomProperties() {
    }

    public static String readDefault(Class<?> type) {
        return "/" + type.getPackageName().replace('.', '/') + "/pom.properties";
    }

    public static PomProperties load(URL url) {
        PomProperties pom = new PomProperties();
        try (InputStream in = url.openStream()) {
            pom.properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return pom;
    }

    public String getName() {
        return properties.getProperty("name");
    }

    public String getVersion() {
        return properties.getProperty("version");
    }
}
