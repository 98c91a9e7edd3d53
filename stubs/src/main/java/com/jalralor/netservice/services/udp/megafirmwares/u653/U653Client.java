// Stand-in for the maker's netservice library: the commands of the U653 firmware. Each sends a
// datagram and waits for the acknowledgement; no answer in time, or a refusal, throws.
package com.jalralor.netservice.services.udp.megafirmwares.u653;

import com.jalralor.core.util.Setter;
import com.jalralor.netservice.services.udp.UDPCService;
import com.jalralor.netservice.udp.megafirmware.NumTypes;
import com.jalralor.netservice.udp.megafirmware.StringTypes;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.netservice.udp.packetcomponents.StrDataItem;

import java.io.IOException;

public final class U653Client {

    public final Strings strings = new Strings();
    public final Others others = new Others();
    private final UDPCService service;

    private U653Client(UDPCService service) {
        this.service = service;
    }

    private void command(Device device, String command) throws IOException {
        String answer = service.exchange(device, command);
        if (!answer.equals("OK")) throw new IOException("The device refused \"" + command + "\": " + answer);
    }

    public final class Strings {
        public void set(Device device, StrDataItem item, StringTypes type) throws IOException {
            command(device, "STR " + type + " " + item.getIndex() + " " + item.getProfile() + " " + item.getText());
        }
    }

    public final class Others {
        public void setMode(Device device, int mode) throws IOException {
            command(device, "MODE " + mode);
        }

        public void setNum(Device device, int index, int number, NumTypes type) throws IOException {
            command(device, "NUM " + type + " " + index + " " + number);
        }

        /** Asks the device for its mode on another thread and hands the answer on. */
        public void getMode(Device device, Setter<ModeAnswer> answer) {
            new Thread(() -> {
                try {
                    String reply = service.exchange(device, "GETMODE");
                    answer.run(new ModeAnswer(Integer.parseInt(reply.substring("MODE ".length())), false));
                } catch (IOException | RuntimeException e) {
                    answer.run(new ModeAnswer(-1, true));
                }
            }, "get-mode").start();
        }
    }

    public static final class ModeAnswer {
        private final int mode;
        private final boolean exception;

        ModeAnswer(int mode, boolean exception) {
            this.mode = mode;
            this.exception = exception;
        }

        public boolean isException() {
            return exception;
        }

        public int getCurrentMode() {
            return mode;
        }
    }
}
