/*
 * Stand-in for the Omotenashi API server (an ad and measurement service that can't be had here):
 * a small HTTP server on this machine that takes the SDK's POSTs, keeps and prints what it
 * received, gives each install it has not seen a new INSTALL_ID, answers Ad with the ads of the
 * requested AD_TYPE, whose PNG images it serves itself, and MeasurementAd with a redirect URL that
 * carries the AD_ID.
 */
package omotenashi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class OmotenashiServer {

    /**
     * Longer than the SDK's read timeout of 1 s.
     */
    private static final long SLOW_ANSWER_MS = 2000;

    /**
     * One request as the server received it.
     */
    public static final class Received {
        public final String endpoint;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final Map<String, String> body;

        Received(String endpoint, Map<String, String> query, Map<String, String> headers,
                 Map<String, String> body) {
            this.endpoint = endpoint;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return endpoint + " query=" + query + " headers=" + headers + " body=" + body;
        }
    }

    private final HttpServer mServer;
    private final String mBasePath;
    private final String mOrigin;
    private final List<Received> mReceived = new ArrayList<>();
    private final Map<String, List<String[]>> mAds = new ConcurrentHashMap<>();
    private final Map<String, String> mInstallIds = new ConcurrentHashMap<>();
    private final AtomicInteger mSlowAnswers = new AtomicInteger();
    private volatile String mSlowEndpoint;
    private volatile String mNextRawAnswer;
    private volatile int mNextBodilessStatus;
    private final byte[] mPng;

    /**
     * Starts the server at the SDK's base URL, such as http://127.0.0.1:50180/api/v1, with two
     * BANNER ads and one POPUP ad.
     */
    public OmotenashiServer(String baseUrl) throws IOException {
        URI base = URI.create(baseUrl);
        mBasePath = base.getPath().endsWith("/") ? base.getPath() : base.getPath() + "/";
        mOrigin = base.getScheme() + "://" + base.getHost() + ":" + base.getPort();
        mPng = png();
        addAd("BANNER", 1, mOrigin + "/images/banner1.png", 1);
        addAd("BANNER", 2, mOrigin + "/images/banner2.png", 2);
        addAd("POPUP", 3, mOrigin + "/images/popup3.png", 1);
        mServer = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Lists one more ad of a type; its image may lie on any host.
     */
    public void addAd(String type, int adId, String imageUrl, int priority) {
        mAds.computeIfAbsent(type, t -> new ArrayList<>())
                .add(new String[]{String.valueOf(adId), imageUrl, String.valueOf(priority)});
    }

    /**
     * For a test only: the next requests at this endpoint are answered after the SDK's read
     * timeout.
     */
    public void answerSlowly(String endpoint, int requests) {
        mSlowEndpoint = endpoint;
        mSlowAnswers.set(requests);
    }

    /**
     * For a test only: the next request is answered with this body, whatever it asked.
     */
    public void answerNextWith(String rawBody) {
        mNextRawAnswer = rawBody;
    }

    /**
     * For a test only: the next request is answered with this status and no body.
     */
    public void answerNextWithNoBody(int status) {
        mNextBodilessStatus = status;
    }

    /**
     * What was received so far: the POSTs by endpoint name and the image GETs by path.
     */
    public List<Received> received() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    public List<Received> received(String endpoint) {
        List<Received> result = new ArrayList<>();
        for (Received r : received()) {
            if (r.endpoint.equals(endpoint)) {
                result.add(r);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.startsWith(mBasePath) ? path.substring(mBasePath.length()) : path;
        Map<String, String> headers = new TreeMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
        Map<String, String> body = decode(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
        Received received = new Received(endpoint, decode(exchange.getRequestURI().getRawQuery()),
                headers, body);
        synchronized (mReceived) {
            mReceived.add(received);
        }
        System.out.println("[Omotenashi server] received " + received);

        String rawAnswer = mNextRawAnswer;
        mNextRawAnswer = null;
        int bodilessStatus = mNextBodilessStatus;
        mNextBodilessStatus = 0;
        if (endpoint.equals(mSlowEndpoint) && mSlowAnswers.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            sleep();
        }
        if (bodilessStatus != 0) {
            exchange.sendResponseHeaders(bodilessStatus, -1);
            exchange.close();
        } else if (rawAnswer != null) {
            send(exchange, 200, "application/json", rawAnswer.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", mPng);
        } else if (!path.startsWith(mBasePath) || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String answer = answer(endpoint, body);
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String endpoint, Map<String, String> body) {
        switch (endpoint) {
            case "Install":
                String installId = mInstallIds.computeIfAbsent(body.get("ANDROID_ID"),
                        k -> "IID-" + (mInstallIds.size() + 1));
                return "{\"INSTALL_ID\": \"" + installId + "\"}";
            case "Ad":
                String type = body.get("AD_TYPE");
                StringBuilder ads = new StringBuilder();
                for (String[] ad : mAds.getOrDefault(type, new ArrayList<>())) {
                    ads.append(ads.length() == 0 ? "" : ", ").append(String.format(
                            "{\"AD_ID\": %s, \"IMAGE_URL\": \"%s\", \"PRIORITY\": %s}",
                            ad[0], ad[1], ad[2]));
                }
                return "{\"" + type + "\": [" + ads + "]}";
            case "MeasurementAd":
                return "{\"redirect\": \"" + mOrigin + "/landing?AD_ID=" + body.get("AD_ID") + "\"}";
            default:
                return "{\"STATUS\": \"OK\"}";
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        try {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException e) {
            // The client gave up waiting, as the SDK does after its read timeout.
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> decode(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void sleep() {
        try {
            Thread.sleep(SLOW_ANSWER_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(32, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, new Color(0xE5, 0x39, 0x35).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
