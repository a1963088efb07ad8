/*
 * Mutable holder for one position report, where hasFix is derived from quality and reset restores
 * every field to its declared default.
 */
package tw.com.velrenia.papago;

class PositionInfo {
    public long time = 0L; // UTC, milliseconds since 1970
    public float latitude = 0F;
    public float longitude = 0F;
    public boolean hasFix = false;
    public int quality = 0;
    public float angle = 0F;
    public float altitude = 0F;
    public float speed = 0F;
    public float accuracy = 0F;
    public boolean locate = false;

    /**
     * hasFix does not follow quality by itself, so call this after setting quality; a quality of 0
     * or below means no fix.
     */
    public void updateFixFlag() {
        hasFix = quality > 0;
    }

    /**
     * accuracy and hasFix are left out of the text.
     */
    public String describe() {
        return String.format(
                "POSITION: latitude: %f, longitude: %f, time: %d, quality: %d, angle: %f, altitude: %f, speed: %f, Locate: %s",
                latitude, longitude, time, quality, angle, altitude, speed, String.valueOf(locate));
    }

    public void reset() {
        this.time = 0L;
        this.latitude = 0F;
        this.longitude = 0F;
        this.hasFix = false;
        this.quality = 0;
        this.angle = 0F;
        this.altitude = 0F;
        this.speed = 0F;
        this.accuracy = 0F;
        this.locate = false;
    }
}
