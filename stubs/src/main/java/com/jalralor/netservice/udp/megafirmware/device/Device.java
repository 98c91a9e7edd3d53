// Stand-in for the maker's netservice library: a display controller at an address and UDP port.
// The port defaults to the setting u653.port (6500).
package com.jalralor.netservice.udp.megafirmware.device;

import com.jalralor.core.property.ValueProperty;

import java.util.Objects;

public class Device {

    private final String address;
    private final int port;
    private final String name;
    private final ValueProperty<Boolean> connect = new ValueProperty<>(false);

    public Device(String address, int port, String name) {
        this.address = address;
        this.port = port;
        this.name = name;
    }

    public static int defaultPort() {
        return Integer.getInteger("u653.port", 6500);
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public ValueProperty<Boolean> connectValueProperty() {
        return connect;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && address.equals(((Device) o).address) && port == ((Device) o).port;
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, port);
    }

    @Override
    public String toString() {
        return name + " (" + address + ":" + port + ")";
    }
}
