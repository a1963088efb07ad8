/*
 * Part of the replacement server (stubs/server). Stands in for the map update server the app's
 * IMap talks to: the device login for the first download (POST v1.5/aaaM11Tw/<model>/<region>,
 * answered with a session cookie), the update descriptors (v1.5/imap/update/... with that cookie,
 * m11/imap/update/... with an account cookie from aaa/login), and the zip they name, built from a
 * map folder. The map version is a checksum of that folder, so a changed folder is a new version.
 * Zip downloads honour "Range: bytes=N-" so that they can resume.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MapUpdateApi {

    private final TrafficApi traffic;
    private final File mapFolder;
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<String, Map<String, Object>>();
    private String zipVersion;
    private byte[] zip;
    private long unpackedSize;

    MapUpdateApi(TrafficApi traffic, File mapFolder) {
        this.traffic = traffic;
        this.mapFolder = mapFolder;
    }

    private static List<File> files(File dir) {
        List<File> list = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            java.util.Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    list.addAll(files(child));
                } else {
                    list.add(child);
                }
            }
        }
        return list;
    }

    private String relative(File file) {
        return mapFolder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The version of the map folder: a checksum of its file names and contents. */
    String version() throws IOException {
        CRC32 crc = new CRC32();
        for (File file : files(mapFolder)) {
            crc.update(relative(file).getBytes("UTF-8"));
            crc.update(Files.readAllBytes(file.toPath()));
        }
        return String.valueOf(crc.getValue());
    }

    /** The zip of the map folder, its entries under the folder's own name. */
    private synchronized byte[] zip(String version) throws IOException {
        if (!version.equals(zipVersion)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(buffer);
            long size = 0;
            for (File file : files(mapFolder)) {
                byte[] data = Files.readAllBytes(file.toPath());
                out.putNextEntry(new ZipEntry(mapFolder.getName() + "/" + relative(file)));
                out.write(data);
                out.closeEntry();
                size += data.length;
            }
            out.close();
            zip = buffer.toByteArray();
            unpackedSize = size;
            zipVersion = version;
        }
        return zip;
    }

    private boolean deviceSession(Call c) {
        String session = c.cookie("imapsession");
        return session != null && devices.containsKey(session);
    }

    private boolean accountSession(Call c) {
        synchronized (traffic) {
            return traffic.userOfToken(c.cookie("token")) != null;
        }
    }

    boolean handle(Call c) throws IOException {
        if (c.is("v1.5", "aaaM11Tw", "*", "*") && c.method.equals("POST")) {
            Map<String, Object> device = c.json();
            if (Json.str(device, "imei", "").isEmpty() && Json.str(device, "subscriberID", "").isEmpty()) {
                throw new Call.Status(403, "no device identity");
            }
            device.put("model", c.seg(2));
            device.put("region", c.seg(3));
            String session;
            synchronized (traffic) {
                session = traffic.newToken();
            }
            synchronized (this) {
                devices.put(session, device);
            }
            c.exchange.getResponseHeaders().add("Set-Cookie", "imapsession=" + session + "; Path=/");
            c.json(200, Json.obj("model", c.seg(2), "region", c.seg(3)));
        } else if (c.path.size() == 5 && c.seg(0).equals("v1.5") && c.seg(1).equals("imap") && c.seg(2).equals("update")) {
            if (!deviceSession(c)) {
                throw new Call.Status(403, "no device session");
            }
            descriptor(c, c.seg(4));
        } else if (c.path.size() == 8 && c.seg(0).equals("m11") && c.seg(1).equals("imap") && c.seg(2).equals("update")) {
            if (!accountSession(c)) {
                throw new Call.Status(403, "not signed in");
            }
            descriptor(c, c.seg(7));
        } else if (c.is("imap", "files", "*", "*")) {
            if (!deviceSession(c) && !accountSession(c)) {
                throw new Call.Status(403, "not signed in");
            }
            String version = version();
            if (!c.seg(2).equals(version) || !c.seg(3).equals(mapFolder.getName() + ".zip")) {
                throw new Call.Status(404, "no such file");
            }
            byte[] data = zip(version);
            String range = c.header("Range");
            long from = 0;
            if (range != null && range.startsWith("bytes=")) {
                String first = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
                from = first.isEmpty() ? 0 : Long.parseLong(first);
            }
            if (from > 0 && from < data.length) {
                c.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                c.send(206, "application/zip", java.util.Arrays.copyOfRange(data, (int) from, data.length));
            } else {
                c.send(200, "application/zip", data);
            }
        } else {
            return false;
        }
        return true;
    }

    private void descriptor(Call c, String fromVersion) throws IOException {
        String version = version();
        Map<String, Object> desc = Json.obj("@type", "tw.com.velrenia.data.IMapUpdateDescData", "ver", version);
        List<Object> items = new ArrayList<Object>();
        if (fromVersion.equals(version)) {
            desc.put("totalSizeRequired", 0);
            desc.put("notAvailableCause", 2);   // ServiceStatus.ALREADY_UP_TO_DATE
        } else {
            byte[] data = zip(version);
            items.add(Json.obj("url", c.base() + "/imap/files/" + version + "/" + mapFolder.getName() + ".zip",
                    "attr", Json.obj("size", data.length)));
            desc.put("totalSizeRequired", data.length + unpackedSize);
            desc.put("notAvailableCause", 0);
        }
        desc.put("items", items);
        c.json(200, desc);
    }
}
