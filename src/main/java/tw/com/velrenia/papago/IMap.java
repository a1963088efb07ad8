/*
 * Downloads map packages listed in a server update descriptor into a workspace folder, unpacks
 * them under the navi map directory and keeps every step in the SQLite tables Kvp and
 * IMapUpdateTrxSeq so that a transaction broken off by a restart can be found and resumed.
 * Requests arrive as Messages on the given looper, and handleMessage passes each one to the
 * current IMapState, which calls the IMap helpers and moves on through transitionTo. Downloader
 * and ChunkDownloader report through update() on their own threads: progress goes straight to the
 * callback handler, and a finished item is posted back as ITEM_DOWNLOADED_IND so that it is
 * handled on the IMap thread. INIT_REQ has to come first, because it sets naviMapPath and
 * jsonMapper, which most of the other methods read. Results and indications go to the Papago
 * object's IMap handler as *_CNF and *_IND messages.
 */
package tw.com.velrenia.papago;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import json.codec.core.JsonMapper;

import com.account.contract.AppUris;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

import tw.com.velrenia.FeatureFlags.ChunkDownloader;
import tw.com.velrenia.util.Logger;
import tw.com.velrenia.data.IMapUpdateDescData;
import tw.com.velrenia.data.IMapUpdateDescItemAttrData;
import tw.com.velrenia.data.IMapUpdateDescItemData;
import tw.com.velrenia.data.PpgmAccountInfoData;
import tw.com.velrenia.net.DownloadState;
import tw.com.velrenia.net.Downloader;
import tw.com.velrenia.net.RestClient;
import tw.com.velrenia.storage.FileUtils;

/**
 * As a Handler, it takes requests one at a time on the looper it was built with. As an Observer,
 * it is told of downloader events on whatever thread the downloader uses.
 */
public class IMap extends Handler implements Observer {
	private final AccountManager accountManager;
	private final PpgmAccountInfoData accountInfo;
	private final Papago papago;
	private final Handler callbackHandler;
	/**
	 * Holds the Kvp key/value table, the IMapUpdateTrxSeq table with one row per item of a
	 * transaction, and the Journal table.
	 */
	SQLiteDatabase database;
	JsonMapper jsonMapper;
	/**
	 * Stays null until a login sets it. Every descriptor request and item download sends it as the
	 * Cookie header, and loginWithAccount skips the login while it is non-null.
	 */
	String cookie = null;
	/**
	 * Static, so it is shared by all instances. prepareDownloadDir or resumeWorkspace sets it;
	 * abandonCurrentWorkspace deletes the folder and sets it back to null.
	 */
	static String workspacePath = null;
	/**
	 * Set from request.rootPath in NULL.handleInit. Packages are unpacked here, and its parent
	 * folder must exist and be writable.
	 */
	File naviMapPath;
	/**
	 * Descriptor kept from onCheckUpdate. For a task other than IMAP_DOWNLOAD,
	 * beginInitialDownload reuses it instead of fetching a new one. It is cleared on commit,
	 * abort, failure and upgrade.
	 */
	IMapUpdateDescData updateDesc = null;
	HostnameVerifier hostnameVerifier;
	TrustManager trustManager;
	/**
	 * Cached copy of the Kvp "currVer" value, refreshed through queryCurrentVersion after every
	 * change.
	 */
	String currentVersion = null;
	/**
	 * A value of -1 means there is no open transaction. Otherwise it holds the millisecond clock
	 * value taken when the transaction began, used both as the trxID column and as the prefix of
	 * its Kvp keys.
	 */
	long trxId = -1;
    long lastTrxId = -1;
	/**
	 * Mirrors opType while the state is PENDING; it is NULL in every other state.
	 */
	ImapTaskType pendingOpType = ImapTaskType.NULL;
	/**
	 * The one item download now running. It is null between items, so a late report from an older
	 * Downloader no longer matches it.
	 */
	Downloader downloader = null;
	NetworkType allowedNetworkType = NetworkType.NULL;
	ImapTaskType opType = ImapTaskType.NULL;
	/**
	 * Bytes of items already finished in this run. It is the offset added to the running item's
	 * count in PROGRESS_IND, and it is reset to 0 before unpacking starts.
	 */
	long bytesDownloaded = 0;
	private long upgradeProgressTotal = 0;
	private static String workspaceName;
	/**
	 * 1 * 1024 * 1024 = 1,048,576 bytes, handed both to each Downloader and to each
	 * ChunkDownloader.
	 */
	long chunkSize = 1 * 1024 * 1024;
	int retryCount = 0;
	static long bandwidthLimit = -1;
    private IMapState	state;
    /**
     * These four are static and are overwritten by each constructor call, so the last IMap built
     * sets them for every instance.
     */
    private static String projectId;
	private static String regionId;
	private static String modelId;
	private static int apiVersion;
	/**
	 * Set once a URL replacement has been applied. After that, isDownloadValid accepts any
	 * existing file without comparing its size.
	 */
	private boolean		urlReplaced = false;

	static {
		// Runs once when the class loads, before this class opens any connection, so java.net
		// resolves hosts to IPv4 addresses first.
		System.setProperty("java.net.preferIPv4Stack" , "true");
        System.setProperty("java.net.preferIPv6Addresses" , "false");
	}

	public IMap(Looper looper,
				Papago papago,
				SQLiteDatabase database,
				String projectId,
				String modelId,
				String regionId,
				int apiVersion,
				PpgmAccountInfoData accountInfo,
				AccountManager accountManager) {
    	// Binds the handler to the looper, so handleMessage and every state method run on that
    	// looper's thread.
    	super(looper);
        this.papago = papago;
        // Every reply and indication goes to this handler, not back through IMap.
        callbackHandler = this.papago.getImapHandler();
        this.database = database;
        IMap.projectId = projectId;
        IMap.modelId = modelId;
        IMap.regionId = regionId;
        IMap.apiVersion = apiVersion;
		this.accountInfo = accountInfo;
		this.accountManager = accountManager;

        // Only INIT_REQ is handled in NULL; every other request is logged and dropped until
        // handleInit has succeeded.
        state = IMapState.NULL;
    }

    /**
     * Cancels only the running item. State, trxId and the database rows stay as they are.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

	/**
	 * messageType is an ImapMessageType ordinal; the request is queued behind any earlier ones.
	 */
	public void postRequest(int messageType) {
		sendEmptyMessage(messageType);
	}

	public void postRequestWithBody(int messageType, Object body) {
		Message message = obtainMessage(messageType, body);
		sendMessage(message);
	}

	@Override
	public void handleMessage(Message message) {
		// Each request is matched by its ImapMessageType ordinal, so senders must use ordinal() as
		// well. An unknown value reaches the final assert, and with assertions off it is dropped
		// silently.
		Logger.log("IMap::handleMessage", "Received - state = " + state.name() + ", message = " + ImapMessageType.nameOf(message.what));
		if (message.obj != null) {
			Logger.log("IMap::handleMessage", "         - message body = " + message.obj);
		}

		// Answered directly, whatever the current state.
		if (message.what == ImapMessageType.HELLO_REQ.ordinal()) {
			sendEmptyToHandler(ImapMessageType.WORLD_CNF.ordinal());
		} else if (message.what == ImapMessageType.INIT_REQ.ordinal()) {
			// The asserts are checked only when assertions are enabled. Without them, a body of
			// the wrong type fails at the cast with a ClassCastException.
			assert message.obj != null;
			assert message.obj instanceof IMapStateHandler;
			state.handleInit(this, (IMapStateHandler) message.obj);
		} else if (message.what == ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal()) {
			assert message.obj != null;
			assert message.obj instanceof DownloadRequest;
			state.beginInitialDownload(this, (DownloadRequest) message.obj);
		} else if (message.what == ImapMessageType.WIFI_CONN_IND.ordinal()) {
			state.onWifiConnected(this);
		} else if (message.what == ImapMessageType.WIFI_DISCONN_IND.ordinal()) {
			state.onWifiDisconnected(this);
		} else if (message.what == ImapMessageType.MOBILE_CONN_IND.ordinal()) {
			state.onMobileConnected(this);
		} else if (message.what == ImapMessageType.MOBILE_DISCONN_IND.ordinal()) {
			state.onMobileDisconnected(this);
		} else if (message.what == ImapMessageType.ABORT_REQ.ordinal()) {
			state.onAbort(this);
		} else if (message.what == ImapMessageType.ITEM_DOWNLOADED_IND.ordinal()) {
			assert message.obj != null;
			assert message.obj instanceof ItemDownloadedIndication;
			state.onItemDownloaded(this, (ItemDownloadedIndication) message.obj);
		} else if (message.what == ImapMessageType.PAUSE_REQ.ordinal()) {
			state.onPause(this);
		} else if (message.what == ImapMessageType.RESUME_REQ.ordinal()) {
			state.onResume(this);
		} else if (message.what == ImapMessageType.CHECK_UPDATE_REQ.ordinal()) {
			state.onCheckUpdate(this);
		} else if (message.what == ImapMessageType.UPGRADE_REQ.ordinal()) {
			state.onUpgrade(this);
		} else if (message.what == ImapMessageType.RE_EST_IMAP_VER_NUM_FROM_NAVI_DIR_REQ.ordinal()) {
			assert message.obj != null;
			assert message.obj instanceof ReEstVerNumFromNaviDirReq;
			state.onReEstVerNumFromNaviDir(this, (ReEstVerNumFromNaviDirReq) message.obj);
		} else {
			assert false;
		}
	}

