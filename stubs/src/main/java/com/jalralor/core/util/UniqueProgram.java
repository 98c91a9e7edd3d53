// Stand-in for the maker's core library: keeps one running copy of a program. The first start
// listens on a loopback port; a later start tells it (which runs its callback) and ends.
package com.jalralor.core.util;

import com.jalralor.logger.RLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class UniqueProgram {

    private UniqueProgram() {
    }

    public static void createUniqueProgram(int port, Runnable onAnotherStart) {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket server;
        try {
            server = new ServerSocket(port, 10, loopback);
        } catch (IOException taken) {
            try (Socket ignored = new Socket(loopback, port)) {
                RLogger.msg("The program is already running; its window is brought forward");
            } catch (IOException e) {
                RLogger.printStackTrace(e);
            }
            System.exit(0);
            return;
        }
        Thread listener = new Thread(() -> {
            while (true) {
                try (Socket ignored = server.accept()) {
                    onAnotherStart.run();
                } catch (IOException e) {
                    RLogger.printStackTrace(e);
                }
            }
        }, "unique-program");
        listener.setDaemon(true);
        listener.start();
    }
}
