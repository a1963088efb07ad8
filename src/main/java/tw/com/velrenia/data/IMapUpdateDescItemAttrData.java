package tw.com.velrenia.data;

/**
 * Attributes of one update file: its size in bytes, which a finished download must match.
 */
public class IMapUpdateDescItemAttrData extends BaseDataModel {
	public long size;
}
