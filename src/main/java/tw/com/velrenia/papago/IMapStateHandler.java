package tw.com.velrenia.papago;

/**
 * Body of INIT_REQ: whether the navi map folder was found (and the native library loaded) and the
 * root path the map data lives in or is to be downloaded to.
 */
public class IMapStateHandler extends Indication {

	public boolean jniLoaded;
	public String rootPath;

	public IMapStateHandler(boolean jniLoaded, String rootPath) {
		this.jniLoaded = jniLoaded;
		this.rootPath = rootPath;
	}

	@Override
	public String toString() {
		return "[InitReq] jniLoaded = " + jniLoaded + ", rootPath = " + rootPath;
	}

}
