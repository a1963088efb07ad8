package tw.com.velrenia.data;

/**
 * One file of a map update: where to download it and its attributes.
 */
public class IMapUpdateDescItemData extends BaseDataModel {
	public String url;
	public IMapUpdateDescItemAttrData attr;
}
