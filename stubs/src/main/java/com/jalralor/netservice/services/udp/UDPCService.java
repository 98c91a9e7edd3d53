// Stand-in for the maker's netservice library: one client of each class, and the connection state
// of the devices it knows, checked once a second. Commands travel as windows-1251 text datagrams;
// each waits for its answer, and no answer in time marks the device disconnected.
package com.jalralor.netservice.services.udp;

import com.jalralor.core.services.ServiceThread;
import com.jalralor.netservice.udp.megafirmware.device.Device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UDPCService extends ServiceThread {

    public static final Charset CHARSET = Charset.forName("windows-1251");
    private static final int TIMEOUT_MS = 500;

    private final Map<Class<?>, Object> clients = new HashMap<>();
    private final Set<Device> known = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    private UDPCService() {
    }

    public synchronized <T> T getClient(Class<T> type) {
        return type.cast(clients.computeIfAbsent(type, t -> {
            try {
                var constructor = t.getDeclaredConstructor(UDPCService.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    public void watch(Device device) {
        known.add(device);
    }

    /** Sends one command to the device and gives its answer. */
    public String exchange(Device device, String command) throws IOException {
        watch(device);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.connect(new InetSocketAddress(device.getAddress(), device.getPort()));
            byte[] data = command.getBytes(CHARSET);
            socket.send(new DatagramPacket(data, data.length));
            DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
            socket.receive(answer);
            device.connectValueProperty().set(true);
            return new String(answer.getData(), 0, answer.getLength(), CHARSET);
        } catch (IOException e) {
            device.connectValueProperty().set(false);
            throw e;
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            List<Device> devices;
            synchronized (known) {
                devices = new ArrayList<>(known);
            }
            for (Device device : devices)
                try {
                    exchange(device, "PING");
                } catch (IOException ignore) {
                    // exchange has marked it disconnected
                }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public Runnable close() {
        return this::interrupt;
    }
}