	/**
	 * The old state's onExit runs before the switch and the new state's onEnter after it. For
	 * example, leaving DOWNLOADING cancels the downloader, and entering PENDING records
	 * pendingOpType. A move to the same state runs both hooks as well.
	 */
	private void transitionTo(IMapState	next) {
		Logger.log("IMap", "Transitting to " + next.name() + ", from = " + state.name());
		
		state.onExit(this);
		
		state = next;
		
		state.onEnter(this);
	}
	
	final IMapState getState() {
		return state;
	}

	/**
	 * The time is stored in milliseconds. The same text also goes to the log.
	 */
	private void writeJournal(String message) {
		ContentValues values = new ContentValues();
		values.put("time", System.currentTimeMillis());
		values.put("message", message);
		database.insert("Journal", null, values);
		Logger.log("Journal", message);
	}

	/**
	 * Works out at init what can be resumed, from the currVer row of Kvp and the transaction rows
	 * that are neither completed nor aborted. forUpdate comes from request.jniLoaded. It may set
	 * trxId and workspacePath, and it always refreshes currentVersion before returning NONE,
	 * INITIALDOWNLOAD, UPDATE or UPDATE_UPGRADE.
	 */
	private RestoreState restoreState(boolean forUpdate) throws DownloadException {
		Cursor cursor;
		String currVer;

		RestoreState	restoreState = RestoreState.NONE;

		cursor = database.query("Kvp", new String[] { "value" }, "key = ?", new String[] { "currVer" }, null, null, null);
		// No currVer row means a first run: initVersionRecords inserts currVer "0" plus a
		// placeholder naviMapPath row.
		if (cursor.moveToFirst() == false) {
			// no version record yet

			cursor.close();
			initVersionRecords();
			// Without forUpdate, "0" is kept, so an initial download is expected. With it, the
			// version is overwritten with the reset value and the downloads folder is emptied.
			if (forUpdate == false) {
				Logger.log("IMap", "Expecting iMapInitialDownload");
			} else {
				resetVersionRecords();
				garbageCollectDownloads();
			}
			
		} else {
			int count = cursor.getCount();
			
			if (count == 1) {

				if (forUpdate == false) {
					currVer = cursor.getString(0);
					// A null or "0" version means no initial download has been committed yet, so
					// the method looks for an open transaction to resume.
					if (currVer == null || currVer.compareTo("0") == 0) {
						// case: "currVer" has NOT been updated
						cursor.close();

						Cursor cursor2 = queryUncompletedTrx();
						if (cursor2.moveToFirst() == false) {
							Logger.log("IMap", "Expecting iMapInitialDownload");
						} else {
							// Column 1 is trxID, because queryUncompletedTrx returns all columns
							// in the order the table was created in resetTables.
							trxId = cursor2.getLong(1);
							try {
								// Asks for 0 bytes, so the call mostly re-reads the stored
								// workspace path and checks that the folder still exists.
								resumeWorkspace(0, trxId);
								writeJournal("Expecting iMapInitialDownload to be resumed");
								restoreState = RestoreState.INITIALDOWNLOAD;
							} catch (ImapException e) {
								writeJournal("Abandon iMapUpdate since workspace not found - _WORKSPACE_PATH = " + workspacePath);
								workspacePath = null;
								abandonCurrentWorkspace();
								writeJournal("Expecting iMapInitialDownload to be started over again");
								restoreState = RestoreState.NONE;
							} catch (VersionRangeException e) {
								// insufficient storage space
								writeJournal("InsufficientStorageSpaceException - Expecting iMapInitialDownload paused naturally later");
								// A lack of space still counts as resumable; the space check runs
								// again when the download goes on.
								restoreState = RestoreState.INITIALDOWNLOAD;
							}
						}
						cursor2.close();

					} else {
						// case: "currVer" HAS been updated
						cursor.close();
						// A real version without forUpdate resumes nothing, and restoreState stays
						// NONE.
						writeJournal("Expecting re-initiate of iMapInitialDownload - <NaviDir> not found but database is of certain version");
					}

				} else {
					currVer = cursor.getString(0);
					if (currVer != null && currVer.compareTo("0") != 0) {
						cursor.close();
						boolean activeUpgradeFound = false;
						Cursor c = queryUncompletedTrx();
						// Column 8 is localExtractedPath. An open transaction with any row not yet
						// unpacked is resumed as an update.
						if (c.moveToFirst()) {
							trxId = c.getLong(1);
							// look for an item not yet extracted (localExtractedPath is null)
							do {
								if (c.isNull(8)) {
									activeUpgradeFound = true;
									break;
								}
							} while (c.moveToNext());
							c.close();

							if (activeUpgradeFound) {
								try {
									resumeWorkspace(0, trxId);
									writeJournal("Expecting iMapUpdate to be resumed");
									restoreState = RestoreState.UPDATE;
								} catch (ImapException e) {
									writeJournal("Abandon iMapUpdate since workspace not found - _WORKSPACE_PATH = " + workspacePath);
									workspacePath = null;
									abandonCurrentWorkspace();
									writeJournal("Expecting iMapUpdate to be started over again");
									restoreState = RestoreState.NONE;
								} catch (VersionRangeException e) {
									// insufficient storage space
									writeJournal("InsufficientStorageSpaceException - Expecting iMapUpdate paused naturally later");
									restoreState = RestoreState.UPDATE;
								}
							} else {
								writeJournal("[FATAL] Not possible!!! -- Some transactions still on-going (i.e., not completed / aborted) but none remains to be committed!?!?");
								assert false;
							}
						} else {
							c.close();
							// With no open transaction, a leftover iMapUpdateUpgradeFlag row means
							// that unpacked files are still waiting for onUpgrade. Without that
							// row, the downloads folder is emptied.
							c = database.query("Kvp", new String[] { "value" }, "key = ?", new String[] { "iMapUpdateUpgradeFlag" }, null, null, null);
							if (c.moveToNext()) {
								restoreState = RestoreState.UPDATE_UPGRADE;
							} else {
								garbageCollectDownloads();
							}
							c.close();
						}
					} else {
						// forUpdate with no real version: any open transaction is abandoned, and
						// the version is reset.
						cursor.close();
						Cursor c = queryUncompletedTrx();
						if (c.moveToFirst()) {
							trxId = c.getLong(1);
							try {
								// Called only so that workspacePath points at the transaction's
								// folder before abandonCurrentWorkspace deletes it.
								resumeWorkspace(0, trxId);
							} catch (ImapException e) {
								workspacePath = null;
							} catch (VersionRangeException e) {
								// the workspace is abandoned below anyway
							}
							writeJournal("Abandon iMapDownload since <NaviDir> found but current version is null - _currTrxID = " + trxId);
							abandonCurrentWorkspace();
						}
						c.close();
						resetVersionRecords();
						garbageCollectDownloads();
					}
				}

			} else if (count > 1) {
				cursor.close();
				
				writeJournal("[FATAL] row count > 1");
				resetTables();
				initVersionRecords();
				if (forUpdate == false) {
					Logger.log("IMap", "Expecting iMapInitialDownload");
				} else {
					resetVersionRecords();
				}
				
			}
		}

		currentVersion = queryCurrentVersion();
		
		return restoreState;
	}

	/**
	 * Both rows go in within one transaction. updateVersion and commitTrx later rely on them,
	 * since an update touching no row throws.
	 */
	private void initVersionRecords() throws DownloadException {
		ContentValues values = new ContentValues();
		database.beginTransaction();

		values.put("key", "currVer");
		values.put("value", "0");
		if (database.insert("Kvp", null, values) == -1) {
			throw new DownloadException("Insertion failed - version = 0");
		}
		values.clear();

		values.put("key", "naviMapPath");
		// Placeholder value, kept until updateVersion or commitTrx writes the real absolute path.
		values.put("value", "WHERE");
		if (database.insert("Kvp", null, values) == -1) {
			throw new DownloadException("Insertion failed - naviMapPath = WHERE");
		}
		values.clear();

		database.setTransactionSuccessful();
		database.endTransaction();
		
		writeJournal("Version number initialized");
	}
	
	private void resetVersionRecords() throws DownloadException {
		// Writes this fixed value as currVer in place of a real version.
		updateVersion("nlnn");
	}
	
