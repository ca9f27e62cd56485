// Stand-in server for the app's loyalty service, XML feeds, images and SNTP time server: HTTP and UDP on one loopback port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves HTTP on a loopback port: image paths get a generated solid-colour PNG, names ending in
 * .xml or equal to "stations" get a feed file from the data directory, and any other last path
 * segment, with a trailing "_1_<digits>" removed, goes to Loyalty together with the merged query
 * and form parameters. A missing answer gives 404 and a RuntimeException gives 500. A daemon
 * thread answers SNTP client packets over UDP on the same port number. When port 0 is asked for
 * and the UDP bind fails, start tries again with a new HTTP port, up to 22 tries in all. Every
 * requested URL is kept in urls.
 */
public final class StandInServer {

    private static final String XML = "text/xml; charset=utf-8";
    /** Seconds from 1900-01-01 (NTP era 0) to 1970-01-01. */
    private static final long NTP_OFFSET = 2208988800L;

    private final HttpServer http;
    private final DatagramSocket udp;
    private final ExecutorService pool;
    private final Path dataDir;
    private final Loyalty loyalty;
    private volatile boolean verbose;
    /** Every URL asked for, query string included. */
    public final List<String> urls = new CopyOnWriteArrayList<>();

    private StandInServer(HttpServer http, DatagramSocket udp, Path dataDir) throws IOException {
        this.http = http;
        this.udp = udp;
        this.dataDir = dataDir;
        this.loyalty = new Loyalty(dataDir);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        pool.execute(this::serveTime);
    }

    /** Starts HTTP (TCP) and SNTP (UDP) on the same loopback port; port 0 picks a free one. */
    public static StandInServer start(int port, Path dataDir) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int attempt = 0; ; attempt++) {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            DatagramSocket udp;
            try {
                udp = new DatagramSocket(new InetSocketAddress(loopback, http.getAddress().getPort()));
            } catch (SocketException e) {
                http.stop(0);
                if (port != 0 || attempt > 20) {
                    throw e;
                }
                continue;
            }
            try {
                return new StandInServer(http, udp, dataDir);
            } catch (IOException | RuntimeException e) {
                http.stop(0);
                udp.close();
                throw e;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        udp.close();
        pool.shutdownNow();
    }

    /** Adds a registered member with a game tag and, when email and password are given, a login; returns the MemberId. */
    public String addMember(String email, String password, String forename, String surname, String mobile, int points) {
        return loyalty.addMember(email, password, forename, surname, mobile, points);
    }

    /** Adds an unregistered game tag holding the given points; returns the card number. */
    public String addCard(int points) {
        return loyalty.addCard(points);
    }

    /** Points balance of a member (IllegalArgumentException if unknown). */
    public int balance(String memberId) {
        return loyalty.balance(memberId);
    }

    /** The member's current game tag (the one GetCardInfo and GetMemberSummary report). */
    public String card(String memberId) {
        return loyalty.card(memberId);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        server.verbose = true;
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.out.println("Stand-in server: http://" + host + ":" + server.port() + "/ and SNTP udp " + host + ":" + server.port());
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = XML;
        byte[] body;
        urls.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.contains("upgrade_images/") || name.matches("(?i).+\\.(png|jpe?g|gif)")) {
                type = "image/png";
                body = image(name);
            } else if (name.endsWith(".xml") || name.equals("stations")) {
                Path feed = dataDir.resolve("feeds").resolve(name);
                body = Files.isRegularFile(feed) ? Files.readAllBytes(feed) : null;
            } else {
                String xml = loyalty.call(name.replaceFirst("_1_\\d+$", ""), params(exchange));
                body = xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = ("No stand-in answer for " + path + "\n").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = (e + "\n").getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    /** Query and form-body parameters, names case-insensitive; the first value of a name wins. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void decode(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.putIfAbsent(unescape(eq < 0 ? pair : pair.substring(0, eq)).trim(), eq < 0 ? "" : unescape(pair.substring(eq + 1)));
            }
        }
    }

    private static String unescape(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** A small solid-colour PNG whose colour follows the file name. */
    private static byte[] image(String name) {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- SNTP ----

    /** Answers NTP v3/v4 client packets (mode 3) with a mode 4 server reply carrying the current time. */
    private void serveTime() {
        byte[] buffer = new byte[512];
        while (!udp.isClosed()) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(request);
                long received = System.currentTimeMillis();
                if (request.getLength() < 48 || (buffer[0] & 0x7) != 3) {
                    continue;
                }
                int version = (buffer[0] >> 3) & 0x7;
                byte[] reply = new byte[48];
                reply[0] = (byte) ((version < 3 ? 3 : version) << 3 | 4); // no leap warning, server mode
                reply[1] = 1; // stratum 1
                reply[2] = buffer[2]; // poll
                reply[3] = (byte) -20; // precision about 1 microsecond
                reply[12] = 'L';
                reply[13] = 'O';
                reply[14] = 'C';
                reply[15] = 'L';
                // The reference timestamp is set to the receive time, whereas the NTP standard
                // defines it as the time the server clock was last set or corrected. Root delay
                // and root dispersion in bytes 4 to 11 are left zero.
                putTime(reply, 16, received); // reference
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = client's transmit
                putTime(reply, 32, received); // receive
                putTime(reply, 40, System.currentTimeMillis()); // transmit
                udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                if (udp.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void putTime(byte[] packet, int offset, long millis) {
        long seconds = millis / 1000 + NTP_OFFSET;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            packet[offset + i] = (byte) (seconds >> (24 - 8 * i));
            packet[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
