/*
 * Drives the editor as a host embeds it, with one StringEditorApi host whose callbacks fill the
 * static fields, and checks what arrives at the U653Controller named Display. AppLoader is built
 * once in start, and every test then works on the same root, tables and running controllers, so
 * the state one test leaves is the next test's start. With OrderAnnotation, methods without @Order
 * get JUnit's default order of Integer.MAX_VALUE / 2, so the first test runs first, the unordered
 * ones run in the middle, and the last two run at the end because each builds a new AppLoader that
 * replaces root.
 */
package com.jalralor.stringeditor.app;

import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.util.Setter;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.stringeditor.app.ui.strategy.NumEditor;
import com.jalralor.stringeditor.app.ui.strategy.SenderList;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXSlider;
import com.jfoenix.controls.JFXToggleNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.U653Controller;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The editor as a host embeds it, wired by AppLoader, sending to a controller stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EmbeddedEditorTest {

    /**
     * The host's device: it is handed to the editor through deviceValueProperty, and tests set it
     * to switch the target between displayDevice and secondDevice.
     */
    private static final ValueProperty<Device> device = new ValueProperty<>();
    /**
     * display receives every send unless the host's device is switched, and second serves the mode
     * test and the device panel test.
     */
    private static U653Controller display, second;
    /**
     * Device objects for the same loopback ports, kept so the host can switch between them and
     * restore the first.
     */
    private static Device displayDevice, secondDevice;
    private static int port, secondPort;
    private static Path home;
    /**
     * Replaced each time an AppLoader calls the host's getRoot setter, so every lookup works on
     * the newest UI.
     */
    private static Parent root;
    /**
     * Captured from setFileStorage; savedWorkComesBackAtTheNextStart calls save on it before
     * building the editor again.
     */
    private static FileStorage storage;

    @BeforeAll
    static void start() throws Exception {
        port = Fx.freePort();
        secondPort = Fx.freePort();
        display = Fx.device(port, "Display");
        second = Fx.device(secondPort, "Second");
        displayDevice = new Device("127.0.0.1", port, "Display");
        secondDevice = new Device("127.0.0.1", secondPort, "Second");
        device.set(displayDevice);
        // The search finds only the second one: with the panel hidden, the host's device must stay.
        System.setProperty("u653.search", "127.0.0.1:" + secondPort);
        // The temporary directory returned as the program save path, so saved work is read back
        // from here at the next start.
        home = Files.createTempDirectory("embedded");
        Fx.run(() -> new AppLoader(host(false)));
    }

    /**
     * Each call makes a new host, but all hosts share the static fields, so a second AppLoader
     * writes into the same root, device and storage. The panel flag is what isSearchDevicePanel
     * returns.
     */
    private static StringEditorApi host(boolean panel) {
        return new StringEditorApi() {
            public Setter<Parent> getRoot() { return r -> root = r; }
            public ValueProperty<Device> deviceValueProperty() { return device; }
            public boolean isSearchDevicePanel() { return panel; }
            public String getProgramSavePath() { return home.toString(); }
            public void setFileStorage(FileStorage fs) { storage = fs; }
        };
    }

    /**
     * Fires the view toggle, then looks the table up from root. The cast is unchecked, so T has to
     * match the row type of the table behind that id, and the call has to run on the FX thread.
     */
    @SuppressWarnings("unchecked")
    private static <T> TableView<T> show(String toggle, String table) {
        ((JFXToggleNode) root.lookup(toggle)).fire();
        return (TableView<T>) root.lookup(table);
    }

    /**
     * The button's text shows the service state: tests wait until it reads the start label again
     * to know the service has stopped.
     */
    private static String serviceButton() {
        return ((JFXButton) root.lookup("#startServiceBut")).getText();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty table; callers use it right after pressing the
     * add button.
     */
    private static <T> T last(TableView<T> table) {
        return table.getItems().get(table.getItems().size() - 1);
    }

    @Test
    @Order(1)
    void firstStartOfTheServiceSendsTheFirstRowFirst() throws Exception {
        Fx.run(() -> {
            TableView<StringEditor> strings = show("#showStringEditorBut", "#strings");
            strings.getItems().clear();
            Fx.press(root, "Добавить");
            Fx.press(root, "Добавить");
            // Rows get indexes 6 and 7, so the key that arrives first shows which row the service
            // sent first.
            strings.getItems().get(0).setIndex("6");
            strings.getItems().get(0).setText("Panel");
            strings.getItems().get(1).setIndex("7");
            strings.getItems().get(1).setText("Two");
            // The explicit type argument is needed because the chained call gives show no target
            // type to infer T from.
            EmbeddedEditorTest.<SenderList>show("#showSenderListBut", "#senderTable").getItems().setAll(
                    new SenderList(strings.getItems().get(0), "5"), new SenderList(strings.getItems().get(1), "5"));
            Fx.press(root, "Запустить службу");
        });
        // Waits for either key and then checks that only RSTR[6] is there, so a service that sent
        // the second row first fails instead of passing after both arrive.
        Fx.until("a row is sent", () -> display.values.containsKey("RSTR[6]") || display.values.containsKey("RSTR[7]"));
        assertEquals("Panel", display.values.get("RSTR[6]"));
        assertNull(display.values.get("RSTR[7]"));
        // The service is stopped and the test waits for it, so later tests start with the service
        // stopped.
        Fx.run(() -> Fx.press(root, "Остановить службу"));
        Fx.until("the service stops", () -> serviceButton().equals("Запустить службу"));
    }

    @Test
    void sentStringArrivesWithItsCodesAtItsTypeAndIndex() throws Exception {
        StringEditor row = Fx.call(() -> {
            TableView<StringEditor> strings = show("#showStringEditorBut", "#strings");
            Fx.press(root, "Добавить");
            StringEditor se = last(strings);
            se.setType("NVSTR");
            se.setIndex("3");
            // The index is first set to 3, then to a value that is not a number, so the test can
            // check that the row keeps 3.
            se.setIndex("x");
            se.setText("Hello");
            se.setColorBackground("Синий");
            se.setColorText("Красный");
            se.setFont("Крупный");
            strings.getSelectionModel().select(se);
            Fx.press(root, "Отправить");
            return se;
        });
        assertEquals("3", row.getIndex(), "an index that is not a number goes back to the last good one");
        // Read with no wait once the FX step returns. The expected value puts codes from the
        // picked colours and font ahead of the text, under the key made of type NVSTR and index 3.
        assertEquals("#4n#1r#1c#2fHello", display.values.get("NVSTR[3]"));
    }

    @Test
    void sentNumberArrivesAndOnlyOneViewToggleIsSelected() throws Exception {
        NumEditor row = Fx.call(() -> {
            TableView<NumEditor> nums = show("#showNumEditorBut", "#nums");
            Fx.press(root, "Добавить");
            NumEditor ne = last(nums);
            ne.setType("EENUM");
            ne.setIndex("1");
            ne.setNum("42");
            nums.getSelectionModel().select(ne);
            Fx.press(root, "Отправить");
            // Set after the send, so 42 has already gone out and the row itself is expected to
            // reset to 0.
            ne.setNum("forty");
            return ne;
        });
        assertEquals("42", display.values.get("EENUM[1]"));
        assertEquals("0", row.getNum(), "a number that is not a number resets to 0");
        // The view toggles are expected to act as a group: after the number view is shown, only
        // its toggle is selected.
        Fx.run(() -> {
            assertTrue(((JFXToggleNode) root.lookup("#showNumEditorBut")).isSelected());
            assertFalse(((JFXToggleNode) root.lookup("#showStringEditorBut")).isSelected());
            assertFalse(((JFXToggleNode) root.lookup("#showSenderListBut")).isSelected());
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void sendListServiceCyclesStringsAndModesThenStopsByItself() throws Exception {
        // With no strings, adding a sender row and deleting with nothing selected should each
        // bring up a notice, which is waited for below.
        TableView<SenderList> senders = Fx.call(() -> {
            show("#showStringEditorBut", "#strings").getItems().clear();
            TableView<SenderList> table = show("#showSenderListBut", "#senderTable");
            table.getItems().clear();
            Fx.press(root, "Добавить");
            Fx.press(root, "Удалить");
            return table;
        });
        Fx.until("both notices", () -> Fx.shows("Требуется добавить строку")
                && Fx.shows("Выберите строку для удаления"));
        Fx.run(() -> {
            TableView<StringEditor> strings = show("#showStringEditorBut", "#strings");
            Fx.press(root, "Добавить");
            Fx.press(root, "Добавить");
            strings.getItems().get(0).setText("A");
            strings.getItems().get(1).setText("B");
            strings.getItems().get(1).setIndex("11");
            show("#showSenderListBut", "#senderTable");
            Fx.press(root, "Добавить режим");
            Fx.press(root, "Добавить");
            Fx.press(root, "Добавить");
            senders.getSelectionModel().select(2);
        });
        Fx.run(() -> {
            TableView<StringEditor> strings = (TableView<StringEditor>) root.lookup("#itemsTable");
            strings.getSelectionModel().select(1);
            // Time 6 on the mode row, 1 on each string row; the third row's later -1 is expected
            // to be refused and leave 1.
            senders.getItems().get(0).timeProperty().set("6");
            senders.getItems().get(1).timeProperty().set("1");
            senders.getItems().get(2).timeProperty().set("1");
            senders.getItems().get(2).timeProperty().set("-1");
            // Changed after the sender rows exist, so the expected row text with (10) shows that a
            // sender row follows later edits of its string.
            strings.getItems().get(0).setIndex("10");
        });
        assertEquals("1", senders.getItems().get(2).getTimeInt() + "", "a negative time is refused");
        assertEquals("[RSTR](10) A", senders.getItems().get(1).textProperty().get());
        assertEquals("[RSTR](11) B", senders.getItems().get(2).textProperty().get());

        Fx.run(() -> Fx.press(root, "Запустить службу"));
        // The mode row with time 6 is expected to set the controller's mode to 6, next to both
        // strings at their indexes.
        Fx.until("the service sends the strings and the mode row", () -> "A".equals(display.values.get("RSTR[10]"))
                && "B".equals(display.values.get("RSTR[11]")) && display.mode == 6);
        Fx.run(() -> Fx.press(root, "Остановить службу"));
        Fx.until("the service stops", () -> serviceButton().equals("Запустить службу"));
        Fx.run(() -> {
            // With every time at 0, the service started next is expected to stop by itself, which
            // the start label on the button shows.
            senders.getItems().forEach(row -> row.timeProperty().set("0"));
            Fx.press(root, "Запустить службу");
        });
        Fx.until("the service stops by itself when no time is above 0",
                () -> serviceButton().equals("Запустить службу"));

        // Removing string A from three sender rows (mode, A, B) should leave two, with the mode
        // row still first.
        Fx.run(() -> show("#showStringEditorBut", "#strings").getItems().remove(0));
        Fx.until("rows of the deleted string go away, the mode row stays", () -> senders.getItems().size() == 2
                && StringEditor.isMode(senders.getItems().get(0).getStringEditor()));
    }

    @Test
    void modeSliderSendsItsValueAndPickingADeviceReadsItsMode() throws Exception {
        // Set on the controller before the host switches to it, so the slider can only get 5 by
        // reading the device.
        second.mode = 5;
        JFXSlider modes = Fx.call(() -> {
            show("#showSenderListBut", "#senderTable");
            return (JFXSlider) root.lookup("#modes");
        });
        // Set from the test thread, not the FX thread, as a host's own code might do.
        device.set(secondDevice);
        try {
            Fx.until("the slider reads the device's mode", () -> modes.getValue() == 5);
            // The pause gives a write caused by the slider's change time to arrive, so the next
            // check shows that reading the mode does not send it back.
            Thread.sleep(200);
            assertEquals(5, second.mode, "reading the mode leaves it unchanged");
            Fx.run(() -> modes.setValue(7));
            // Checked with no wait once the FX step returns.
            assertEquals(7, second.mode);
        } finally {
            // Restores the host's device, so the tests after this one send to display again.
            device.set(displayDevice);
        }
    }

    @Test
    @Order(Integer.MAX_VALUE - 1)
    @SuppressWarnings("unchecked")
    void shownDevicePanelPicksTheHostsDeviceAndTheIconFollowsIt() throws Exception {
        // Now the search lists both ports, and the device panel is shown.
        System.setProperty("u653.search", "127.0.0.1:" + port + ",127.0.0.1:" + secondPort);
        Fx.run(() -> new AppLoader(host(true)));
        ComboBox<Device> devices = Fx.call(() -> (ComboBox<Device>) root.lookup("#devices"));
        Fx.until("the search lists both and its pick becomes the host's device",
                () -> devices.getItems().size() == 2 && device.get() == devices.getValue());
        // Picks the other entry, 1 - 0 = 1 or 1 - 1 = 0, whichever the search picked, and the
        // host's device has to be that same object right after the step.
        Fx.run(() -> devices.getSelectionModel().select(1 - devices.getSelectionModel().getSelectedIndex()));
        assertSame(devices.getValue(), device.get());
        ImageView icon = (ImageView) root.lookup("#connectIV");
        Fx.until("the icon shows the picked device connected", () -> icon.getImage().getUrl().endsWith("/connect.png"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void savedWorkComesBackAtTheNextStart() throws Exception {
        // Runs on the root built in the previous test; everything is cleared first, so the only
        // saved rows are the ones made here.
        Fx.run(() -> {
            TableView<StringEditor> strings = show("#showStringEditorBut", "#strings");
            strings.getItems().clear();
            Fx.press(root, "Добавить");
            last(strings).setIndex("4");
            last(strings).setText("Kept");
            last(strings).setFont("Малый");
            TableView<NumEditor> nums = show("#showNumEditorBut", "#nums");
            nums.getItems().clear();
            Fx.press(root, "Добавить");
            last(nums).setNum("9");
            TableView<SenderList> senders = show("#showSenderListBut", "#senderTable");
            senders.getItems().clear();
            Fx.press(root, "Добавить");
            Fx.press(root, "Добавить режим");
            senders.getItems().get(0).timeProperty().set("3");
        });
        // Called from the test thread; the next AppLoader then loads from the same save path.
        storage.save();
        // A new host with the panel hidden replaces root and storage, so every lookup below reads
        // the reloaded tables.
        Fx.run(() -> new AppLoader(host(false)));
        Fx.run(() -> {
            StringEditor kept = last(show("#showStringEditorBut", "#strings"));
            assertEquals("4 Kept Малый", kept.getIndex() + " " + kept.getText() + " " + kept.getFont());
            assertEquals("9", last(EmbeddedEditorTest.<NumEditor>show("#showNumEditorBut", "#nums")).getNum());
            TableView<SenderList> senders = show("#showSenderListBut", "#senderTable");
            // The string row is expected back with its text and its time 3, followed by the mode
            // row.
            assertEquals("[RSTR](4) Kept 3", senders.getItems().get(0).textProperty().get() + " "
                    + senders.getItems().get(0).timeProperty().get());
            assertTrue(StringEditor.isMode(senders.getItems().get(1).getStringEditor()));
        });
    }
}