	/**
	 * Writes currVer and naviMapPath together in one transaction. Both rows must already exist,
	 * because an update count below 1 throws, and naviMapPath must be set, so handleInit has to
	 * have run.
	 */
	private void updateVersion(String version) throws DownloadException {
		assert version != null && version.length() > 0;
		
		ContentValues values = new ContentValues();
		database.beginTransaction();
		
		values.put("value", version);
		if (database.update("Kvp", values, "key = ?", new String[] { "currVer" }) < 1) {
			throw new DownloadException("Update failed - kvp.key = currVer, kvp.value = nlnn");
		}
		values.clear();

		values.put("value", naviMapPath.getAbsolutePath());
		if (database.update("Kvp", values, "key = ?", new String[] { "naviMapPath" }) < 1) {
			throw new DownloadException("Update failed - kvp.key = naviMapPath, kvp.value = " + naviMapPath.getAbsolutePath());
		}
		values.clear();

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * The old tables are kept under a millisecond suffix, as in Kvp_<millis>; the Journal table is
	 * left alone. The new tables are empty, so the caller must run initVersionRecords again.
	 */
	final void resetTables() {
		database.beginTransaction();

		long timestamp = System.currentTimeMillis();
		database.execSQL("ALTER TABLE Kvp RENAME TO Kvp_" + timestamp);
		database.execSQL("ALTER TABLE IMapUpdateTrxSeq RENAME TO IMapUpdateTrxSeq_" + timestamp);

		database.execSQL("CREATE TABLE Kvp ("
					+ "id INTEGER, "
					+ "key TEXT NOT NULL, "
					+ "value TEXT, "
					+ "PRIMARY KEY(id ASC), "
					+ "UNIQUE(id, key)"
				+ ");");

		// UNIQUE(trxID, trxSeqID) makes a second row with the same sequence number in one
		// transaction fail to insert, and insertUpdateDesc then throws.
		database.execSQL("CREATE TABLE IMapUpdateTrxSeq ("
					+ "id INTEGER, "
					+ "trxID INTEGER, "
					+ "trxSeqID INTEGER, "
					+ "url TEXT, "
					+ "attr TEXT, "
					+ "startTimestamp TEXT, "
					+ "downloadID INTEGER, "
					+ "localPath TEXT, "
					+ "localExtractedPath TEXT, "
					+ "completeTimestamp TEXT, "
					+ "abortTimestamp TEXT, "
					+ "PRIMARY KEY(id ASC), "
					+ "UNIQUE(trxID, trxSeqID)"
				+ ");");

		database.setTransactionSuccessful();
		database.endTransaction();

		Logger.log("IMap", "[FATAL] tables are re-initialized");
	}

	/**
	 * Deletes each entry in the DIRECTORY_DOWNLOADS subfolder of naviMapPath, where the
	 * papago_tmp_<trxId> workspaces live. An entry that cannot be deleted is journaled, and the
	 * loop goes on.
	 */
	private void garbageCollectDownloads() {
		String naviMapFullPath =  naviMapPath.getAbsolutePath();
		File dir = new File(naviMapFullPath + File.separator + Environment.DIRECTORY_DOWNLOADS);
		if (dir.exists() == false) {
			return;
		}
		File file;
		for (String path : dir.list()) {
			file = new File(dir, path);
			if (FileUtils.deleteRecursively(file) == false) {
				writeJournal("Garbage collect - cannot delete = " + path);
			}
		}
	}

	/**
	 * Selects rows that are neither committed nor aborted, with all columns, ordered by id. The
	 * caller must close the cursor.
	 */
	final Cursor queryUncompletedTrx() {
		return database.query("IMapUpdateTrxSeq", null, "completeTimestamp IS NULL AND abortTimestamp IS NULL", null, null, null, "id, trxID, trxSeqID");
	}
	
	/**
	 * The file must exist and match the descriptor size exactly. For example, with attributes.size
	 * 5,242,880, a file of 5,242,879 bytes is invalid.
	 */
	private boolean isDownloadValid(String downloadFilePath,
			IMapUpdateDescItemAttrData attributes) {
		long fileSize;
		File file = new File(downloadFilePath);
		if (file.exists() == false) {
			return false;
		} else if (urlReplaced == true) {
			// with a replaced URL the file size is not checked
			return true;
		}
		fileSize = file.length();
		return (fileSize == attributes.size);
	}

	/**
	 * Renames each child of the unpacked top folder into that folder's parent; for example,
	 * <dest>/maps/a.dat becomes <dest>/a.dat. The emptied top folder is left in place.
	 */
	private void moveChildFilesUp(String extractedFileDirPath) {
		File extractedFileDir = new File(extractedFileDirPath);
		assert extractedFileDir.exists();
		if (extractedFileDir.isDirectory()) {
			File oldFile;
			File newFile;
			
			// This local workspacePath is the parent of the unpacked folder, not the static field.
			String workspacePath = extractedFileDir.getParentFile().getAbsolutePath();
			for (File child : extractedFileDir.listFiles()) {
				oldFile = child;
				String newfilePath = workspacePath + Papago.fileSeparator + child.getName();
				newFile = new File(newfilePath);
				boolean result = oldFile.renameTo(newFile);
				Logger.log("IMap", "result = " + result + ", newFileOfSubDirPath = " + newfilePath);
				assert result == true;
			}
		} else {
			assert false;
		}
	}

	/**
	 * Deletes the workspace folder, stamps abortTimestamp on every row of trxId and sets trxId
	 * back to -1. With trxId already -1, no row is touched.
	 */
	public void abandonCurrentWorkspace() {
		try {
			if (workspacePath != null) {
				File workspaceFile = new File(workspacePath);
				if (workspaceFile.exists() == true) {
					FileUtils.deleteRecursively(workspaceFile);
				}
			}
		} catch (Exception e) {
			// Trouble while deleting is only logged; the rows are still marked aborted.
			Logger.log("IMap::abondanCurrentIMapUpdateTrxSeq", e.toString());
		}
		workspacePath = null;
		
		final long timestamp = System.currentTimeMillis();
		if (trxId != -1) {
			ContentValues values = new ContentValues();
			values.put("abortTimestamp", timestamp);
			database.update("IMapUpdateTrxSeq", values, "trxID = ?", new String[] { String.valueOf(trxId) });
		}
		trxId = -1;
	}

	/**
	 * When one of these throws, handleError turns it into a pend: ImapException gives
	 * MEDIA_NOT_AVAILABLE and NmeaParseException gives INTERNET_NEEDED.
	 */
	final void checkPreconditions() throws ImapException, NmeaParseException {
		// external media must be available
		checkExternalStorage();

		// the parent of the NaviMap dir must be writable
		checkParentWritable();

		// check precondition - connectivity
		checkConnectivity(allowedNetworkType);
	}

	/**
	 * The target stored by insertUpdateDesc under "<trxId>.naviMapDestFullPath" must equal the
	 * current naviMapPath before anything is unpacked. A missing key or a different path throws,
	 * and proceed passes the exception to handleError.
	 */
	private void verifyNaviDestPath(long	trxId) throws DownloadException, EngineException {

        Cursor cursor = database.query("Kvp", new String[] { "value" }, "key = ?", new String[] { trxId + ".naviMapDestFullPath" }, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			throw new EngineException("Key not exist in Kvp -  key = " + trxId + ".naviMapDestFullPath");
		} else {
			String naviMapDestFullPath = cursor.getString(0);
			if (naviMapDestFullPath.compareTo(naviMapPath.getAbsolutePath()) != 0) {
				cursor.close();
				throw new DownloadException("Navi Map Destination fullpath differs - storedNaviMapDestFullPath = " + naviMapDestFullPath + ", _NAVI_MAP_DEST_FULL_PATH = " + naviMapPath);
			}
		}
		cursor.close();
	}

	/**
	 * For each row of the transaction, hands the downloaded file (localPath) and its target folder
	 * to a ChunkDownloader. The contents of the folder it names by getTopDirName are moved up one
	 * level, and the target is recorded in localExtractedPath. After that, the workspace is
	 * deleted and the transaction committed.
	 */
	private void downloadTrxFiles(long	trxId) throws IOException, EngineException {
        Cursor cursor = database.query("IMapUpdateTrxSeq", new String[] { "id", "localPath" }, "trxID = ?", new String[] { String.valueOf(trxId) }, null, null, null);
        
		long iMapTrxSeqId;
		ContentValues values = new ContentValues();

		String currentLocalPath;
		String localExtractPath;
		
		upgradeProgressTotal = 0;
		while (cursor.moveToNext()) {
			iMapTrxSeqId = cursor.getLong(0);
			currentLocalPath = cursor.getString(1);

			if (opType == ImapTaskType.IMAP_DOWNLOAD) {
				// An initial download goes straight into naviMapPath; an update goes into a folder
				// of its own under dirPrefix, which onUpgrade merges later.
				localExtractPath = naviMapPath.getAbsolutePath();
			} else {
				// The substring keeps the leading separator. With a separator of /, the path
				// "/w/papago_tmp_42/maps.zip" gives "/maps".
				String fileName = currentLocalPath.substring(currentLocalPath.lastIndexOf(Papago.fileSeparator), currentLocalPath.lastIndexOf('.'));
				localExtractPath = naviMapPath.getAbsolutePath()
						+ Papago.fileSeparator + ImapUpdateConfig.dirPrefix
						+ Papago.fileSeparator + fileName
						+ ImapUpdateConfig.separator + this.trxId;
			}

			ChunkDownloader downloader = new ChunkDownloader(currentLocalPath, localExtractPath);
			downloader.addObserver(this);
			downloader.setChunkSize(chunkSize);
			String topDirName = downloader.getTopDirName();
			moveChildFilesUp(localExtractPath + Papago.fileSeparator + topDirName);

			// Once every row has localExtractedPath, restoreState no longer sees the transaction
			// as an update to resume.
			values.put("localExtractedPath", localExtractPath);
			if (database.update("IMapUpdateTrxSeq", values, "id = ?", new String[] { String.valueOf(iMapTrxSeqId) }) < 1) {
				throw new EngineException("Update failed - \"iMapUpdateTrxSeq.localExtractedPath\"");
			}
			values.clear();

			// Adding each file's count keeps the progress figure rising across files.
			bytesDownloaded += downloader.getBytesDownloaded();
			if (opType == ImapTaskType.IMAP_UPDATE) {
				upgradeProgressTotal += downloader.getProgressTotal();
			}
		}

        cursor.close();
        
		// Deleted only after every row has been updated. The trxId argument equals this.trxId when
		// this is called from proceed.
		FileUtils.deleteRecursively(new File(workspacePath));

		commitTrx(trxId);
	}

	/**
	 * Reads the descriptor JSON back from "<trxId>.desc" and, in one transaction, stamps
	 * completeTimestamp on every row. An initial download sets currVer here; an update instead
	 * stores iMapUpdateUpgradeFlag and its progress total, so its version changes only in
	 * onUpgrade. Then a successful COMPLETE_IND is sent.
	 */
	private void commitTrx(long	trxId) throws EngineException {

		Cursor cursor;
		IMapUpdateDescData decodedIMapUpdateDescData;

        cursor = database.rawQuery("SELECT * FROM Kvp WHERE key = '" + trxId + ".desc'", null);
		if (cursor.moveToFirst() == true) {
			// Column 2 of SELECT * on Kvp is value, after id and key.
			decodedIMapUpdateDescData = (IMapUpdateDescData) jsonMapper.fromJson(cursor.getString(2));
		} else {
			cursor.close();
			throw new EngineException("Current version not exists");
		}
		cursor.close();
		
		database.beginTransaction();
		
		ContentValues values = new ContentValues();
		values.put("completeTimestamp", System.currentTimeMillis());
		if (database.update("IMapUpdateTrxSeq", values, "trxID = ?", new String[] { String.valueOf(trxId) }) < 1) {
			throw new EngineException("Update failed - \"iMapUpdateTrxSeq.completeTimestamp\"");
		}
		values.clear();

		ContentValues kvp = new ContentValues();
		
		if (opType == ImapTaskType.IMAP_DOWNLOAD) {
			kvp.put("value", decodedIMapUpdateDescData.ver);
			if (database.update("Kvp", kvp, "key = ?", new String[] { "currVer" }) < 1) {
				throw new EngineException("Update failed - kvp.key = currVer, kvp.value = " + decodedIMapUpdateDescData.ver);
			}
			kvp.clear();
		}

		kvp.put("value", naviMapPath.getAbsolutePath());
		if (database.update("Kvp", kvp, "key = ?", new String[] { "naviMapPath" }) < 1) {
			throw new EngineException("Update failed - kvp.key = naviMapPath, kvp.value = " + naviMapPath.getAbsolutePath());
		}
		kvp.clear();

		// Both rows are inserts, so they must not already exist. onUpgrade deletes them after use.
		if (opType == ImapTaskType.IMAP_UPDATE) {
			kvp.put("key", "iMapUpdateUpgradeFlag");
			kvp.put("value", this.trxId);
			if (database.insert("Kvp", null, kvp) == -1) {
				throw new EngineException("Insertion failed - kvp.key = iMapUpdateUpgradeFlag, kvp.value = " + this.trxId);
			}
			kvp.clear();

			kvp.put("key", "iMapUpdateUpgradeProgressTotal");
			kvp.put("value", upgradeProgressTotal);
			if (database.insert("Kvp", null, kvp) == -1) {
				throw new EngineException("Insertion failed - kvp.key = iMapUpdateUpgradeProgressTotal, kvp.value = " + this.trxId);
			}
			kvp.clear();
		}

		database.setTransactionSuccessful();
		database.endTransaction();

		writeJournal("[Committed] " + opType.name() + ", version = " + decodedIMapUpdateDescData.ver);

		currentVersion = queryCurrentVersion();

		CompleteInd completeInd = new CompleteInd(true, currentVersion, null, null);
		sendToHandler(ImapMessageType.COMPLETE_IND.ordinal(), completeInd);
	}

	/**
	 * proceed passes the same row id as rowId and downloadId, so the ITEM_DOWNLOADED_IND id later
	 * finds the row again. The database work sits in a transaction whose finally block ends it, so
	 * a throw before setTransactionSuccessful rolls it back.
	 */
	final void startDownload(long	rowId, String url, long downloadId)
			throws MalformedURLException, EngineException {
        
		database.beginTransaction();

		try {
		// A non-null replacement changes the URL for this item, shows a Toast and turns off the
		// size check in isDownloadValid.
		String replacedUrl = EngineeringModeDialog.getUrlReplacement(url);
		if (replacedUrl != null) {
			Toast.makeText(papago, "Replace to " + replacedUrl, Toast.LENGTH_LONG).show();
			url = replacedUrl;
			urlReplaced = true;
		}

		AbstractMap<String, String> requestProperties = new LinkedHashMap<String, String>();
		requestProperties.put("Cookie", cookie);
		// Reset for each item.
		retryCount = 0;

        downloader = new Downloader(downloadId,
                new URL(url),
				30 * 1000,
				120 * 1000,
                requestProperties,
                1,
                workspacePath,
                true,
                bandwidthLimit);
		
		downloader.addObserver(this);

		ContentValues values = new ContentValues();
		values.put("downloadID", rowId);
		if (database.update("IMapUpdateTrxSeq", values, "id = ?", new String[] { String.valueOf(rowId) }) == -1) {
			throw new EngineException("Update failed - \"iMapUpdateTrxSeq.downloadID\"");
		}
		
		database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		// Started only after the row update is committed, so any report refers to a recorded row.
		downloader.setNotifyEverySize(chunkSize);
		downloader.start();

		Logger.log("IMap::proceedDownloading", "downloadID = " + rowId + " allowedNetworkTypes = " + allowedNetworkType);
	}

	/**
	 * Replies are queued on Papago's handler, not on IMap's own looper.
	 */
	private void sendToHandler(int messageType, Object messageBody) {
		callbackHandler.sendMessage(callbackHandler.obtainMessage(messageType, messageBody));
	}

	private void sendEmptyToHandler(int messageType) {
		callbackHandler.sendEmptyMessage(messageType);
	}

	/**
	 * Queues a message back on IMap's own looper. onUpdate uses this so that item results are
	 * handled on the IMap thread, not the downloader thread.
	 */
	final void dispatch(int message, Object messageBody) {
		sendMessage(obtainMessage(message, messageBody));
	}

	/**
	 * Column 2 of SELECT * is value. With no currVer row, the result is null; with more than one,
	 * the first row wins.
	 */
	final String queryCurrentVersion() {
	    Cursor cursor = database.rawQuery("SELECT * FROM Kvp WHERE key = 'currVer'", null);
	    String ver;
	    if (cursor.moveToFirst() == true) {
	    	ver = cursor.getString(2);
	    } else {
	    	ver = null;
	    }
	    cursor.close();
	    return ver;
	}

	/**
	 * Posts accountInfo as JSON to a fixed path built from the server URL, modelId and regionId. A
	 * reply other than 200, an IOException or a missing Set-Cookie header all end in
	 * UpdateException, which handleError pends as INTERNET_NEEDED.
	 */
	private void loginForInitialDownload() throws UpdateException {
		HttpsURLConnection connection;
		OutputStream outputStream;
		int responseCode;
		
		try {
			String urlPath = AppUris.getServerUrl(papago.getBaseContext())
					+ "/v1.5/aaaM11Tw/" + modelId + "/" + regionId;
			URL url = new URL(urlPath);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setHostnameVerifier(hostnameVerifier);
			connection.setDoOutput(true);
			
			outputStream = connection.getOutputStream();
			outputStream.write(jsonMapper.toJson(accountInfo).getBytes());
			outputStream.close();
			
			responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				String logMessage = "loginGoLifeForIMapInitialDownload() - code = " + responseCode; 
				Logger.log("IMap", logMessage);
				throw new UpdateException(logMessage);
			}
			// The raw Set-Cookie header value is kept as the cookie.
			cookie = connection.getHeaderField("Set-Cookie");
		} catch (IOException e) {
			throw new UpdateException(e.toString());
		}

		String logMessage = "loginGoLifeForIMapInitialDownload() - cookie "
				+ (cookie == null ? "= null" : "received");
		Logger.log("IMap", logMessage);
		if (cookie == null) {
			throw new UpdateException(logMessage);
		}
	}

	/**
	 * Runs only while cookie is null, and takes the first account of the given type. IOException
	 * and AuthenticatorException become UpdateException, which pends. No account or a null token
	 * gives OperationCanceledException, which handleError treats as a failure.
	 */
	private void loginWithAccount() throws OperationCanceledException, UpdateException {
		if (cookie == null) {
			Account[] accounts = accountManager.getAccountsByType("com.goyourlife.wsfms");
			if (accounts.length > 0) {
				try {
					String tokenValue = accountManager.peekAuthToken(accounts[0] , "");
					// The cached token is invalidated first, so the next call has to fetch a new
					// one from the authenticator. blockingGetAuthToken must not run on the main
					// thread.
					accountManager.invalidateAuthToken("com.goyourlife.wsfms", tokenValue);
					cookie = accountManager.blockingGetAuthToken(accounts[0], "", false);
				} catch (IOException e) {
					writeJournal("loginGoLife() - [FATAL] loginGoLife() failed - IOException (usually because of network trouble)");
					cookie = null;
					throw new UpdateException("loginGoLife() - [FATAL] loginGoLife() failed - IOException (usually because of network trouble)");
				} catch (AuthenticatorException e) {
					writeJournal("loginGoLife() - [FATAL] AuthenticatorException (authenticator failed to respond)");
					cookie = null;
					throw new UpdateException("loginGoLife() - [FATAL] AuthenticatorException (authenticator failed to respond)");
				}

				if (cookie == null) {
					writeJournal("loginGoLife() - [FATAL] Probably authentication failed...");
					cookie = null;
					throw new OperationCanceledException("loginGoLife() - [FATAL] Probably authentication failed...");
				}

				Logger.log("IMap", "loginGoLife() - cookie received");

			} else {
				writeJournal("loginGoLife() - [FATAL] no account available");
				cookie = null;
				throw new OperationCanceledException("loginGoLife() - [FATAL] no account available");
			}
		} else {
			Logger.log("IMap", "loginGoLife() - token exists.");
		}
	}

	/**
	 * Only IMAP_DOWNLOAD logs in with accountInfo; any other opType, NULL included, uses the
	 * device account. A SecurityException shows a Toast and ends the whole process.
	 */
	final void login() throws OperationCanceledException, UpdateException {
		try {
			if (opType == ImapTaskType.IMAP_DOWNLOAD) {
				loginForInitialDownload();
			} else {
				loginWithAccount();
			}
		} catch (SecurityException se) {
			Toast.makeText(papago.getBaseContext(), R.string.toastIMapUnableToContDueToIllegalInstall, Toast.LENGTH_LONG).show();
			Logger.error("IMap", "exception = " + se.getMessage());
			se.printStackTrace();
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * Sends a GET whose path depends on opType and ends with the URL-encoded fromVersion. A 401
	 * gives ServiceException, which onCheckUpdate reports as EMAILBOX_NOT_YET_VALIDATED, and any
	 * other status besides 200 gives UpdateException. The key, algorithm and URL exceptions are
	 * only journaled, and null is returned, which both callers turn into an error.
	 */
	private IMapUpdateDescData fetchUpdateDescriptor(String fromVersion) throws IOException, UpdateException, ServiceException {
		int iMapUpdateResponseCode;
		String message;
		IMapUpdateDescData updateDescData = null;

		RestClient client = null;
        try {
        	client = new RestClient(papago.getBaseContext());
            client.setUrl(AppUris.getServerUrl(papago.getBaseContext()));
            assert cookie != null;
            client.addHeader("Cookie", cookie);
			String encodedVersion = URLEncoder.encode(fromVersion);
			String pathUri;
			if (opType == ImapTaskType.IMAP_DOWNLOAD) {
				pathUri = "v1.5/imap/update/" + apiVersion + "/" + encodedVersion;
			} else {
				pathUri = "m11/imap/update/" + projectId + "/" + modelId + "/" + regionId + "/" + apiVersion + "/" + encodedVersion; 
			}
            client.get(pathUri);
			writeJournal("fetchIMapUpdateDescriptor() - " + AppUris.getServerUrl(papago.getBaseContext()) + "/" + fromVersion);
            
            iMapUpdateResponseCode = client.getResponseCode();
            message = "fetchIMapUpdateDescriptor() - code = " + iMapUpdateResponseCode + ", headers = " + client.getHeaderFields().toString();
            
            if (iMapUpdateResponseCode  == HttpURLConnection.HTTP_UNAUTHORIZED) {
            	throw new ServiceException("GooseEmailboxNeedValidationException - " + client.getBody2());
            } else if (iMapUpdateResponseCode != HttpURLConnection.HTTP_OK) {
                message = "[FATAL] " + message;
                writeJournal(message);
                throw new UpdateException(message);
            }

            updateDescData = (IMapUpdateDescData) client.readResponse();
            // An empty body becomes a descriptor with no items and notAvailableCause
            // ALREADY_UP_TO_DATE.
            if (updateDescData == null) {
            	Logger.log("IMap", message + ", iMapUpdateDescData = null");
            	updateDescData = new IMapUpdateDescData();
            	updateDescData.notAvailableCause = ServiceStatus.ALREADY_UP_TO_DATE.ordinal();
            }

            if (updateDescData.items != null && updateDescData.items.length > 0) {
                Logger.log("IMap", message + ", iMapUpdateDescData.items[0].url = " + updateDescData.items[0].url);
            }

        } catch (KeyManagementException e) {
            
        	writeJournal("fetchIMapUpdateDescriptor() - e = " + e);
            
        } catch (NoSuchAlgorithmException e) {
            
        	writeJournal("fetchIMapUpdateDescriptor() - e = " + e);
            
        } catch (MalformedURLException e) {
            
        	writeJournal("fetchIMapUpdateDescriptor() - e = " + e);

        } finally {
        	// Runs whether or not a request threw.
        	if (client != null) {
                client.disconnect();
        	}
        }
        return updateDescData;
	}

	/**
	 * Stores the descriptor under keys prefixed by trxId, so trxId 42 gives "42.ver", "42.opType",
	 * "42.desc", "42.workspacePath", "42.naviMapDestFullPath" and "42.totalSizeRequired". It adds
	 * one IMapUpdateTrxSeq row per item, with trxSeqID 0, 1, 2 and so on, and returns the row id
	 * of the first item. trxId and workspacePath must be set before the call.
	 */
	private long insertUpdateDesc(IMapUpdateDescData descData) throws EngineException {
		long firstItemRowId = -1;
		database.beginTransaction();

		ContentValues values = new ContentValues();
		values.put("key", trxId + ".ver");
		values.put("value", descData.ver);
		if (database.insert("Kvp", null, values) == -1) {
			throw new EngineException("Insertion failed - deployIMapUpdateDescData - " + trxId + ".ver = " + descData.ver);
		}
		values.clear();
		ContentValues kvp2 = new ContentValues();
		kvp2.put("key", trxId + ".opType");
		kvp2.put("value", opType.name());
		if (database.insert("Kvp", null, kvp2) == -1) {
			throw new EngineException("Insertion failed - deployIMapUpdateDescData - " + trxId + ".opType = " + opType.name());
		}
		kvp2.clear();
		
		kvp2.put("key", trxId + ".desc");
		kvp2.put("value", jsonMapper.toJson(descData));
		if (database.insert("Kvp", null, kvp2) == -1) {
			throw new EngineException("Insertion failed - deployIMapUpdateDescData - " + trxId + ".desc = " + jsonMapper.toJson(descData));
		}
		
		ContentValues kvp = new ContentValues();
		kvp.put("key", trxId + ".workspacePath");
		kvp.put("value", workspacePath);
		if (database.insert("Kvp", null, kvp) == -1) {
			throw new EngineException("Insertion failed - deployIMapUpdateDescData - " + trxId + ".workspacePath = " + workspacePath);
		}
		kvp.clear();

		kvp2.clear();
		kvp2.put("key", trxId + ".naviMapDestFullPath");
		kvp2.put("value", naviMapPath.getAbsolutePath());
		if (database.insert("Kvp", null, kvp2) == -1) {
			throw new EngineException("Insertion failed - deployIMapUpdateDescData - " + trxId + ".naviMapDestFullPath = " + naviMapPath.getAbsolutePath());
		}
		kvp2.clear();

		kvp2.put("key", trxId + ".totalSizeRequired");
		kvp2.put("value", descData.totalSizeRequired);
		if (database.insert("Kvp", null, kvp2) == -1) {
			throw new EngineException("Insertion failed - deployIMapUpdateDescData - " + trxId + ".totalSizeRequired = " + descData.totalSizeRequired);
		}
		kvp2.clear();

		ContentValues itemValues = new ContentValues();
		int count = 0;
		long itemId;
		for (IMapUpdateDescItemData descItem : descData.items) {
			itemValues.put("trxID", trxId);
			itemValues.put("trxSeqID", count);
			itemValues.put("url", descItem.url);
			itemValues.put("attr", jsonMapper.toJson(descItem.attr));
			// SQLite matches column names without regard to case, so this fills startTimestamp
			// with the transaction's start time in milliseconds.
			itemValues.put("StartTimestamp", trxId);

			itemId = database.insert("IMapUpdateTrxSeq", null, itemValues);
			if (itemId == -1) {
				throw new EngineException("Insertion failed - deployIMapUpdateDescData");
			}
			
			if (count == 0) {
				firstItemRowId = itemId;
			}
			
			itemValues.clear();
			++count;
		}
		// No rows and no commit when the item list is empty; the exception leaves the transaction
		// unmarked.
		if (count == 0) {
			throw new EngineException("iMapUpdateDescData.items[] cannot be empty");
		}

		database.setTransactionSuccessful();
		database.endTransaction();
		
		return firstItemRowId;
	}

	private void checkExternalStorage() throws ImapException {
		boolean available;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED passes, so a read-only mount counts as unavailable.
		available = Environment.MEDIA_MOUNTED.equals(state); 
		if (available == false) {
			throw new ImapException("External media not available");
		}
	}

	private void checkParentWritable() throws ImapException {
		File parent = naviMapPath.getParentFile();
		if (false == parent.isDirectory() || false == parent.canWrite()) {
			throw new ImapException("Navi Map's parent path not writtable - " + naviMapPath.getAbsolutePath());
		}
	}

	/**
	 * Checks free space on the parent of naviMapPath against requiredBytes, which comes from the
	 * descriptor's totalSizeRequired. It then creates the downloads folder and the workspace
	 * papago_tmp_<trxId> inside it; for example, trxId 42 gives .../papago_tmp_42. It sets the
	 * static workspacePath and workspaceName, and a space shortfall throws VersionRangeException,
	 * which handleError pends as INSUFFICIENT_SPACE.
	 */
	private File prepareDownloadDir(long requiredBytes, long trxId) throws VersionRangeException, ImapException {
		String naviMapFullPath = naviMapPath.getAbsolutePath();
		long availableBytes = FileUtils.availableBytes(naviMapPath.getParentFile());
		if (availableBytes < requiredBytes) {
			String exceptionMessage = "(available = " + availableBytes + ") < (required = " + requiredBytes + ") ; path = " + workspacePath;
			throw new VersionRangeException(exceptionMessage, requiredBytes, availableBytes);
		}

		File dir = new File(naviMapFullPath + File.separator + Environment.DIRECTORY_DOWNLOADS);
		if (dir.exists() == false) {
			if (dir.mkdirs() == false) {
				throw new ImapException("Cannot make directory - " + dir.getAbsolutePath());
			}
		}
		
		workspacePath =  dir.getAbsolutePath() + File.separator + "papago_tmp" + "_" + trxId;
		workspaceName = "papago_tmp" + "_" + trxId;
		Logger.log("IMap::determineDownloadWorkspacePath", "workspace path = " + workspacePath + ", " + workspaceName);
		File workspaceDir = new File(workspacePath);
		if (workspaceDir.exists() == false) {
			if (workspaceDir.mkdirs() == false) {
				throw new ImapException("Cannot make directory - " + workspaceDir.getAbsolutePath());
			}
		}
		return dir;
	}

	/**
	 * Reads the workspace path stored for trxId by insertUpdateDesc. A missing key or folder
	 * throws ImapException, and less free space than requiredBytes throws VersionRangeException.
	 */
	private void resumeWorkspace(long requiredBytes, long trxId) throws VersionRangeException, ImapException {
		Cursor cursor =	database.rawQuery("SELECT value FROM Kvp WHERE key = '" + trxId + ".workspacePath'", null);
		if (cursor.moveToFirst() == true) {
			workspacePath = cursor.getString(0);
			cursor.close();
			workspaceName = "papago_tmp" + "_" + trxId;
			Logger.log("IMap::retrieveDownloadWorkspacePath", "workspace path = " + workspacePath + ", " + workspaceName);
		} else {
			cursor.close();
			throw new ImapException("No workspace path stored in database");
		}
		File workspaceDir = new File(workspacePath);
		if (workspaceDir.exists() == false) {
			throw new ImapException("Workspace path not exists, cannot resume - " + workspaceDir.getAbsolutePath());
		}
		long availableBytes = FileUtils.availableBytes(workspaceDir.getParentFile());
		if (availableBytes < requiredBytes) {
			String exceptionMessage = "(available = " + availableBytes + ") < (required = " + requiredBytes + ") ; path = " + workspacePath;
			throw new VersionRangeException(exceptionMessage, requiredBytes, availableBytes);
		}
	}

	private void checkConnectivity(NetworkType networkTypes) throws NmeaParseException {
		boolean connectivity = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)
				papago.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at all fails at once, whatever types are allowed.
		if (connectivityManager.getActiveNetworkInfo() == null) {
			throw new NmeaParseException("Connectivity (WiFi or Mobile Data Network) Not Available");
		}
		if (networkTypes == NetworkType.WIFI) {
			connectivity = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		} else if (networkTypes == NetworkType.MOBILE) {
			connectivity = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		} else if (networkTypes == NetworkType.WIFI_AND_MOBILE) {
			connectivity = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()
					|| connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		} else {
			// NetworkType.NULL lands here. With assertions off, connectivity stays false, and the
			// method throws as if no network were up.
			assert false;
		}
		if (connectivity == false) {
			throw new NmeaParseException("Connectivity (WiFi or Mobile Data Network) Not Available");
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Runs on the reporting downloader's thread, not on the IMap looper.
		state.onUpdate(this, observable, data);
	}

	public ImapTaskType getOpType() {
		return opType;
	}

	/**
	 * Cancels the running item and drops queued messages; state and database rows are left as they
	 * are.
	 */
	public void shutdown() {
		cancelDownload();
		removeCallbacksAndMessages(null);
	}

	/**
	 * The states of the download/update engine. IMap hands every request to the current state;
	 * what a state does not handle is logged and dropped.
	 */
	enum IMapState {

		/** Before INIT_REQ. */
		NULL {
			// Sets the fields every other step needs, then asks restoreState what can be resumed.
			// opType is set before the move to PENDING, so that onEnter records it. UPDATE_UPGRADE
			// and NONE go to READY. On DownloadException the state stays NULL, so INIT_REQ can be
			// sent again.
			@Override
			void handleInit(IMap imap, IMapStateHandler request) {
				imap.naviMapPath = new File(request.rootPath);
				imap.jsonMapper = new JsonMapper();
				imap.hostnameVerifier = new PlatformHostnameVerifier(imap);
				imap.trustManager = new PlatformTrustManager(imap);

				InitResult result;
				try {
					RestoreState restored = imap.restoreState(request.jniLoaded);
					// DownloadType.valueOf throws IllegalArgumentException unless DownloadType has
					// a constant with the same name as each RestoreState value.
					result = new InitResult(true, imap.currentVersion, DownloadType.valueOf(restored.name()));
					if (restored == RestoreState.INITIALDOWNLOAD) {
						imap.opType = ImapTaskType.IMAP_DOWNLOAD;
						imap.transitionTo(PENDING);
					} else if (restored == RestoreState.UPDATE) {
						imap.opType = ImapTaskType.IMAP_UPDATE;
						imap.transitionTo(PENDING);
					} else {
						imap.transitionTo(READY);
					}
				} catch (DownloadException e) {
					imap.writeJournal("handleInit() - " + e);
					result = new InitResult(false, null, DownloadType.NONE);
				}
				imap.sendToHandler(ImapMessageType.INIT_CNF.ordinal(), result);
			}
		},

		/** Initialized, nothing under way. */
		READY {
			// Checks the device, logs in and gets a descriptor. It then makes the workspace,
			// records the transaction, enters DOWNLOADING and starts the first item. Every
			// exception goes to handleError, which either pends or reports failure.
			@Override
			void beginInitialDownload(IMap imap, DownloadRequest request) {
				imap.opType = request.taskType;
				imap.allowedNetworkType = request.networkType;
				imap.bytesDownloaded = 0;
				try {
					imap.checkPreconditions();
					imap.login();
					IMapUpdateDescData desc = imap.updateDesc;
					// An initial download always fetches a fresh descriptor; an update reuses the
					// one from onCheckUpdate when there is one.
					if (desc == null || imap.opType == ImapTaskType.IMAP_DOWNLOAD) {
						desc = imap.fetchUpdateDescriptor(imap.currentVersion);
					}
					if (desc == null || desc.items == null || desc.items.length == 0) {
						throw new EngineException("No item to download - version = " + imap.currentVersion);
					}
					imap.updateDesc = desc;
					// trxId is set only once its workspace is made, so Try again after a space
					// error starts afresh
					long trxId = System.currentTimeMillis();
					imap.prepareDownloadDir(desc.totalSizeRequired, trxId);
					imap.trxId = trxId;
					imap.insertUpdateDesc(desc);
					imap.writeJournal("Begin " + imap.opType.name() + " - trxID = " + imap.trxId + ", version = " + desc.ver);
					// The state changes before proceed, so the item results that follow are
					// handled by DOWNLOADING.
					imap.transitionTo(DOWNLOADING);
					proceed(imap);
				} catch (Exception e) {
					handleError(imap, e);
				}
			}

			// opType is not changed here. After a finished initial download, where opType is NULL,
			// both login and the descriptor path take the non-IMAP_DOWNLOAD branch.
			@Override
			void onCheckUpdate(IMap imap) {
				CheckUpdateResult result = new CheckUpdateResult();
				try {
					imap.login();
					IMapUpdateDescData desc = imap.fetchUpdateDescriptor(imap.currentVersion);
					if (desc == null) {
						throw new UpdateException("No update descriptor");
					}
					if (desc.notAvailableCause != ServiceStatus.NULL.ordinal()) {
						// notAvailableCause is an ordinal of ServiceStatus. Only the NULL ordinal
						// means an update is on offer.
						result.status = ServiceStatus.values()[desc.notAvailableCause];
					} else if (desc.items == null || desc.items.length == 0) {
						result.status = ServiceStatus.ALREADY_UP_TO_DATE;
					} else {
						// Kept so that a later update request reuses this descriptor.
						imap.updateDesc = desc;
						result.version = desc.ver;
						result.totalSize = desc.totalSizeRequired;
					}
				} catch (ServiceException e) {
					result.status = ServiceStatus.EMAILBOX_NOT_YET_VALIDATED;
					result.message = e.getMessage();
				} catch (Exception e) {
					imap.writeJournal("checkUpdate() - " + e);
					result.error = e;
				}
				imap.sendToHandler(ImapMessageType.CHECK_UPDATE_CNF.ordinal(), result);
			}

			// Uses the trxId kept in iMapUpdateUpgradeFlag to find that transaction's unpacked
			// folders under dirPrefix and merges each of them into naviMapPath. In one
			// transaction, it sets currVer from "<trxId>.ver" and deletes the flag and progress
			// rows, then removes the whole dirPrefix folder. Both confirmations are sent even when
			// no flag is found.
			@Override
			void onUpgrade(IMap imap) {
				Cursor cursor = imap.database.query("Kvp", new String[] { "value" }, "key = ?", new String[] { "iMapUpdateUpgradeFlag" }, null, null, null);
				if (cursor.moveToFirst()) {
					long upgradeTrxId = Long.parseLong(cursor.getString(0));
					cursor.close();

					File updateDir = new File(imap.naviMapPath, ImapUpdateConfig.dirPrefix);
					File[] extractedDirs = updateDir.listFiles(new SuffixTimestampFilter(imap, upgradeTrxId));
					if (extractedDirs != null) {
						for (File extractedDir : extractedDirs) {
							moveInto(extractedDir, imap.naviMapPath);
						}
					}

					Cursor verCursor = imap.database.query("Kvp", new String[] { "value" }, "key = ?", new String[] { upgradeTrxId + ".ver" }, null, null, null);
					String version = verCursor.moveToFirst() ? verCursor.getString(0) : null;
					verCursor.close();

					imap.database.beginTransaction();
					if (version != null) {
						ContentValues values = new ContentValues();
						values.put("value", version);
						imap.database.update("Kvp", values, "key = ?", new String[] { "currVer" });
					}
					imap.database.delete("Kvp", "key = ? OR key = ?", new String[] { "iMapUpdateUpgradeFlag", "iMapUpdateUpgradeProgressTotal" });
					imap.database.setTransactionSuccessful();
					imap.database.endTransaction();

					FileUtils.deleteRecursively(updateDir);
					imap.currentVersion = imap.queryCurrentVersion();
					imap.writeJournal("[Upgraded] version = " + imap.currentVersion);
				} else {
					cursor.close();
				}
				imap.opType = ImapTaskType.NULL;
				imap.updateDesc = null;
				imap.sendToHandler(ImapMessageType.RE_EST_IMAP_VER_NUM_FROM_NAVI_DIR_CNF.ordinal(), new ReEstVerNumFromNaviDirCnf(imap.currentVersion));
				imap.sendEmptyToHandler(ImapMessageType.UPGRADE_CNF.ordinal());
			}

			@Override
			void onReEstVerNumFromNaviDir(IMap imap, ReEstVerNumFromNaviDirReq request) {
				try {
					// A failed write is only journaled; the confirmation then carries whatever
					// currVer holds.
					imap.updateVersion(request.verNumFromNaviDir);
				} catch (DownloadException e) {
					imap.writeJournal("reEstVerNumFromNaviDir() - " + e);
				}
				imap.currentVersion = imap.queryCurrentVersion();
				imap.sendToHandler(ImapMessageType.RE_EST_IMAP_VER_NUM_FROM_NAVI_DIR_CNF.ordinal(), new ReEstVerNumFromNaviDirCnf(imap.currentVersion));
			}
		},

		/** Downloading the items of trxId one after the other. */
		DOWNLOADING {
			@Override
			void onExit(IMap imap) {
				// Stops the item download on any way out of this state: pause, pend, abort,
				// completion or failure.
				stopDownloader(imap);
			}

			@Override
			void onItemDownloaded(IMap imap, ItemDownloadedIndication indication) {
				Downloader item = indication.item;
				// A result from a downloader that has since been replaced or cancelled is ignored.
				if (item != imap.downloader) {
					return;
				}
				if (item.getState() == DownloadState.COMPLETE) {
					// indication.id is the row id given to startDownload as downloadId.
					Cursor cursor = imap.database.query("IMapUpdateTrxSeq", new String[] { "attr" }, "id = ?", new String[] { String.valueOf(indication.id) }, null, null, null);
					IMapUpdateDescItemAttrData attributes = cursor.moveToFirst() ? (IMapUpdateDescItemAttrData) imap.jsonMapper.fromJson(cursor.getString(0)) : null;
					cursor.close();

					// A missing attr row or a file that fails the check is deleted and the
					// download pends, so on resume the item is fetched again.
					if (attributes == null || !imap.isDownloadValid(item.getLocalPath(), attributes)) {
						new File(item.getLocalPath()).delete();
						imap.downloader = null;
						pend(imap, PendingCause.INTERNET_NEEDED, new DownloadException("Downloaded file invalid - " + item.getLocalPath()));
						return;
					}

					// A non-null localPath marks the item as done, so proceed moves on to the next
					// one.
					ContentValues values = new ContentValues();
					values.put("localPath", item.getLocalPath());
					imap.database.update("IMapUpdateTrxSeq", values, "id = ?", new String[] { String.valueOf(indication.id) });
					imap.bytesDownloaded += item.getDownloadedSize();
					imap.downloader = null;
					proceed(imap);
				} else if (item.getState() == DownloadState.ERROR) {
					imap.downloader = null;
					pend(imap, PendingCause.INTERNET_NEEDED, item.getError());
				}
			}

			@Override
			void onWifiDisconnected(IMap imap) {
				// Stays in DOWNLOADING while another allowed network is still connected.
				checkStillConnected(imap);
			}

			@Override
			void onMobileDisconnected(IMap imap) {
				checkStillConnected(imap);
			}

			@Override
			void onPause(IMap imap) {
				// onExit cancels the downloader. The item keeps a null localPath, so proceed
				// starts it again on resume.
				imap.transitionTo(PENDING);
			}

			@Override
			void onAbort(IMap imap) {
				abort(imap);
			}
		},

		/**
		 * A download stopped half way (no connection, no space, paused); RESUME_REQ, or a connect of
		 * an allowed network, goes on.
		 */
		PENDING {
			@Override
			void onEnter(IMap imap) {
				imap.pendingOpType = imap.opType;
			}

			@Override
			void onExit(IMap imap) {
				imap.pendingOpType = ImapTaskType.NULL;
			}

			@Override
			void beginInitialDownload(IMap imap, DownloadRequest request) {
				imap.opType = request.taskType;
				imap.allowedNetworkType = request.networkType;
				resume(imap);
			}

			@Override
			void onResume(IMap imap) {
				resume(imap);
			}

			@Override
			void onWifiConnected(IMap imap) {
				// Only a network the request allows wakes the download; for example, with MOBILE
				// allowed, a WiFi connect is ignored.
				if (imap.allowedNetworkType == NetworkType.WIFI || imap.allowedNetworkType == NetworkType.WIFI_AND_MOBILE) {
					resume(imap);
				}
			}

			@Override
			void onMobileConnected(IMap imap) {
				if (imap.allowedNetworkType == NetworkType.MOBILE || imap.allowedNetworkType == NetworkType.WIFI_AND_MOBILE) {
					resume(imap);
				}
			}

			@Override
			void onAbort(IMap imap) {
				abort(imap);
			}
		};

		void handleInit(IMap imap, IMapStateHandler request) {
			ignore(imap, "handleInit");
		}

		void beginInitialDownload(IMap imap, DownloadRequest request) {
			ignore(imap, "beginInitialDownload");
		}

		void onWifiConnected(IMap imap) {
			ignore(imap, "onWifiConnected");
		}

		void onWifiDisconnected(IMap imap) {
			ignore(imap, "onWifiDisconnected");
		}

		void onMobileConnected(IMap imap) {
			ignore(imap, "onMobileConnected");
		}

		void onMobileDisconnected(IMap imap) {
			ignore(imap, "onMobileDisconnected");
		}

		void onAbort(IMap imap) {
			ignore(imap, "onAbort");
		}

		void onItemDownloaded(IMap imap, ItemDownloadedIndication indication) {
			ignore(imap, "onItemDownloaded");
		}

		void onPause(IMap imap) {
			ignore(imap, "onPause");
		}

		void onResume(IMap imap) {
			ignore(imap, "onResume");
		}

		void onCheckUpdate(IMap imap) {
			ignore(imap, "onCheckUpdate");
		}

		void onUpgrade(IMap imap) {
			ignore(imap, "onUpgrade");
		}

		void onReEstVerNumFromNaviDir(IMap imap, ReEstVerNumFromNaviDirReq request) {
			ignore(imap, "onReEstVerNumFromNaviDir");
		}

		/**
		 * Called on the thread of the Downloader or ChunkDownloader that reports: progress goes to
		 * the UI, a finished download back to the IMap thread.
		 */
		void onUpdate(IMap imap, Observable observable, Object data) {
			// PROGRESS_IND carries finished bytes plus the running item's count; for example,
			// 3,000,000 done and 500,000 into the current item gives 3,500,000.
			if (observable instanceof Downloader) {
				Downloader item = (Downloader) observable;
				if (item.getState() == DownloadState.DOWNLOADING) {
					imap.sendToHandler(ImapMessageType.PROGRESS_IND.ordinal(), Long.valueOf(imap.bytesDownloaded + item.getDownloadedSize()));
				} else if (item.getState() == DownloadState.COMPLETE || item.getState() == DownloadState.ERROR) {
					// Handed back to the IMap thread; there it is matched against imap.downloader,
					// so a late report from a cancelled download is dropped.
					imap.dispatch(ImapMessageType.ITEM_DOWNLOADED_IND.ordinal(), new ItemDownloadedIndication(item.getDownloadId(), item));
				}
			} else if (observable instanceof ChunkDownloader) {
				// During unpacking, data is a Long added to the bytes of files already unpacked.
				imap.sendToHandler(ImapMessageType.PROGRESS_IND.ordinal(), Long.valueOf(imap.bytesDownloaded + ((Long) data).longValue()));
			}
		}

		void onEnter(IMap imap) {
		}

		void onExit(IMap imap) {
		}

		private void ignore(IMap imap, String request) {
			Logger.log("IMapState", request + " ignored in state " + name());
		}

		/** Starts the next item of trxId not yet downloaded, or extracts and commits when none is left. */
		static void proceed(IMap imap) {
			try {
				Cursor cursor = imap.database.query("IMapUpdateTrxSeq", new String[] { "id", "url", "attr", "localPath" }, "trxID = ?", new String[] { String.valueOf(imap.trxId) }, null, null, "trxSeqID");
				long total = 0;
				long nextId = -1;
				String nextUrl = null;
				while (cursor.moveToNext()) {
					IMapUpdateDescItemAttrData attributes = (IMapUpdateDescItemAttrData) imap.jsonMapper.fromJson(cursor.getString(2));
					total += attributes.size;
					if (nextId == -1 && cursor.isNull(3)) {
						nextId = cursor.getLong(0);
						nextUrl = cursor.getString(1);
					}
				}
				cursor.close();

				// PapagoHandler reads the INITIALDOWNLOAD_* step codes for an update too
				if (nextId != -1) {
					imap.sendToHandler(ImapMessageType.PROCEEDING_IND.ordinal(), new ProgressInd(System.currentTimeMillis(),
							ImapUpdateState.INITIALDOWNLOAD_DOWNLOADING, total));
					imap.startDownload(nextId, nextUrl, nextId);
					return;
				}

				imap.verifyNaviDestPath(imap.trxId);
				long zipTotal = 0;
				cursor = imap.database.query("IMapUpdateTrxSeq", new String[] { "localPath" }, "trxID = ?", new String[] { String.valueOf(imap.trxId) }, null, null, null);
				while (cursor.moveToNext()) {
					// Every row has a localPath here, since the loop above found none without one.
					zipTotal += new File(cursor.getString(0)).length();
				}
				cursor.close();
				imap.sendToHandler(ImapMessageType.PROCEEDING_IND.ordinal(), new ProgressInd(System.currentTimeMillis(),
						ImapUpdateState.INITIALDOWNLOAD_EXTRACTING, zipTotal));
				// Unpacking progress starts again from 0.
				imap.bytesDownloaded = 0;
				imap.downloadTrxFiles(imap.trxId);

				// trxId is cleared only after the commit, so an error before this point leaves the
				// transaction open for handleError to pend or abandon.
				imap.lastTrxId = imap.trxId;
				imap.trxId = -1;
				// An update keeps opType IMAP_UPDATE until onUpgrade resets it.
				if (imap.opType == ImapTaskType.IMAP_DOWNLOAD) {
					imap.opType = ImapTaskType.NULL;
				}
				imap.updateDesc = null;
				imap.transitionTo(READY);
			} catch (Exception e) {
				handleError(imap, e);
			}
		}

		/** Goes on with a stopped download (or starts it again if it never got a transaction). */
		static void resume(IMap imap) {
			if (imap.trxId == -1) {
				imap.transitionTo(READY);
				READY.beginInitialDownload(imap, new DownloadRequest(false, imap.allowedNetworkType, imap.opType));
				return;
			}
			try {
				imap.checkPreconditions();
				imap.login();
				imap.bytesDownloaded = 0;
				Cursor cursor = imap.database.query("IMapUpdateTrxSeq", new String[] { "localPath" }, "trxID = ? AND localPath IS NOT NULL", new String[] { String.valueOf(imap.trxId) }, null, null, null);
				while (cursor.moveToNext()) {
					imap.bytesDownloaded += new File(cursor.getString(0)).length();
				}
				cursor.close();
				imap.transitionTo(DOWNLOADING);
				proceed(imap);
			} catch (Exception e) {
				handleError(imap, e);
			}
		}

		/** Stops and pends when the allowed networks are all gone. */
		static void checkStillConnected(IMap imap) {
			try {
				imap.checkConnectivity(imap.allowedNetworkType);
			} catch (NmeaParseException e) {
				pend(imap, PendingCause.INTERNET_NEEDED, e);
			}
		}

		/**
		 * The transition happens only when the state is not already PENDING, so onEnter is not run
		 * twice, but the handler is told every time. Entering from DOWNLOADING cancels the running
		 * item.
		 */
		static void pend(IMap imap, PendingCause cause, Exception e) {
			imap.writeJournal("Pending - cause = " + cause + ", e = " + e);
			if (imap.state != PENDING) {
				imap.transitionTo(PENDING);
			}
			imap.sendToHandler(ImapMessageType.PENDING_IND.ordinal(), new PendingIndication(cause, e));
		}

		/**
		 * Moving to READY first makes DOWNLOADING.onExit cancel the downloader before its
		 * workspace is deleted. The journal line is written before abandonCurrentWorkspace sets
		 * trxId to -1.
		 */
		static void abort(IMap imap) {
			imap.transitionTo(READY);
			imap.writeJournal("Aborted - trxID = " + imap.trxId);
			imap.abandonCurrentWorkspace();
			imap.opType = ImapTaskType.NULL;
			imap.updateDesc = null;
			imap.sendEmptyToHandler(ImapMessageType.ABORT_CNF.ordinal());
		}

		/** Network, space and media troubles pend the download; anything else ends it as failed. */
		static void handleError(IMap imap, Exception e) {
			if (e instanceof VersionRangeException) {
				pend(imap, PendingCause.INSUFFICIENT_SPACE, e);
			} else if (e instanceof ImapException) {
				pend(imap, PendingCause.MEDIA_NOT_AVAILABLE, e);
			} else if (e instanceof NmeaParseException || e instanceof IOException || e instanceof UpdateException) {
				pend(imap, PendingCause.INTERNET_NEEDED, e);
			} else {
				imap.writeJournal("[Failed] " + imap.opType.name() + " - e = " + e);
				if (imap.state != READY) {
					imap.transitionTo(READY);
				}
				imap.abandonCurrentWorkspace();
				imap.opType = ImapTaskType.NULL;
				imap.updateDesc = null;
				imap.sendToHandler(ImapMessageType.COMPLETE_IND.ordinal(), new CompleteInd(false, imap.currentVersion, e.getMessage(), e));
			}
		}

		/**
		 * The observer is removed before cancel, so the cancelled download no longer reports to
		 * IMap.
		 */
		static void stopDownloader(IMap imap) {
			if (imap.downloader != null) {
				imap.downloader.deleteObserver(imap);
				imap.downloader.cancel();
				imap.downloader = null;
			}
		}

		/** Moves the content of source into target, replacing what is there. */
		static void moveInto(File source, File target) {
			File[] children = source.listFiles();
			if (children == null) {
				return;
			}
			for (File child : children) {
				File destination = new File(target, child.getName());
				if (child.isDirectory() && destination.isDirectory()) {
					moveInto(child, destination);
				} else {
					if (destination.exists()) {
						FileUtils.deleteRecursively(destination);
					}
					child.renameTo(destination);
				}
			}
		}
	}
}
