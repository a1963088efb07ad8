package tw.com.velrenia.data;

/**
 * The map-update descriptor: the version it brings, the files to download, the space they need
 * and, when there is nothing to download, the cause (a ServiceStatus ordinal).
 */
public class IMapUpdateDescData extends BaseDataModel {
	public String ver;
	public IMapUpdateDescItemData[] items;
	public long totalSizeRequired;
	public int notAvailableCause;
}
