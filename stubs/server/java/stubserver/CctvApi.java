/*
 * Part of the replacement server (stubs/server). Stands in for the freeway camera services: the
 * camera list (webservice/Web/getxml.aspx, one line of XML after its declaration) and the MJPEG
 * streams the app opens (stream/GetStreamVideo?pm=, streamX/fStreamVideo?pm=,
 * live-view/mjpg/video.cgi?camera=). Each stream sends JPEG frames drawn and encoded here: a road
 * seen from the camera, with cars whose number follows the traffic jam reports near the camera and
 * whose places follow the clock. A stream ends after "stub.server.cctv.frames" frames (default 100).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class CctvApi {

    /** The page link form the app rewrites into its stream addresses. */
    static final String PAGE = "http://cctvn01.freeway.gov.tw/fwVideo.php?params=";
    static final String BOUNDARY = "frame";

    static final class Camera {
        final String id, number, section, params;
        final long lx, ly;

        Camera(String id, String number, String section, String params, long lx, long ly) {
            this.id = id;
            this.number = number;
            this.section = section;
            this.params = params;
            this.lx = lx;
            this.ly = ly;
        }
    }

    private final TrafficApi traffic;
    private final List<Camera> cameras = new ArrayList<Camera>();
    private final int frames = Integer.getInteger("stub.server.cctv.frames", 100);

    CctvApi(TrafficApi traffic) {
        this.traffic = traffic;
        // Road, its two directions, its length in km, and the ends of a straight line for it.
        Object[][] roads = {
            { "N1", "N", "S", 380, 121630000L, 25130000L, 120300000L, 22650000L },
            { "N1H", "N", "S", 40, 121600000L, 25070000L, 121200000L, 24950000L },
            { "N2", "E", "W", 20, 121230000L, 25080000L, 121300000L, 24960000L },
            { "N3", "N", "S", 430, 121740000L, 25140000L, 120470000L, 22420000L },
            { "N3A", "E", "W", 6, 121560000L, 25000000L, 121620000L, 25010000L },
            { "N4", "E", "W", 20, 120560000L, 24260000L, 120770000L, 24250000L },
            { "N5", "N", "S", 55, 121620000L, 25030000L, 121770000L, 24600000L },
            { "N6", "E", "W", 40, 120600000L, 24120000L, 120970000L, 23960000L },
            { "N8", "E", "W", 16, 120180000L, 23000000L, 120340000L, 23060000L },
            { "N10", "E", "W", 20, 120270000L, 22640000L, 120470000L, 22690000L },
        };
        int n = 0;
        for (Object[] road : roads) {
            int length = (Integer) road[3];
            for (int d = 1; d <= 2; d++) {
                for (int i = 0; i < 8; i++) {
                    double km = Math.round(length * (i + 0.5) / 8 * 10) / 10.0;
                    double f = km / length;
                    long lx = (long) ((Long) road[4] + f * ((Long) road[6] - (Long) road[4]));
                    long ly = (long) ((Long) road[5] + f * ((Long) road[7] - (Long) road[5]));
                    String id = road[0] + "-" + road[d] + "-" + km;
                    String number = String.format("%04d", ++n);
                    // Every other camera is named with a 'C', which the app streams from the other address.
                    String params = (n % 2 == 0 ? "C" + number + "," + id : id + "," + number) + ",320,240";
                    cameras.add(new Camera(id, number, road[0] + " " + km + " km " + (d == 1 ? "up" : "down"), params, lx, ly));
                }
            }
        }
    }

    boolean handle(Call c) throws IOException {
        if (c.is("webservice", "Web", "getxml.aspx")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?> <CCTVs>");
            for (Camera cam : cameras) {
                xml.append("<CCTV Id=\"").append(cam.id).append("\" RoadSection=\"").append(cam.section)
                   .append("\" Longitude=\"").append(cam.lx / 1e6).append("\" Latitude=\"").append(cam.ly / 1e6)
                   .append("\" FreewayNodeId=\"").append(cam.number).append("\" Url=\"").append(PAGE).append(cam.params)
                   .append("\" Status=\"1\" StatusNote=\"\" Format=\"mjpeg\"/>");
            }
            xml.append("</CCTVs>\r\n");
            c.send(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        } else if (c.is("stream", "GetStreamVideo") || c.is("streamX", "fStreamVideo")) {
            stream(c, camera(c.param("pm")));
        } else if (c.is("live-view", "mjpg", "video.cgi")) {
            int index = (int) c.longParam("camera", 0);
            stream(c, cameras.get(Math.floorMod(index, cameras.size())));
        } else {
            return false;
        }
        return true;
    }

    /** The camera a stream parameter names, in either order of its first two fields. */
    private Camera camera(String pm) {
        String[] fields = pm.split(",");
        for (Camera cam : cameras) {
            String[] own = cam.params.split(",");
            if (fields.length >= 2 && ((fields[0].equals(own[0]) && fields[1].equals(own[1])) || (fields[0].equals(own[1]) && fields[1].equals(own[0])))) {
                return cam;
            }
        }
        throw new Call.Status(404, "no camera " + pm);
    }

    private void stream(Call c, Camera cam) throws IOException {
        c.exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        c.exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        c.exchange.sendResponseHeaders(200, 0);
        OutputStream out = c.exchange.getResponseBody();
        try {
            for (int i = 0; i < frames; i++) {
                byte[] jpeg = frame(cam, System.currentTimeMillis());
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // The viewer went away.
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // Already closed by the viewer.
            }
        }
    }

    /** Jam reports within 5 km of the camera. */
    private int jamsNear(Camera cam) {
        int n = 0;
        synchronized (traffic) {
            for (TrafficApi.Event e : traffic.events.values()) {
                if ("jam".equals(TrafficApi.category(e.type)) && TrafficApi.km(cam.lx, cam.ly, e.lx, e.ly) <= 5) {
                    n++;
                }
            }
        }
        return n;
    }

    byte[] frame(Camera cam, long now) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(135, 180, 225));
        g.fillRect(0, 0, 320, 90);
        g.setColor(new Color(90, 150, 80));
        g.fillRect(0, 90, 320, 150);
        g.setColor(new Color(70, 70, 75));
        g.fillPolygon(new int[] { 140, 180, 320, 0 }, new int[] { 90, 90, 240, 240 }, 4);
        g.setColor(Color.WHITE);
        for (int y = 95; y < 240; y += 20) {
            int half = (y - 90) * 160 / 150;
            g.fillRect(160 - 2 - half / 8, y, 4, 8);
        }
        int cars = 3 + 4 * jamsNear(cam);
        int speed = Math.max(4, 40 / (1 + jamsNear(cam)));
        int seed = cam.id.hashCode();
        for (int k = 0; k < cars; k++) {
            int phase = (int) ((now / 50 * speed / 10 + (long) k * 150 / cars + (seed & 0xff)) % 150);
            int y = 90 + phase;
            int half = phase * 160 / 150;
            int w = 6 + phase / 6;
            int lane = (k % 2 == 0) ? -1 : 1;
            g.setColor(Color.getHSBColor(((seed >>> 8) + k * 37 & 0xff) / 255f, 0.8f, 0.9f));
            g.fillRect(160 + lane * half / 2 - w / 2, y - w / 2, w, w / 2 + 2);
        }
        // A clock hand in the corner turns once a minute.
        double angle = (now % 60000) / 60000.0 * 2 * Math.PI;
        g.setColor(Color.BLACK);
        g.drawOval(286, 6, 28, 28);
        g.drawLine(300, 20, 300 + (int) (12 * Math.sin(angle)), 20 - (int) (12 * Math.cos(angle)));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
