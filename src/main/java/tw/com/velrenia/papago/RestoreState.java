package tw.com.velrenia.papago;

/**
 * What IMap found left over in its database at start: nothing, an initial download or an update
 * download to resume, or a downloaded update waiting to be upgraded. The names match DownloadType.
 */
public enum RestoreState {
	NONE, INITIALDOWNLOAD, UPDATE, UPDATE_UPGRADE
}
