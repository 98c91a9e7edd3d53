/*
 * Helpers shared by the editor tests: the FX toolkit is started once when the class loads, and
 * every test step then runs on the FX thread through call, which blocks the test thread until the
 * step is done. until polls a condition through call, and press, shows and windowTitled search the
 * scene graph and the open windows, so they need the FX thread too. freePort and device give each
 * test a U653Controller on its own loopback port, running on a daemon thread.
 */
package com.jalralor.stringeditor.app;

import standin.U653Controller;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import static org.junit.jupiter.api.Assertions.fail;

/** Runs test steps on the FX thread and starts controller stand-ins on free loopback ports. */
public final class Fx {

    static {
        // Platform.startup throws IllegalStateException once the toolkit is running in this JVM,
        // which is why that case is caught.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        // Keeps the toolkit alive after the last window closes, so later tests can still post work
        // with runLater.
        Platform.setImplicitExit(false);
    }

    /**
     * Like Runnable, but a step may throw checked exceptions; run turns it into a Callable for
     * call.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Must not be called on the FX thread: the task would wait behind the running one, and get
     * would give up with TimeoutException after 10 seconds. Anything the task throws, assertion
     * errors included, comes back wrapped in ExecutionException.
     */
    public static <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(10, TimeUnit.SECONDS);
    }

    static void run(Step step) throws Exception {
        call(() -> {
            step.run();
            return null;
        });
    }

    /**
     * Polls on the FX thread every 50 ms for up to 6 seconds; a check that is true after 120 ms
     * returns on the third poll. A check that throws ends the wait with that exception.
     */
    public static void until(String what, Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 6000;
        while (!call(check)) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /**
     * Binding to port 0 lets the system pick a free UDP port on loopback; the socket is closed so
     * the controller can bind that port.
     */
    static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    static U653Controller device(int port, String name) throws Exception {
        U653Controller device = new U653Controller("127.0.0.1", port, name);
        Thread thread = new Thread(device);
        // A daemon thread, so a controller still running does not keep the JVM up after the tests.
        thread.setDaemon(true);
        thread.start();
        return device;
    }

    /** Fires the button of that text, as a click on it does. */
    static boolean press(Parent root, String text) {
        for (Node node : root.getChildrenUnmodifiable()) {
            if (node instanceof ButtonBase && text.equals(((ButtonBase) node).getText())) {
                ((ButtonBase) node).fire();
                return true;
            }
            if (node instanceof Parent && press((Parent) node, text)) return true;
        }
        return false;
    }

    /** Whether a window shows a label with that text. */
    static boolean shows(String text) {
        // Every showing window counts, popups included, and any node with the label style class is
        // read as a Label.
        for (Window window : Window.getWindows())
            if (window.isShowing() && window.getScene() != null
                    && window.getScene().getRoot().lookupAll(".label").stream()
                    .anyMatch(l -> text.equals(((Label) l).getText())))
                return true;
        return false;
    }

    static boolean windowTitled(String title) {
        // Only Stages have titles, so other windows are skipped.
        return Window.getWindows().stream().anyMatch(w -> w instanceof Stage && w.isShowing()
                && title.equals(((Stage) w).getTitle()));
    }
}
