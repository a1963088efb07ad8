/*
 * Imports POIs in the background from the binary file Save/PPGPOIX7.DAT under the SD card path. It
 * reads the whole file and decodes fixed-size records into ProfilePoiGpsDataData objects, each
 * with the visibility given to the constructor. It renames the file to PPGPOIX7_MyPOI.DAT whether
 * or not decoding succeeded. It then adds each decoded POI through the controller, posts
 * ImportDoneRunnable to the UI thread and hides the progress dialog. If the file does not exist,
 * nothing is done.
 */
package tw.com.velrenia.nativeui.ipoi;

import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import tw.com.velrenia.geo.CoordinateConverter;
import tw.com.velrenia.ipoi.ProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;

class PoiImportRunnable implements Runnable {
    final BasePPGiPOIList list;
    private final int visibility;

    PoiImportRunnable(BasePPGiPOIList list, int i) {
        this.list = list;
        this.visibility = i;
    }

    @Override
    public void run() {
        // Read offset into the file bytes, starting at the 4-byte value at 3232; after that value,
        // records begin at offset 3236.
        int pos = 3232;
        ArrayList<ProfilePoiGpsDataData> pois = new ArrayList();
        File fFile = new File(Papago.sdCardPath + "/Save/PPGPOIX7.DAT");
        pois.clear();
        if (fFile.exists()) {
            // The whole file is loaded into one array before any decoding.
            byte[] obytes = new byte[((int) fFile.length())];
            try {
                DataInputStream dis = new DataInputStream(new FileInputStream(fFile));
                dis.readFully(obytes);
                dis.close();
                // Each 4-byte integer goes through the list's reverseBytes before ByteBuffer reads
                // it, and ByteBuffer reads big-endian by default.
                byte[] size = Arrays.copyOfRange(obytes, pos, pos + 4);
                pos += 4;
                this.list.reverseBytes(size);
                ByteBuffer.wrap(size);
                // 564-byte records follow the 3232-byte header
                int poiCount = (obytes.length - 3232) / 564;
                // Each 564-byte record holds x and y ints, then name 128 bytes, tel 32, address
                // 128 and description 128, each read by readUtf16String with half its byte length.
                // A skipped 128-byte block follows, then a 12-byte tail whose first byte is the
                // category.
                for (int i = 0; i < poiCount; i++) {
                    try {
                        ProfilePoiGpsDataData onePoi = new ProfilePoiGpsDataData();
                        byte[] dbyte = Arrays.copyOfRange(obytes, pos, pos + 4);
                        pos += 4;
                        this.list.reverseBytes(dbyte);
                        Integer x = Integer.valueOf(ByteBuffer.wrap(dbyte).getInt());
                        byte[] btmpcoordx = Arrays.copyOfRange(obytes, pos, pos + 4);
                        pos += 4;
                        this.list.reverseBytes(btmpcoordx);
                        Integer y = Integer.valueOf(ByteBuffer.wrap(btmpcoordx).getInt());
                        // The raw x and y integers become a pair of GPS strings, stored as the
                        // POI's x and y.
                        String[] coordinate = CoordinateConverter.toGpsStrings(x.intValue(), y.intValue());
                        onePoi.gpsDataData.x = coordinate[0];
                        onePoi.gpsDataData.y = coordinate[1];
                        onePoi.name = this.list.readUtf16String(Arrays.copyOfRange(obytes, pos, pos + 128), 64);
                        pos += 128;
                        onePoi.tel = this.list.readUtf16String(Arrays.copyOfRange(obytes, pos, pos + 32), 16);
                        pos += 32;
                        onePoi.address = this.list.readUtf16String(Arrays.copyOfRange(obytes, pos, pos + 128), 64);
                        pos += 128;
                        onePoi.description = this.list.readUtf16String(Arrays.copyOfRange(obytes, pos, pos + 128), 64);
                        pos += 128 + 128;
                        Byte bCateid = Byte.valueOf(Arrays.copyOfRange(obytes, pos, pos + 1)[0]);
                        // Byte.intValue sign-extends, so a stored byte above 127 reaches
                        // ConvertGoLifeCategory as a negative number.
                        onePoi.category.id = ipoiController.ConvertGoLifeCategory(bCateid.intValue(), false);
                        onePoi.visibility = this.visibility;
                        pois.add(onePoi);
                        pos += 12;
                        // Stops when the next full record would run past the end of the file. For
                        // example, a 4360-byte file gives poiCount 2, but after the first record
                        // pos is 3800 and 3800+564 exceeds 4360, so only one record is read.
                        if (((long) (564 + pos)) > fFile.length()) {
                            break;
                        }
                    } catch (Exception e) {
                        // A failing record only toasts the current offset; the loop goes on to the
                        // next index from wherever pos stopped.
                        this.list.showToast("Length Error = " + String.valueOf(pos));
                    }
                }
            } catch (Exception e2) {
                // A read failure toasts the failure string, and any POIs decoded before it are
                // still added below.
                this.list.showToast(this.list.getString(R.string.ids_ipoi_InputMyPOIFailed));
            } finally {
                // Once the rename succeeds, the original path no longer exists, so a later run
                // finds nothing to import.
                if (fFile.exists()) {
                    fFile.renameTo(new File(Papago.sdCardPath + "/Save/PPGPOIX7_MyPOI.DAT"));
                }
            }
            for (int i = 0; i < pois.size(); i++) {
                ipoiController.AddPOI(pois.get(i), 1, null, this.list);
            }
            // Adding runs on this thread; only the toast and the reload are posted to the UI
            // thread.
            this.list.runOnUiThread(new ImportDoneRunnable(this));
            this.list.showProgressDialog(false, null);
        }
    }
}
