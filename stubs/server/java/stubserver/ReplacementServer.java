/*
 * The replacement server: one HTTPS server on 127.0.0.1 that stands in for every outside server the
 * app calls (see README). It keeps all its state in memory and computes every answer from it.
 *
 * Settings (system properties):
 *   stub.server.port              port to listen on (default 8443; 0 takes a free port)
 *   stub.server.keystore          JKS key store with the server's key (default target/server.jks)
 *   stub.server.keystore.password its password (default changeit)
 *   stub.server.maps              the map folder the map update zip is built from (default stubs/server/NaviMap)
 *   stub.server.cctv.frames       frames per camera stream (default 100)
 * start() also points the app's URL settings at this server, unless they are set already:
 *   stub.server.url, facebook.graph.url (also the base of Facebook pictures), papago.tmc.url,
 *   papago.cctv.listUrl, papago.cctv.streamUrl, papago.cctv.streamXUrl, papago.cctv.previewUrl.
 *
 * Started from a test or the start command with ReplacementServer.start(), or on its own with
 * "java stubserver.ReplacementServer" (it then runs until stopped).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {

    private final HttpsServer server;
    private final ExecutorService executor;
    private final TrafficApi traffic = new TrafficApi();
    private final GraphApi graph = new GraphApi(traffic);
    private final CctvApi cctv = new CctvApi(traffic);
    private final PoiApi pois = new PoiApi(traffic);
    private final MapUpdateApi maps;

    private ReplacementServer(int port, File keystore, char[] password, File mapFolder) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(keystore);
        try {
            store.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        maps = new MapUpdateApi(traffic, mapFolder);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server with the settings above and points the app's URL settings at it. */
    public static ReplacementServer start() throws IOException, GeneralSecurityException {
        ReplacementServer s = new ReplacementServer(Integer.getInteger("stub.server.port", 8443),
                new File(System.getProperty("stub.server.keystore", "target/server.jks")),
                System.getProperty("stub.server.keystore.password", "changeit").toCharArray(),
                new File(System.getProperty("stub.server.maps", "stubs/server/NaviMap")));
        String base = s.baseUrl();
        setDefault("stub.server.url", base);
        setDefault("facebook.graph.url", base + "/graph");
        setDefault("papago.tmc.url", base + "/tmc/PRS_MTMC8A.bin");
        setDefault("papago.cctv.listUrl", base + "/webservice/Web/getxml.aspx?value=GetCCTV.asmx/GetCCTVs&Type=1");
        setDefault("papago.cctv.streamUrl", base + "/stream/GetStreamVideo?pm=");
        setDefault("papago.cctv.streamXUrl", base + "/streamX/fStreamVideo?pm=");
        setDefault("papago.cctv.previewUrl", base + "/live-view/mjpg/video.cgi?camera=108");
        return s;
    }

    private static void setDefault(String key, String value) {
        System.setProperty(key, value);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call c = new Call(exchange);
        try {
            if (!(traffic.handle(c) || maps.handle(c) || graph.handle(c) || cctv.handle(c) || pois.handle(c) || own(c))) {
                c.json(404, Json.obj("error", "no such path " + exchange.getRequestURI().getPath()));
            }
        } catch (Call.Status e) {
            c.json(e.code, Json.obj("error", e.getMessage()));
        } catch (RuntimeException e) {
            c.json(500, Json.obj("error", e.toString()));
        } finally {
            exchange.close();
        }
    }

    /** The TMC file. */
    private boolean own(Call c) throws IOException {
        if (c.is("tmc", "*")) {
            c.send(200, "application/octet-stream", tmc());
        } else {
            return false;
        }
        return true;
    }

    /**
     * The TMC file: "TMC8A", a little-endian count, then per jam, accident or hazard report its
     * longitude and latitude (x 1e6), its kind (0 jam, 1 accident, 2 hazard) and its age in minutes.
     */
    private byte[] tmc() throws IOException {
        List<int[]> records = new ArrayList<int[]>();
        long now = System.currentTimeMillis();
        synchronized (traffic) {
            for (TrafficApi.Event e : traffic.events.values()) {
                String category = TrafficApi.category(e.type);
                int kind = "jam".equals(category) ? 0 : "accident".equals(category) ? 1 : "hazard".equals(category) ? 2 : -1;
                if (kind >= 0) {
                    records.add(new int[] { (int) e.lx, (int) e.ly, kind, (int) ((now - e.created) / 60000) });
                }
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.write("TMC8A".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(Integer.reverseBytes(records.size()));
        for (int[] r : records) {
            for (int value : r) {
                out.writeInt(Integer.reverseBytes(value));
            }
        }
        out.close();
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start();
        System.out.println("Replacement server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
