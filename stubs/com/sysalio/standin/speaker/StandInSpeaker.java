// Stand-in (stubs/): the speaker being set up, for runs and tests: its Wi-Fi set call and AirKiss, on this machine.
package com.sysalio.standin.speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysalio.standin.StandInBackend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A speaker that is on no network yet. It knows the Wi-Fi networks in its reach
 * ({@link #addNetwork}) and is told which one to join in one of two ways:
 * <ul>
 * <li>Access point: on its own access point it answers {@code GET /cgi-bin/wifi/wifi.cgi?set_wifi&ssid&pwd&uid}
 * with {"result":"success","mac":...}, then joins the network and reports the binding of its MAC
 * to user uid to the backend stand-in (which binding/getBindingUserByMac.ajax then finds).</li>
 * <li>AirKiss: it reads the lengths of the UDP packets sent to port 17125, decodes the SSID and
 * password (see the app's AirKissEncoder), joins, and answers {"random":...,"mac":...} by UDP to
 * the sender's port 17126; the app then binds it (binding/insertBinding.ajax).</li>
 * </ul>
 * A network it can't join (unknown SSID or wrong password) gets no binding and no UDP answer.
 * Everything listens on 127.0.0.1; the app reaches it through the property sysalio.device.address
 * (value: {@link #address()}).
 */
public class StandInSpeaker {

    public static final int AIRKISS_PORT = 17125;
    public static final int REPLY_PORT = 17126;

    private final StandInBackend backend;
    private final String mac;
    private final Map<String, String> networks = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final DatagramSocket udp;
    private final AirKissDecoder decoder = new AirKissDecoder();
    private volatile String joinedSsid;
    private String lastFailed;

    private StandInSpeaker(StandInBackend backend, int httpPort, String mac) throws IOException {
        this.backend = backend;
        this.mac = mac;
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-speaker");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.setExecutor(executor);
        server.createContext("/cgi-bin/wifi/wifi.cgi", this::serveWifi);
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress("127.0.0.1", AIRKISS_PORT));
    }

    /** Starts the speaker on 127.0.0.1 (HTTP on httpPort, 0 for any free port; AirKiss on 17125). */
    public static StandInSpeaker start(StandInBackend backend, int httpPort, String mac) throws IOException {
        StandInSpeaker speaker = new StandInSpeaker(backend, httpPort, mac);
        speaker.server.start();
        speaker.executor.execute(speaker::receiveAirKiss);
        return speaker;
    }

    /** A Wi-Fi network in the speaker's reach; a null or empty password is an open network. */
    public synchronized StandInSpeaker addNetwork(String ssid, String password) {
        networks.put(ssid, password == null ? "" : password);
        return this;
    }

    /** "127.0.0.1:port", the value for the system property sysalio.device.address. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getMac() {
        return mac;
    }

    /** The network the speaker is on, or null. */
    public String joinedNetwork() {
        return joinedSsid;
    }

    public void stop() {
        server.stop(0);
        udp.close();
        executor.shutdownNow();
    }

    /** Joins when the network is in reach and the password fits ("NONE" or empty: none). */
    private synchronized boolean join(String ssid, String password) {
        String pwd = password == null || "NONE".equals(password) ? "" : password;
        String known = networks.get(ssid);
        if (known == null || !known.equals(pwd)) {
            System.out.println("Stand-in speaker " + mac + ": can't join Wi-Fi \"" + ssid + "\"");
            return false;
        }
        joinedSsid = ssid;
        System.out.println("Stand-in speaker " + mac + ": joined Wi-Fi \"" + ssid + "\"");
        return true;
    }

    // ---------------------------------------------------------------- access point

    private void serveWifi(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        final String ssid = q.get("ssid"), pwd = q.get("pwd"), uid = q.get("uid");
        boolean ok = q.containsKey("set_wifi") && ssid != null && !ssid.isEmpty() && pwd != null
                && uid != null && !uid.isEmpty() && !"null".equals(uid);
        byte[] body = ("{\"result\":\"" + (ok ? "success" : "fail") + "\",\"mac\":\"" + mac + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        if (ok && join(ssid, pwd)) {
            try {
                backend.bindDevice(uid, mac, ssid);
            } catch (RuntimeException e) {
                System.out.println("Stand-in speaker " + mac + ": binding refused: " + e.getMessage());
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
                else map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // a malformed pair is left out
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- AirKiss

    private void receiveAirKiss() {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        while (!udp.isClosed()) {
            try {
                packet.setLength(1500);
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String[] result = decoder.add(packet.getLength());
            if (result == null) continue;
            String ssid = result[0], pwd = result[1], key = ssid + "\n" + pwd + "\n" + result[2];
            synchronized (this) {
                if (key.equals(lastFailed) || ssid.equals(joinedSsid)) continue;
            }
            if (!join(ssid, pwd)) {
                synchronized (this) {
                    lastFailed = key;
                }
                continue;
            }
            reply(packet.getAddress(), Integer.parseInt(result[2]));
        }
    }

    /** Like a real speaker, says it is online a few times, in case a packet gets lost. */
    private void reply(InetAddress to, int random) {
        byte[] body = ("{\"random\":" + random + ",\"mac\":\"" + mac + "\"}").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            for (int i = 0; i < 5; i++) {
                socket.send(new DatagramPacket(body, body.length, to, REPLY_PORT));
                Thread.sleep(100);
            }
        } catch (IOException e) {
            System.out.println("Stand-in speaker " + mac + ": AirKiss answer failed: " + e);
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /**
     * Reads the packet lengths one by one and returns {ssid, password, random} once the magic
     * code, the prefix code and all sequences of one network have come (then starts anew).
     */
    static class AirKissDecoder {
        private final int[] window = new int[4];
        private int seen;
        private int dataLength = -1, ssidCrc, pwdLength = -1;
        private final Map<Integer, byte[]> sequences = new HashMap<>();
        private final List<Integer> current = new ArrayList<>();

        String[] add(int value) {
            System.arraycopy(window, 1, window, 0, 3);
            window[3] = value;
            seen++;
            if (seen >= 4 && tags(0x00)) {
                int length = nibbles(0), crc = nibbles(2);
                if (length != dataLength || crc != ssidCrc) {
                    dataLength = length;
                    ssidCrc = crc;
                    pwdLength = -1;
                    sequences.clear();
                }
            } else if (seen >= 4 && tags(0x40)) {
                if (crc8(new byte[]{(byte) nibbles(0)}) == nibbles(2)) pwdLength = nibbles(0);
            }
            if (value >= 0x80 && value < 0x100) {
                // a header starts a sequence; the value after it is the index
                if (current.size() != 1) current.clear();
                current.add(value);
            } else if (value >= 0x100 && current.size() >= 2) {
                current.add(value);
            } else {
                current.clear();
            }
            if (current.size() >= 2) sequence();
            return complete();
        }

        /** The last four values carry the tags tag, tag+0x10, tag+0x20, tag+0x30 in their high bits. */
        private boolean tags(int tag) {
            for (int i = 0; i < 4; i++) {
                if ((window[i] & 0x1F0) != tag + 0x10 * i) return false;
            }
            return true;
        }

        private int nibbles(int i) {
            return ((window[i] & 0xF) << 4) | (window[i + 1] & 0xF);
        }

        /** current: header, index, then up to 4 data values; a full block is checked and kept. */
        private void sequence() {
            if (dataLength < 0) {
                if (current.size() >= 6) current.clear();
                return;
            }
            int index = current.get(1) & 0x7F;
            int size = Math.min(4, dataLength - index * 4);
            if (size <= 0) {
                current.clear();
                return;
            }
            if (current.size() < 2 + size) return;
            byte[] block = new byte[size + 1];
            block[0] = (byte) index;
            for (int k = 0; k < size; k++) block[k + 1] = (byte) (current.get(2 + k) & 0xFF);
            if ((crc8(block) & 0x7F) == (current.get(0) & 0x7F)) {
                byte[] data = new byte[size];
                System.arraycopy(block, 1, data, 0, size);
                sequences.put(index, data);
            }
            current.clear();
        }

        private String[] complete() {
            if (dataLength < 0 || pwdLength < 0 || pwdLength >= dataLength) return null;
            int count = (dataLength + 3) / 4;
            if (sequences.size() < count) return null;
            byte[] data = new byte[dataLength];
            for (int i = 0; i < count; i++) {
                byte[] block = sequences.get(i);
                if (block == null) return null;
                System.arraycopy(block, 0, data, i * 4, block.length);
            }
            byte[] ssid = new byte[dataLength - pwdLength - 1];
            System.arraycopy(data, pwdLength + 1, ssid, 0, ssid.length);
            if (crc8(ssid) != ssidCrc) return null;
            String[] result = {new String(ssid, StandardCharsets.UTF_8),
                    new String(data, 0, pwdLength, StandardCharsets.UTF_8), String.valueOf(data[pwdLength] & 0xFF)};
            dataLength = -1;
            pwdLength = -1;
            sequences.clear();
            return result;
        }

        /** CRC-8/MAXIM (reflected polynomial 0x8C). */
        static int crc8(byte[] data) {
            int crc = 0;
            for (byte b : data) {
                crc ^= b & 0xFF;
                for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
            return crc;
        }
    }

    /** Run: {@code java -cp <class path> com.sysalio.standin.speaker.StandInSpeaker [backendPort] [httpPort] [ssid password]...} */
    public static void main(String[] args) throws Exception {
        StandInBackend backend = StandInBackend.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        StandInSpeaker speaker = start(backend, args.length > 1 ? Integer.parseInt(args[1]) : 18081, "A0:B1:C2:D3:E4:F5");
        for (int i = 2; i + 1 < args.length; i += 2) speaker.addNetwork(args[i], args[i + 1]);
        System.out.println("Stand-in backend at " + backend.baseUrl() + " (sysalio.backend), speaker at "
                + speaker.address() + " (sysalio.device.address); Ctrl-C stops them.");
        new java.util.concurrent.CountDownLatch(1).await();
    }
}
