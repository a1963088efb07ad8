/*
 * Orders POI GPS entries by their Dist field, smallest first.
 */
package tw.com.velrenia.nativeui.ipoi;

import java.util.Comparator;

import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;

class DistanceComparator implements Comparator {
    final BasePPGiPOIList list;

    DistanceComparator(BasePPGiPOIList list) {
        this.list = list;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareDistance((LocalProfilePoiGpsDataData) object1, (LocalProfilePoiGpsDataData) object2);
    }

    public int compareDistance(LocalProfilePoiGpsDataData poi1, LocalProfilePoiGpsDataData poi2) {
        // The sign of the difference decides the order: Dist 300 against 120 returns 180, so the
        // second entry sorts first.
        return poi1.Dist - poi2.Dist;
    }
}
