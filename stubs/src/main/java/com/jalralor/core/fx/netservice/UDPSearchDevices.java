// Stand-in for the maker's core library: asks each search address (the setting u653.search, a
// comma list of host or host:port, default 127.0.0.1) for devices, adds those that answer to the
// list on the FX thread, then says whether any answered.
package com.jalralor.core.fx.netservice;

import com.jalralor.core.services.Services;
import com.jalralor.core.util.Setter;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.services.udp.UDPCService;
import com.jalralor.netservice.udp.megafirmware.device.Device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

public class UDPSearchDevices extends Thread {

    private static final int WAIT_MS = 500;

    private final List<Device> devices;
    private final Setter<Boolean> answered;

    public UDPSearchDevices(String name, List<Device> devices, Setter<Boolean> answered) {
        super(name);
        setDaemon(true);
        this.devices = devices;
        this.answered = answered;
    }

    @Override
    public void run() {
        List<Device> found = new ArrayList<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] search = "SEARCH".getBytes(UDPCService.CHARSET);
            for (String target : System.getProperty("u653.search", "127.0.0.1").split(",")) {
                String[] hostPort = target.trim().split(":");
                int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : Device.defaultPort();
                socket.send(new DatagramPacket(search, search.length, new InetSocketAddress(hostPort[0], port)));
            }
            long end = System.currentTimeMillis() + WAIT_MS;
            for (long left = WAIT_MS; left > 0; left = end - System.currentTimeMillis()) {
                DatagramPacket answer = new DatagramPacket(new byte[512], 512);
                socket.setSoTimeout((int) left);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String text = new String(answer.getData(), 0, answer.getLength(), UDPCService.CHARSET);
                if (!text.startsWith("DEVICE ")) continue;
                Device device = new Device(answer.getAddress().getHostAddress(), answer.getPort(), text.substring(7));
                found.add(device);
            }
        } catch (IOException | RuntimeException e) {
            RLogger.printStackTrace(e);
        }
        Platform.runLater(() -> {
            for (Device device : found)
                if (!devices.contains(device)) {
                    Services.get(UDPCService.class).watch(device);
                    devices.add(device);
                }
            answered.run(!found.isEmpty());
        });
    }
}
