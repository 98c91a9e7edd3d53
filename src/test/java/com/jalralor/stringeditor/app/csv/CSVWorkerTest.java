/*
 * Exports lists with CSVWorker and imports them back, and checks the error window that a bad or
 * unreadable file brings up. JUnit makes a new instance for each test, so items and senders start
 * empty in each one. The import posts its work to the FX thread, so results are read through
 * Fx.call after waiting with Fx.until, and error windows are hidden after each test so a later
 * test cannot find an old one.
 */
package com.jalralor.stringeditor.app.csv;

import com.jalralor.core.property.ValueProperty;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.stringeditor.app.Fx;
import com.jalralor.stringeditor.app.ui.strategy.SenderList;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;
import javafx.stage.Window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CSVWorkerTest {

    /**
     * The title of the error window an import shows, used both to find it and to close it.
     */
    private static final String TITLE = "Ошибка при разборе файла";
    private final ValueProperty<Device> device = new ValueProperty<>();
    private final List<StringEditor> items = FXCollections.observableArrayList();
    private final List<SenderList> senders = FXCollections.observableArrayList();

    /** The text of the shown error window, or null. */
    private static String errorText() {
        // Only showing Stages with that title count; their text is read from the first node with
        // the text-area style class.
        return Window.getWindows().stream()
                .filter(w -> w instanceof Stage && TITLE.equals(((Stage) w).getTitle()) && w.isShowing())
                .map(w -> ((TextArea) w.getScene().getRoot().lookup(".text-area")).getText())
                .findFirst().orElse(null);
    }

    /** Waits for the error window, since the import posts its work to the FX thread. */
    private static String errorWindow() throws Exception {
        Fx.until("the error window", () -> errorText() != null);
        return Fx.call(CSVWorkerTest::errorText);
    }

    /**
     * Loading Fx runs its static block, which starts the FX toolkit; the empty call then waits
     * until the FX thread is running tasks.
     */
    @BeforeAll
    static void startFx() throws Exception {
        Fx.call(() -> null);
    }

    @AfterEach
    void closeErrorWindows() throws Exception {
        Fx.call(() -> {
            // Hiding a window removes it from Window.getWindows, so the matches are copied with
            // toList before any is hidden.
            Window.getWindows().stream().filter(w -> w instanceof Stage && TITLE.equals(((Stage) w).getTitle()))
                    .toList().forEach(Window::hide);
            return null;
        });
    }

    private File csv(String... lines) throws Exception {
        File file = File.createTempFile("strings", ".csv");
        // Written as UTF-8 because the cells hold Cyrillic text; with no lines the file is empty.
        Files.write(file.toPath(), List.of(lines), StandardCharsets.UTF_8);
        return file;
    }

    @Test
    void exportThenImportReplacesBothListsWithTheSame() throws Exception {
        StringEditor a = new StringEditor(device), b = new StringEditor(device);
        a.setIndex("1");
        // Text with a comma and quotes, so the round trip covers quoting.
        a.setText("Привет, \"мир\"");
        a.setColorText("Красный");
        a.setFont("Крупный");
        a.setProfile("Справа");
        b.setType("EESTR");
        b.setIndex("2");
        List<StringEditor> exported = List.of(a, b);
        List<SenderList> sent = List.of(new SenderList(b, "5"), new SenderList(StringEditor.createMode(), "3"),
                new SenderList(a, "0"));
        File file = File.createTempFile("export", ".csv");
        new CSVWorker(exported, sent).export(file);

        // One row is in each list before the import, so sizes of 1 and 3 afterwards show whether
        // the import replaced or appended.
        items.add(new StringEditor(device));
        senders.add(new SenderList(items.get(0), "1"));
        new CSVWorker(items, senders).importFile(file, device);
        // The sender list is expected to go from 1 row to the 3 exported, a sign the import has
        // run.
        Fx.until("the imported lists", () -> senders.size() == 3);
        Fx.call(() -> {
            // Compared with equals, so rows equal to the exported ones pass without being the same
            // objects.
            assertEquals(exported, items);
            // b has no text, which is why two spaces stand between (2) and its time 5.
            assertEquals("[EESTR](2)  5", senders.get(0).textProperty().get() + " " + senders.get(0).getTimeInt());
            assertTrue(StringEditor.isMode(senders.get(1).getStringEditor()));
            assertEquals("3", senders.get(1).timeProperty().get());
            assertEquals(items.get(0), senders.get(2).getStringEditor());
            return null;
        });
    }

    @Test
    void badCellsFallBackToDefaultsAndOneWindowListsThemByRow() throws Exception {
        // The bad line has five bad cells: type XSTR, index x, font NoFont, background NoColor and
        // profile Nowhere, while the text colour is valid.
        File file = csv("header", "it-line-mode,,,,,,,",
                "RSTR,1,Good,По умолчанию,По умолчанию,По умолчанию,По умолчанию,",
                "XSTR,x,Text,NoFont,NoColor,Красный,Nowhere,");
        new CSVWorker(items, senders).importFile(file, device);
        String errors = errorWindow();
        assertTrue(errors.startsWith("Ошибка в строке 2 {"), errors);
        // Splitting on a newline with a tab gives one part more than there are listed cells, so 6
        // parts mean 5 errors.
        assertEquals(5, errors.split("\n\t").length - 1, errors);
        Fx.call(() -> {
            // The test expects the bad line at index 1 of items, after the good one.
            StringEditor bad = items.get(1);
            // Each bad cell falls back to its default, with -1 as the index, while the text and
            // the valid text colour are kept.
            assertEquals("RSTR -1 Text По умолчанию По умолчанию Красный По умолчанию",
                    String.join(" ", bad.getType(), bad.getIndex(), bad.getText(), bad.getFont(),
                            bad.getColorBackground(), bad.getColorText(), bad.getProfile()));
            return null;
        });
    }

    @Test
    void fileThatCannotBeParsedGivesTheErrorWindowAndKeepsTheLists() throws Exception {
        items.add(new StringEditor(device));
        // A file whose row has only two cells, and an empty file, are both expected to give the
        // file-opening error.
        for (File file : List.of(csv("header", "RSTR,1"), csv())) {
            new CSVWorker(items, senders).importFile(file, device);
            assertTrue(errorWindow().startsWith("Ошибка при открытии файла"));
            // Hidden inside the loop, so the second file's wait cannot find the window the first
            // file opened.
            closeErrorWindows();
        }
        // The single row added before the imports has to remain, since neither file was applied.
        assertEquals(1, Fx.call(items::size));
    }
}
