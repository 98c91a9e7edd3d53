// Stand-in for the U653 display controller (the device itself, which is not rebuilt). It listens on
// UDP at the address and port given, keeps its strings by type and index, its numbers and its
// mode, answers a search with its name, acknowledges each command and prints each change.
// Start: U653Controller <address> <port> [name]
package standin;

import com.jalralor.netservice.services.udp.UDPCService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class U653Controller implements Runnable {

    private static final Pattern CONTROL = Pattern.compile("\\p{Cntrl}");

    /** Strings and numbers by type and index, such as "RSTR[2]" or "RNUM[0]". */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    public volatile int mode;
    private final DatagramSocket socket;
    private final String name;

    public U653Controller(String address, int port, String name) throws SocketException {
        this.socket = new DatagramSocket(new InetSocketAddress(address, port));
        this.name = name;
    }

    public static void main(String[] args) throws SocketException {
        U653Controller controller = new U653Controller(args[0], Integer.parseInt(args[1]),
                args.length > 2 ? args[2] : "U653");
        System.out.println(controller.name + " listens on " + args[0] + ":" + args[1]);
        controller.run();
    }

    @Override
    public void run() {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        while (!socket.isClosed()) {
            try {
                socket.receive(packet);
                String command = new String(packet.getData(), 0, packet.getLength(), UDPCService.CHARSET);
                byte[] answer = answer(command).getBytes(UDPCService.CHARSET);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    public void close() {
        socket.close();
    }

    private String answer(String command) {
        String[] part = command.split(" ", 5);
        try {
            switch (part[0]) {
                case "SEARCH":
                    return "DEVICE " + name;
                case "PING":
                    return "OK";
                case "GETMODE":
                    return "MODE " + mode;
                case "MODE":
                    mode = Integer.parseInt(part[1]);
                    print("MODE", mode + "");
                    return "OK";
                case "STR":
                    int profile = Integer.parseInt(part[3]);
                    String key = part[1] + "[" + Integer.parseInt(part[2]) + "]";
                    values.put(key, part.length > 4 ? part[4] : "");
                    print(key, values.get(key) + (profile > 0 ? " (profile " + profile + ")" : ""));
                    return "OK";
                case "NUM":
                    String number = part[1] + "[" + Integer.parseInt(part[2]) + "]";
                    values.put(number, Integer.parseInt(part[3]) + "");
                    print(number, values.get(number));
                    return "OK";
                default:
                    return "ERR unknown command";
            }
        } catch (RuntimeException e) {
            return "ERR " + e;
        }
    }

    private void print(String key, String value) {
        Matcher control = CONTROL.matcher(value);
        System.out.println(key + " = " + control.replaceAll(
                m -> Matcher.quoteReplacement(String.format("\\x%02X", (int) m.group().charAt(0)))));
    }
}
