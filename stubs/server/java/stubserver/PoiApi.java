/*
 * Part of the replacement server (stubs/server). The personal POIs that the companion app's POI
 * sync keeps on the GoLife server, per account: the account's list (GET ipoi/pois), create (POST
 * ipoi/pois), change (PUT ipoi/pois/<id>) and remove (DELETE ipoi/pois/<id>), and the POIs' photos
 * (PUT and GET ipoi/photos/<id>/<name>); a photo put is listed by its path in its POI's "photos".
 * Everything is kept in memory.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PoiApi {

    /** The fields of a POI that its owner sets. */
    static final String[] FIELDS = { "name", "address", "tel", "description", "visibility", "category", "x", "y", "photos" };

    private final TrafficApi traffic;
    private final Map<String, Map<String, Object>> pois = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> owners = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
    private long nextId = 1;

    PoiApi(TrafficApi traffic) {
        this.traffic = traffic;
    }

    /** The caller's POI with this id. */
    private Map<String, Object> own(TrafficApi.User self, String id) {
        if (!self.gid.equals(owners.get(id))) {
            throw new Call.Status(404, "no POI " + id);
        }
        return pois.get(id);
    }

    private static Map<String, Object> change(Map<String, Object> poi, Map<String, Object> body) {
        for (String field : FIELDS) {
            if (body.containsKey(field)) {
                poi.put(field, body.get(field));
            }
        }
        return poi;
    }

    boolean handle(Call c) throws IOException {
        if (!c.seg(0).equals("ipoi")) {
            return false;
        }
        synchronized (traffic) {
            if (c.is("ipoi", "photos", "*", "*") && c.method.equals("GET")) {
                byte[] photo = photos.get(c.seg(2) + "/" + c.seg(3));
                if (photo == null) {
                    throw new Call.Status(404, "no photo " + c.seg(2) + "/" + c.seg(3));
                }
                c.send(200, "image/jpeg", photo);
                return true;
            }
            TrafficApi.User self = traffic.caller(c);
            if (c.is("ipoi", "pois") && c.method.equals("GET")) {
                List<Object> list = new ArrayList<Object>();
                for (Map.Entry<String, Map<String, Object>> poi : pois.entrySet()) {
                    if (self.gid.equals(owners.get(poi.getKey()))) {
                        list.add(poi.getValue());
                    }
                }
                c.json(200, Json.obj("pois", list));
            } else if (c.is("ipoi", "pois") && c.method.equals("POST")) {
                String id = String.valueOf(nextId++);
                Map<String, Object> poi = Json.obj("id", id, "photos", new ArrayList<Object>());
                pois.put(id, poi);
                owners.put(id, self.gid);
                c.json(200, change(poi, c.json()));
            } else if (c.is("ipoi", "pois", "*") && c.method.equals("PUT")) {
                c.json(200, change(own(self, c.seg(2)), c.json()));
            } else if (c.is("ipoi", "pois", "*") && c.method.equals("DELETE")) {
                own(self, c.seg(2));
                pois.remove(c.seg(2));
                owners.remove(c.seg(2));
                for (Iterator<String> key = photos.keySet().iterator(); key.hasNext();) {
                    if (key.next().startsWith(c.seg(2) + "/")) {
                        key.remove();
                    }
                }
                c.json(200, Json.obj("id", c.seg(2)));
            } else if (c.is("ipoi", "photos", "*", "*") && c.method.equals("PUT")) {
                @SuppressWarnings("unchecked")
                List<Object> listed = (List<Object>) own(self, c.seg(2)).get("photos");
                String path = "/ipoi/photos/" + c.seg(2) + "/" + c.seg(3);
                photos.put(c.seg(2) + "/" + c.seg(3), c.body());
                if (!listed.contains(path)) {
                    listed.add(path);
                }
                c.json(200, Json.obj("path", path));
            } else {
                return false;
            }
        }
        return true;
    }
}
