// Stand-in for the maker's core library: JavaFX file choosers; null when cancelled.
package com.jalralor.core.fx.files;

import java.io.File;
import java.io.IOException;

import javafx.stage.FileChooser;

public final class FileChooserBase {

    private FileChooserBase() {
    }

    public static File load(String title, String pattern, String extension) throws IOException {
        return chooser(title, pattern, extension).showOpenDialog(null);
    }

    public static File save(String title, String pattern, String extension) throws IOException {
        File file = chooser(title, pattern, extension).showSaveDialog(null);
        if (file != null && !file.getName().toLowerCase().endsWith("." + extension.toLowerCase()))
            file = new File(file.getPath() + "." + extension);
        return file;
    }

    private static FileChooser chooser(String title, String pattern, String extension) {
        FileChooser chooser = new FileChooser();
        chooser.setTitle(title);
        chooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter(extension, pattern, pattern.toLowerCase()));
        return chooser;
    }
}
