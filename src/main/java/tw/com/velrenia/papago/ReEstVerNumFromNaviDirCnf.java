/*
 * An Indication carrying one version-number string; toString() prints the class tag and the value,
 * e.g. "[ReEstVerNumFromNaviDirCnf] verNumFromNaviDir = 5", or "= null" when built with null.
 */
package tw.com.velrenia.papago;

public class ReEstVerNumFromNaviDirCnf extends Indication {

    // ---- Variables ---- //
    public String verNumFromNaviDir;

    // ---- Constructor ---- //

    public ReEstVerNumFromNaviDirCnf(String _verNumFromNaviDir) {
        verNumFromNaviDir = _verNumFromNaviDir;
        return;
    }

    // ---- Override ---- //

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        // ---- summary ---- //

        sb.append("[ReEstVerNumFromNaviDirCnf] ");
        sb.append("verNumFromNaviDir = " + verNumFromNaviDir);

        return sb.toString();
    }

}
