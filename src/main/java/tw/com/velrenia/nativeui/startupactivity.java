/*
 * Runs at launch: it checks where the map folder lives and, when a location outside androidDataDir
 * must be reported, shows one of two dialogs chosen by SDK level; otherwise it goes straight on.
 * Every dialog button, and the background folder move, ends in CheckOldMapPathDone. That method
 * sets the shared static Papago.context and the logging switch, then forwards to the disclaimer
 * screen or the main Papago activity and finishes this one. Whether to prompt again is kept in
 * shared preferences under one of two keys, one for SDK 19 and above and one for older systems.
 * The remaining helpers rename, delete and copy map files.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.ixretix.Papago;
import com.ixretix.config.AppConfig;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.storage.FileConstants;
import tw.com.velrenia.storage.StorageLocator;

public class startupactivity extends Activity 
{
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog: the move dialog is used below
	 * SDK 19, the delete notice from SDK 19 on.
	 */
	private final int DIALOG_SHOW_OLDMAP_NEED_MOVE = 10;
	private final int DIALOG_SHOW_OLDMAP_NEED_DELETE = 11;
	/**
	 * Spinner shown while the background move runs; it is dismissed when the move ends.
	 */
	ProgressDialog progressDialog_WaitingConnection = null;
	
	/**
	 * Re-prompt flag keys: the first is read on SDK 19 and above, the second below it, and
	 * onCreate treats either as true when absent.
	 */
	private final String IS_SHOW_DIALOG_4dot4_PreMoveNaviFloder_ForKitkatAbove = "show_dialog_move_Navifolder_for_4dot4_ForKitkatAbove";
	private final String IS_SHOW_DIALOG_4dot4_PreMoveNaviFloder = "show_dialog_move_Navifolder_for_4dot4";
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		
		// Stays null for any id other than the two handled here.
		AlertDialog RetValue = null;
		
		switch (id) 
		{
		case DIALOG_SHOW_OLDMAP_NEED_MOVE:
			// The dialog is not cancelable, so one of its three buttons must be pressed, and each
			// of them continues to CheckOldMapPathDone.
			RetValue =  new AlertDialog.Builder(startupactivity.this)
			.setIcon(R.drawable.icon_logo)
			.setTitle(R.string.app_name)		        	
			.setMessage(R.string.alert_dialog_kitkat_move_navifolder_msg)
			.setCancelable(false)		        	
			.setPositiveButton(R.string.alert_dialog_kitkat_move_navifolder_btn_yes, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					
					// Any earlier spinner is dismissed before a new one replaces the field, so
					// only one stays on screen.
					if(progressDialog_WaitingConnection != null)
					{
						progressDialog_WaitingConnection.dismiss();
					}
					progressDialog_WaitingConnection = new ProgressDialog(startupactivity.this);
					progressDialog_WaitingConnection.setIcon(R.drawable.icon_logo);
					progressDialog_WaitingConnection.setTitle(R.string.app_name);
					progressDialog_WaitingConnection.setMessage(getString(R.string.ids_onlineshop_plz_waiting));
					progressDialog_WaitingConnection.setCancelable(false);
					progressDialog_WaitingConnection.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog_WaitingConnection.show();
					
					
					// Move the map folder into the app's own data folder off the UI thread
					new Thread() 
					{
						public void run() 
						{
							try 
							{
								String CurrentPath = StorageLocator.locate(AppConfig.productTag, null, startupactivity.this);
								File f  = new File(CurrentPath);
								// The target is built beside the current folder: its parent, then
								// androidDataDir, the package name, "files", "NaviFolder" and
								// productTag, ending with a separator.
								String MoveToPath = f.getParent() + FileConstants.separator + FileConstants.androidDataDir + getPackageName() + FileConstants.separator + "files"+ FileConstants.separator + "NaviFolder"+ FileConstants.separator + AppConfig.productTag + FileConstants.separator;
								File MoveToF = new File(MoveToPath);
								// mkdirs creates the whole chain of folders up to the target
								// before the rename is tried.
								if(MoveToF.exists() == false)
								{
									MoveToF.mkdirs();
								}
								// renameTo signals failure by returning false rather than
								// throwing; the flow reaches the finally block either way.
								if(f.renameTo(MoveToF) == false)
								{
									Toast.makeText(getBaseContext(), "RemoveFolderFailed", Toast.LENGTH_SHORT);
								}
								
							} 
							catch (Exception e) 
							{
				                e.printStackTrace();
				            } 
				            finally 
				            {
				            	// Runs whether the move succeeded, failed or threw, so startup
				            	// always continues; CheckOldMapPathDone is therefore called on
				            	// this worker thread.
				            	if (progressDialog_WaitingConnection != null) 
				            	{
									progressDialog_WaitingConnection.dismiss();
									
								}
				            	CheckOldMapPathDone();
				            }	
						}
					}.start();
				}
			})
			.setNeutralButton(R.string.alert_dialog_kitkat_move_navifolder_btn_notnow, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Leaves the pre-4.4 flag untouched, so the prompt returns on the next launch.
					dialog.dismiss();
					CheckOldMapPathDone();
				}
			})
			.setNegativeButton(R.string.alert_dialog_kitkat_move_navifolder_btn_never, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Stores false under the pre-4.4 key so onCreate skips the prompt next time,
					// unless the path is not writable.
					SharedPreferences pref = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean(IS_SHOW_DIALOG_4dot4_PreMoveNaviFloder, false);
					edit.commit();						
					dialog.dismiss();
					CheckOldMapPathDone();
				}
			})
			.create();
			break;
		case DIALOG_SHOW_OLDMAP_NEED_DELETE:
		{
			// Located when the dialog is built; the notice text is followed by this path so the
			// user sees which folder to remove.
			final String path = StorageLocator.locate(AppConfig.productTag, null, startupactivity.this);
			
			String strShow = "因應Android 4.4政策, 您的圖資包現在位置可能無法正常開啟, 請手動移除圖資包之後重新下載\n圖資路徑目前為 : " + path;
			RetValue =  new AlertDialog.Builder(startupactivity.this)
			.setIcon(R.drawable.icon_logo)
			.setTitle(R.string.app_name)		        	
			.setMessage(strShow)
			.setCancelable(false)		        	
			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					SharedPreferences pref = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					boolean IsShow = true;
					// IsShow ends as the negation of isWritablePath: a writable path stores false
					// and the notice stops, an unwritable one stores true, though onCreate reports
					// an unwritable path regardless of the flag.
					if(StorageLocator.isWritablePath(path) == false)
					{
						IsShow = true;
					}
					else
					{
						IsShow = false;
					}
					edit.putBoolean(IS_SHOW_DIALOG_4dot4_PreMoveNaviFloder_ForKitkatAbove, IsShow);
					edit.commit();						
					dialog.dismiss();
					CheckOldMapPathDone();					
				}
			})
			.create();
			break;
		}
		default:
			break;
		}
		return RetValue;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same locate call the dialogs use; the result may be null.
        final String path = StorageLocator.locate(AppConfig.productTag, null, startupactivity.this);
        boolean needMoveFolder = false;
        // The flag defaults to true, so on first launch any path outside androidDataDir is reported.
        // An unwritable path is always reported.
        if(StorageLocator.isWritablePath(path) == false || getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).getBoolean((android.os.Build.VERSION.SDK_INT >= 19)? IS_SHOW_DIALOG_4dot4_PreMoveNaviFloder_ForKitkatAbove : IS_SHOW_DIALOG_4dot4_PreMoveNaviFloder, true))
        {
        	// A null path, or one already under androidDataDir, needs no action.
        	if(path != null && path.contains(FileConstants.androidDataDir) == false)
        	{
                needMoveFolder = true;
        	}
        }
        // True only for a non-null path outside androidDataDir that is unwritable or still
        // flagged; SDK 19 and above get the delete-and-redownload notice, older systems are
        // offered a move.
        if(needMoveFolder)
        {
        	if(android.os.Build.VERSION.SDK_INT >= 19)
        	{
               showDialog(DIALOG_SHOW_OLDMAP_NEED_DELETE);	
        	}
        	else
        	{
				showDialog(DIALOG_SHOW_OLDMAP_NEED_MOVE);
        	}
        }
        else
        {
            // Nothing to report, so startup continues at once.
            CheckOldMapPathDone();
        }
  
   } 
	
	/**
	 * Common end of every startup path, reached from onCreate, a dialog button or the worker
	 * thread. The logging switch defaults to off when the bLogging preference is absent.
	 */
	final void CheckOldMapPathDone()
	{
		Papago.context = this;
		Logger.loggingEnabled = getSharedPreferences("com.ixretix.letspapago_preferences",
				Context.MODE_PRIVATE).getBoolean("bLogging", false);
        // needStartApp is true when this app's task holds only one activity or no task of this app
        // is found; otherwise the map file copy in StartApp is skipped and only the forward below
        // runs.
        if(needStartApp()){
            StartApp();
        }else{
        	boolean ret = getSharedPreferences("com.ixretix.letspapago_preferences",
    				Context.MODE_PRIVATE).getBoolean("bIsDisclaimerAccept", false);
    		Intent it = new Intent();
    		// Without the accepted-disclaimer flag the disclaimer screen opens first, with the
    		// extra from set to 0.
    		if(!ret){
    			it.setClass(this, DisclaimerActivity.class);
    			it.putExtra("from", 0);
    			startActivity(it);
    			this.finish();
    		}else{
    			Intent it1 = new Intent(this, Papago.class);
    			Intent it2 = getIntent();
    			// The launching intent's action and data, but not its extras, are copied so
    			// whatever opened this activity reaches Papago.
    			it1.setAction(it2.getAction());
    			it1.setData(it2.getData());
    			startActivity(it1);

    			this.finish();
    		}
        }
	}
	
    /**
     * Returns false when olddir is missing or not a directory; otherwise returns the result of
     * File.renameTo.
     */
    public boolean renameDirectory(String olddir, String newdir) 
    {
        File f1 = new File(olddir);
        if (f1.exists() && f1.isDirectory()) {			//如果資料夾存在
            File f2 = new File(newdir);				//新的檔名
            return f1.renameTo(f2);					//方法移動資料夾
        }
        return false;						//不存在不更名
    }
	
	/**
	 * Deletes depth first, children before the directory, since File.delete fails on a non-empty
	 * directory. Only the top-level result is returned; a child that cannot be deleted leaves the
	 * directory non-empty, so the final delete then returns false.
	 */
	public boolean deleteDir(File dir)
    {
        if (dir.isDirectory()){					//如果他是目錄
            String[] children = dir.list();
            for (int i=0; i<children.length; i++){		//刪除裡面檔案
                deleteDir(new File(dir, children[i]));
            }
        }
        return dir.delete();					//將目錄刪除
    }
	/**
	 * Recursively removes the folder located for NaviM12; does nothing when locate returns null.
	 */
	public void deleteOutOfMapFolder()
	{
		
		String strRootPath = StorageLocator.locate("NaviM12", null, this);
		if(strRootPath != null)
		{
			File f = new File(strRootPath);
			deleteDir(f);
		}
	}
	/**
	 * bIsSuc starts true and only an exception clears it, so a missing source returns true without
	 * copying. The target is created or truncated, and the nested finally blocks close the output
	 * before the input.
	 */
	public boolean copyFile(String oldPath, String newPath) {

		boolean bIsSuc = true;
	       try { 
	           int bytesum = 0; 
	           int byteread = 0; 
	           File oldfile = new File(oldPath); 
	           if (oldfile.exists()) { //文件存在時
	               InputStream inStream = new FileInputStream(oldPath); //讀入原文件
	               try {
	                   FileOutputStream fs = new FileOutputStream(newPath); 
	                   try {
	                       byte[] buffer = new byte[1444]; 
	                       while ( (byteread = inStream.read(buffer)) != -1) { 
	                           bytesum += byteread; //字節數 文件大小
	                           fs.write(buffer, 0, byteread); 
	                       } 
	                   } finally {
	                       fs.close();
	                   }
	               } finally {
	                   inStream.close();
	               }
	           } 
	       } catch (Exception e) { 
	           bIsSuc = false; 
	       } 
	       return bIsSuc;
	}
	/**
	 * Copies androidsa.tta from the old NaviM12/Maps/TW location to the productTag/Maps location.
	 * If that Maps folder does not exist, the file goes to the cache directory instead; if it
	 * exists and already holds the file, nothing is copied. Results of copyFile are ignored.
	 */
	public void mmttaMoveIt()
	{
		String strTW = AppConfig.productTag + Papago.fileSeparator + "Maps";
		String strOldTW = "NaviM12" + Papago.fileSeparator + "Maps" + Papago.fileSeparator + "TW";

		String strTTAPath = StorageLocator.locate(strTW, null, this);
		String strOldTTAPath = StorageLocator.locate(strOldTW, null, this);
		
		if(strTTAPath != null && strOldTTAPath != null)
		{
			File f = new File(strTTAPath);
			if(!f.exists())
			{
				File f2 = new File(strOldTTAPath + "androidsa.tta");
				if(f2.exists())
				{
					copyFile(f2.getPath(), getCacheDir().toString() + Papago.fileSeparator + "androidsa.tta");
				}
			}
			else
			{
				File f2 = new File(strTTAPath + "androidsa.tta");
				if(!f2.exists())
				{
					File f3 = new File(strOldTTAPath + "androidsa.tta");
					if(f3.exists())
					{
						copyFile(f3.getPath(), f2.getPath());
					}
				}
			}
		}
	}
	public void StartApp()
	{
		boolean ret = getSharedPreferences("com.ixretix.letspapago_preferences",
				Context.MODE_PRIVATE).getBoolean("bIsDisclaimerAccept", false);
		Intent it = new Intent();	
		// Runs before the target is chosen, so the map file copy happens whether or not the
		// disclaimer was accepted.
		mmttaMoveIt();
		if(!ret)
		{
			it.setClass(this, DisclaimerActivity.class);
			it.putExtra("from", 0);
		}
		else
		{
			it.setClass(this, Papago.class);
			Intent itCurrent = getIntent();
			it.setAction(itCurrent.getAction());
			it.setData(itCurrent.getData());
		}
		startActivity(it);
		this.finish();
	}
	
    @Override
    protected void onDestroy() {
       super.onDestroy();
    }    
    @Override
    public void onConfigurationChanged(Configuration conf){
    	super.onConfigurationChanged(null);
    }
    /**
     * Scans up to 1024 running tasks for the first one whose base activity is in this package and
     * returns whether that task has exactly one activity, or true when none matches. E.g. a task
     * holding only this startup activity gives true; one where Papago already sits below it gives
     * false.
     */
    private boolean needStartApp(){
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1024);
        if (!taskList.isEmpty()) {
            final String pkgName = this.getPackageName();
            for (int i = 0, m = taskList.size(); i < m; i++) {
                ActivityManager.RunningTaskInfo taskInfo = taskList.get(i);
                if (pkgName.equals(taskInfo.baseActivity.getPackageName())) {
                    return taskInfo.numActivities == 1;
                }
            }
        }
        return true;
    }
    
}
