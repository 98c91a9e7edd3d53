package com.jalralor.stringeditor.app;

import org.junit.jupiter.api.Test;
import standin.U653Controller;

import java.util.Map;

class LoadingTest {

    @Test
    void loadingAnimatesSlotsZeroOneTwoAndFour() throws Exception {
        int port = Fx.freePort();
        U653Controller display = Fx.device(port, "Loading");
        String defaultPort = System.getProperty("u653.port");
        System.setProperty("u653.port", port + "");
        System.setProperty("loading.ip", "127.0.0.1");
        try {
            Loading.main(new String[0]);
        } finally {
            if (defaultPort == null) System.clearProperty("u653.port");
            else System.setProperty("u653.port", defaultPort);
        }
        Map<String, String> slots = display.values;
        Fx.until("a Loading frame", () -> slots.getOrDefault("RSTR[0]", "").startsWith("Loading")
                && slots.getOrDefault("RSTR[1]", "").matches("\u0001+")
                && slots.getOrDefault("RSTR[2]", "").matches("\\d+%")
                && slots.getOrDefault("RSTR[4]", "").matches("#[1356]c[\u0003-\u0006]")
                && "".equals(slots.get("RSTR[3]")));
    }
}
