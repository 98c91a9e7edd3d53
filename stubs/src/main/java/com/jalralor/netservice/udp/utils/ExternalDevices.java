// Stand-in for the maker's netservice library: lets other parts add devices to the program's list.
package com.jalralor.netservice.udp.utils;

import com.jalralor.core.services.Services;
import com.jalralor.core.util.Setter;
import com.jalralor.netservice.services.udp.UDPCService;
import com.jalralor.netservice.udp.megafirmware.device.Device;

import java.util.ArrayList;
import java.util.List;

public final class ExternalDevices {

    private List<Device> devices = new ArrayList<>();
    private Setter<Device> addDevice;

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public void setAbilityAddDevice(Setter<Device> addDevice) {
        this.addDevice = addDevice;
    }

    public void addDevice(Device device) {
        Services.get(UDPCService.class).watch(device);
        if (addDevice != null && !devices.contains(device)) addDevice.run(device);
    }

    public void removeDevice(Device device) {
        devices.remove(device);
    }
}
