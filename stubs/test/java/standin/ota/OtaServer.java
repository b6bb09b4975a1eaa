package standin.ota;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the firmware server behind the SDK's OTAHttp (a stand-in, not the real server):
 * plain HTTP on this machine. GET /ota/ota.html lists one line per .bin file of its folder,
 * "<sum of the file's bytes>_<file name>" encrypted as OTAHttp's AES decrypts it; GET
 * /ota/otabin/<sum>_<file name> sends the file as it is on disk now. Firmware files are named
 * after their version, e.g. 74.7B.00.EF.bin. The app is pointed at it with
 * MSSDK.setOTAURL(url + "ota.html", url + "otabin/"), or, keeping the code's own URLs, with the
 * JVM's http proxy (http.proxyHost and http.proxyPort set to the URL's host and port).
 */
public class OtaServer {
    /** The key OTAHttp decrypts the list with. */
    static final String KEY = "YOUR_AES_KEY_16B";

    private static HttpServer server;

    /**
     * Serves the .bin files of folder (the bundled ota folder when null), listing lines as
     * they are before the files' lines (e.g. a damaged line). Returns the base URL,
     * http://host:port/ota/.
     */
    public static String start(File folder, String... lines) throws Exception {
        File dir = folder != null ? folder : new File(OtaServer.class.getResource("/ota").toURI());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ota/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/ota/".length());
            byte[] body = null;
            if (name.equals("ota.html")) {
                body = list(dir, lines).getBytes(StandardCharsets.UTF_8);
            } else if (name.startsWith("otabin/") && name.contains("_")) {
                File file = new File(dir, name.substring(name.indexOf('_') + 1));
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/ota/";
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The given lines, then one encrypted line per .bin file, by name. */
    private static String list(File dir, String[] lines) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        File[] files = dir.listFiles((d, name) -> name.endsWith(".bin"));
        Arrays.sort(files);
        for (File file : files) {
            long sum = 0;
            for (byte b : Files.readAllBytes(file.toPath())) {
                sum += b & 0xff;
            }
            text.append(encrypt(sum + "_" + file.getName())).append('\n');
        }
        return text.toString();
    }

    /** AES/ECB/PKCS5Padding over the key's UTF-8 bytes, as Base64 text. */
    static String encrypt(String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
