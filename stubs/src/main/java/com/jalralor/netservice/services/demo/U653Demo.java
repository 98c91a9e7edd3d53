// Stand-in for the maker's netservice library: one U653 device for a demo program.
package com.jalralor.netservice.services.demo;

import com.jalralor.core.services.Services;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.services.udp.UDPCService;
import com.jalralor.netservice.services.udp.megafirmwares.u653.U653Client;
import com.jalralor.netservice.udp.megafirmware.StringTypes;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.netservice.udp.packetcomponents.StrDataItem;

import java.io.IOException;

public final class U653Demo {

    private static final int RSTR_SLOTS = 8;

    private final U653Client client = Services.get(UDPCService.class).getClient(U653Client.class);
    private final Device device;

    private U653Demo(Device device) {
        this.device = device;
    }

    public static U653Demo getByIPDevice(String ip) {
        return new U653Demo(new Device(ip, Device.defaultPort(), "U653"));
    }

    /** Writes the text into every RSTR slot. */
    public void drawRstrs(String text) throws IOException {
        for (int i = 0; i < RSTR_SLOTS; i++)
            client.strings.set(device, new StrDataItem(text, i), StringTypes.RSTR);
    }

    public void send(Action action) {
        try {
            action.run(client, device);
        } catch (Exception e) {
            RLogger.printStackTrace(e);
        }
    }

    public interface Action {
        void run(U653Client client, Device device) throws Exception;
    }
}
