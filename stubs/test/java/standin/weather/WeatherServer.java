package standin.weather;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLSocket;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the weather service behind YahooWeather (a stand-in, not the real service). It
 * is an HTTPS proxy on this machine: start() points the JVM's https proxy and trust store at
 * it, so the app's own https URL reaches it unchanged. Each CONNECT is answered in TLS with a
 * certificate for the host asked for, signed by the stand-in's own root, and the forecast
 * request (GET /forecastrss?lat=..&lon=..) gets the JSON YahooWeather reads, computed for the
 * nearest place of weather/places.csv and the place's date.
 */
public class WeatherServer {
    private static final String PASSWORD = "standin";
    private static final String[] PROPERTIES = {"https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    private static final List<String[]> places = new ArrayList<>();
    private static HeldCertificate root;
    private static ServerSocket proxy;
    /**
     * A status line, such as "HTTP/1.1 401 Unauthorized", that answers every request (with no
     * body) as the service answers one it refuses; null to answer them. stop() clears it.
     */
    public static volatile String refusal;

    /**
     * Starts the service and sets the JVM's https proxy and trust store to it; returns its port.
     */
    public static int start() throws Exception {
        places.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("/weather/places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#")) {
                    places.add(line.split(","));
                }
            }
        }
        root = new HeldCertificate.Builder().certificateAuthority(0).build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", root.certificate());
        File file = File.createTempFile("standin-weather", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD.toCharArray());
        }

        ServerSocket socket = proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException closed) {
            }
        }, "standin-weather");
        accept.setDaemon(true);
        accept.start();

        String[] values = {socket.getInetAddress().getHostAddress(), "" + socket.getLocalPort(),
                file.getPath(), PASSWORD, "PKCS12"};
        for (int i = 0; i < PROPERTIES.length; i++) {
            System.setProperty(PROPERTIES[i], values[i]);
        }
        return socket.getLocalPort();
    }

    public static void stop() throws IOException {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        refusal = null;
        if (proxy != null) {
            proxy.close();
            proxy = null;
        }
    }

    /** One tunnel: CONNECT host:port, then TLS as that host, then one request. */
    private static void serve(Socket client) {
        try (Socket plain = client) {
            String authority = head(plain.getInputStream()).split(" ")[1];
            String host = authority.substring(0, authority.lastIndexOf(':'));
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName(host).signedBy(root).build();
            try (SSLSocket tls = (SSLSocket) new HandshakeCertificates.Builder()
                    .heldCertificate(certificate).build().sslSocketFactory()
                    .createSocket(plain, host, plain.getPort(), true)) {
                tls.setUseClientMode(false);
                URI uri = URI.create(head(tls.getInputStream()).split(" ")[1]);
                String refused = refusal;
                String json = refused == null && uri.getPath().equals("/forecastrss")
                        ? forecast(uri.getQuery(), System.currentTimeMillis()) : null;
                byte[] body = json != null ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
                OutputStream out = tls.getOutputStream();
                out.write(((json != null ? "HTTP/1.1 200 OK" : refused != null ? refused : "HTTP/1.1 404 Not Found")
                        + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first line of a request head, read byte by byte up to the head's blank line. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") == -1) {
            int c = in.read();
            if (c == -1) {
                throw new EOFException();
            }
            head.append((char) c);
        }
        return head.substring(0, head.indexOf("\r\n"));
    }

    /**
     * The JSON for the place nearest to the query's lat and lon at time now (ms): a week from the
     * place's local date, each day's mean between its January and July means by the day of
     * the year, moved by a swing of the date; the sky from its humidity and the date; the current
     * temperature from the local hour (lowest at 3, highest at 15). Temperatures in °F.
     */
    static String forecast(String query, long now) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        double lat = Double.parseDouble(params.get("lat"));
        double lon = Double.parseDouble(params.get("lon"));
        String[] place = places.get(0);
        double best = Double.MAX_VALUE;
        for (String[] p : places) {
            double dLat = Double.parseDouble(p[1]) - lat;
            double dLon = ((Double.parseDouble(p[2]) - lon + 540) % 360 - 180) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                place = p;
            }
        }
        double pLat = Double.parseDouble(place[1]), pLon = Double.parseDouble(place[2]);
        double jan = Double.parseDouble(place[3]), jul = Double.parseDouble(place[4]);
        double range = Double.parseDouble(place[5]), humidity = Double.parseDouble(place[6]) / 100;

        // Local solar time: hours since the epoch, moved by the longitude.
        double hours = now / 3600000.0 + pLon / 15;
        long today = (long) Math.floor(hours / 24);
        StringBuilder days = new StringBuilder();
        double todayMean = 0, todayWet = 0;
        String todaySky = "";
        for (int i = 0; i < 7; i++) {
            long day = today + i;
            int dayOfYear = LocalDate.ofEpochDay(day).getDayOfYear();
            double mean = (jan + jul) / 2 - (jul - jan) / 2 * Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.25)
                    + 6 * Math.sin(day * 1.3 + pLon);
            double wet = humidity + 0.3 * Math.sin(day * 0.9 + pLat);
            long low = Math.round(mean - range / 2), high = Math.round(mean + range / 2);
            String sky = wet > 0.95 ? (low <= 32 ? "Snow" : "Rain") : wet > 0.8 ? "Cloudy"
                    : wet > 0.65 ? "Partly Cloudy" : "Sunny";
            if (i == 0) {
                todayMean = mean;
                todayWet = wet;
                todaySky = sky;
            }
            // Noon UTC of the place's date, so the date reads the same in the phone's zone.
            days.append(i > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"date\":%d,\"low\":%d,\"high\":%d,\"text\":\"%s\"}", day * 86400 + 43200, low, high, sky));
        }
        double hour = hours - today * 24;
        long temperature = Math.round(todayMean + range / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24));
        long nowHumidity = Math.min(100, Math.round(todayWet * 100 + (todayMean - temperature)));
        return String.format(Locale.US, "{\"location\":{\"city\":\"%s\",\"lat\":%s,\"long\":%s},"
                + "\"current_observation\":{\"atmosphere\":{\"humidity\":%d},"
                + "\"condition\":{\"text\":\"%s\",\"temperature\":%d}},\"forecasts\":[%s]}",
                place[0], place[1], place[2], nowHumidity, todaySky, temperature, days);
    }
}
