/*
 * Demo that drives the U653Demo device at the address in the loading.ip system property: after
 * drawRstrs is called with an empty string, a background thread loops forever and every 100 ms
 * writes an animated text, a bar, a percentage and a four-step frame into RSTR strings 0, 1, 2 and
 * 4.
 */
package com.jalralor.stringeditor.app;

import com.jalralor.core.util.RT;
import com.jalralor.netservice.services.demo.U653Demo;
import com.jalralor.netservice.udp.megafirmware.StringTypes;
import com.jalralor.netservice.udp.packetcomponents.StrDataItem;

import java.nio.charset.Charset;

public class Loading {

    public static void main(String[] args) throws Exception {
        U653Demo demo = U653Demo.getByIPDevice(System.getProperty("loading.ip", "192.168.0.151"));
        demo.drawRstrs("");

        new Thread(() -> {
            String
                    L1 = "Loading",
                    L2 = "Loading.",
                    L3 = "Loading" + toString(new byte[]{0x02}),
                    L4 = "Loading…";

            byte[]
                    C1 = new byte[]{0x03},
                    C2 = new byte[]{0x04},
                    C3 = new byte[]{0x05},
                    C4 = new byte[]{0x06},
                    circle = null;

            int loading = 0, progress = 0, maxProgress = 17;

            // The value of loading cycles 0, 1, 2, 3; at 3 it is set to -1, so the increment after
            // the chain brings it back to 0.
            while (true) {
                StringBuilder data = new StringBuilder();

                if (loading == 0) {
                    data.append(L1);
                    circle = RT.concatByteArray("#1c".getBytes(), C1);
                } else if (loading == 1) {
                    data.append(L2);
                    circle = RT.concatByteArray("#5c".getBytes(), C2);
                } else if (loading == 2) {
                    data.append(L3);
                    circle = RT.concatByteArray("#3c".getBytes(), C3);
                } else if (loading == 3) {
                    data.append(L4);
                    loading = -1;
                    circle = RT.concatByteArray("#6c".getBytes(), C4);
                }
                loading++;
                data.append(" ");

                StringBuilder progressStr = new StringBuilder();
                // The bar is progress repeats of the one-byte string made from 0x01, so it runs
                // from 0 to 16 repeats.
                for (int i = 0; i < progress; i++) {
                    progressStr.append(toString(new byte[]{0x01}));
                }

                // The integer division runs first: progress 5 gives 500/17 = 29, then 0.29, then
                // "29%". Because progress resets at 17, the value tops out at 94% for progress 16
                // and never shows 100%.
                double result = ((progress * 100 / maxProgress) / 100.0);
                int resultInt = (int) Math.round(result * 100);
                String progressResult = resultInt + "%";
                System.err.println(progressResult);


                progress++;
                if (progress >= maxProgress)
                    progress = 0;

                // Copies circle into an effectively final variable so the lambda can capture it;
                // data, progressStr and progressResult are new in each pass for the same reason.
                byte[] finalCircle = circle;
                demo.send((client, device) -> {
                    client.strings.set(device, new StrDataItem(data.toString(), 0), StringTypes.RSTR);
                    client.strings.set(device, new StrDataItem(progressStr.toString(), 1), StringTypes.RSTR);
                    client.strings.set(device, new StrDataItem(progressResult, 2), StringTypes.RSTR);
                    client.strings.set(device, new StrDataItem(toString(finalCircle), 4), StringTypes.RSTR);
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread by rethrowing it as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }

        }).start();

    }

    /**
     * Decodes with windows-1251, a single-byte charset, so each byte gives one char; null gives an
     * empty string.
     */
    public static String toString(byte[] data) {
        if (data == null)
            return "";
        return new String(data, Charset.forName("windows-1251"));
    }
}
