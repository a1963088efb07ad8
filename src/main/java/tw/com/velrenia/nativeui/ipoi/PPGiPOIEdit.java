/*
 * Edits one POI passed in the launching intent: it shows the POI's fields, category icon and
 * visibility, plus a swipeable flipper of its photos. The user can change the category, visibility
 * and photos, or delete the POI. loadPoi fills the views and calls refreshPhotos, which merges
 * server photos, provider photo records and this session's new photos into one list. When a
 * matching account exists, loadPoi asks the sync provider to download server photos that are
 * missing locally. Deleting a photo only adds its name to a hidden list. Edits set the dirty flag,
 * which makes Back open the unsaved-changes dialog.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.ipoi.ipoiDBInfo;
import tw.com.velrenia.nativeui.PPGBaseActionBarActivity;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.storage.FileConstants;
import tw.com.velrenia.storage.FileUtils;
import tw.com.velrenia.storage.StorageSpaceLocator;

public class PPGiPOIEdit extends PPGBaseActionBarActivity {
	EditText nameEdit,addressEdit,telEdit,typeEdit,commentEdit;
	ImageView iconImage;
	EditText visibilityEdit;
	ViewFlipper photoFlipper;
	
	int mode = 0;
	LocalProfilePoiGpsDataData poiData= null;
	
	private GestureDetector gestureDetector = null;
	/**
	 * File names currently shown, in the same order as the flipper's children, so a
	 * displayed-child index picks the matching name.
	 */
	ArrayList<String> photoUrls = new ArrayList<String>();
	/**
	 * Names the user removed this session; refreshPhotos leaves them out, matched
	 * case-insensitively by isHidden.
	 */
	ArrayList<String> hiddenPhotoUrls = new ArrayList<String>();
	/**
	 * File names added this session from the camera or the album, stored inside the POI's photo
	 * folder.
	 */
	ArrayList<String> newPhotoPaths = new ArrayList<String>();
	int screenWidth = 0;
	/**
	 * Checked on Back to decide between the unsaved-changes dialog and finishing at once.
	 */
	boolean dirty = false;
	/**
	 * Set by refreshPhotos when nothing is shown, so DeleteShowPhoto never indexes an empty list.
	 */
	boolean noPhotos=false;
	
	private final int DELETE_DIALOG = 1001;
	private final int UNSAVED_DIALOG = 1002;
	
	String tempFolder = null;
	String photoFolder = null;
	String saveFolder = null;
	/**
	 * Request codes that onActivityResult switches on to route each result.
	 */
	private final int CAMERA_REQUEST = 7878;
	private final int LAYER_REQUEST = 7879;
	private final int GALLERY_REQUEST =7810;
	/**
	 * Destination file name that onActivityResult uses for both camera and album results.
	 */
	String pendingPhotoName = "";
	
	private ProgressDialog progressDialog = null;
    /**
     * Registered only in loadPoi, and only when a photo sync is requested.
     */
    private BroadcastReceiver syncReceiver = new PoiSyncReceiver(this);
	
	 @Override  
	 public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.s1_ipoiedit);	
		 // The camera writes the full-size image under tmp first, then a resized copy goes under
		 // the photo folder.
		 tempFolder = StorageSpaceLocator.locateWithSpace(1L,this)
					 + FileConstants.separator + "tmp" + FileConstants.separator;
		 photoFolder = StorageSpaceLocator.locateWithSpace(1L,this)
	 				+ FileConstants.separator + "GoLifePhoto" + FileConstants.separator;
		 
		 // The provider's first row and first column give the save folder; with no row it stays
		 // null and is passed as is to every findExistingFile call.
		 Cursor cursor = getContentResolver().query(Uri.parse("content://com.goyourlife.syncpoi.GoLifePoiProvider/QUERY_SAVE_FOLDER"), null, null, null, null);
		 if (cursor.moveToFirst()) {
			 saveFolder = cursor.getString(0);
		 }else {
			 saveFolder = null;
		 }
		 
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 screenWidth = dm.widthPixels;
		 
		 nameEdit = (EditText)findViewById(R.id.ipoieditname);
		 addressEdit = (EditText)findViewById(R.id.ipoieditaddr);
		 telEdit = (EditText)findViewById(R.id.ipoiedittel);
		 typeEdit = (EditText)findViewById(R.id.ipoiedittype);
		 commentEdit = (EditText)findViewById(R.id.ipoieditcomm);
		 iconImage = (ImageView)findViewById(R.id.mypoiicontel);
		 visibilityEdit = (EditText)findViewById(R.id.ipoiVisibility);

		 nameEdit.addTextChangedListener(textWatcher);
		 addressEdit.addTextChangedListener(textWatcher);
		 telEdit.addTextChangedListener(textWatcher);
		 addressEdit.addTextChangedListener(textWatcher);
		 commentEdit.addTextChangedListener(textWatcher);
		 visibilityEdit.addTextChangedListener(textWatcher);
		 
		 photoFlipper = (ViewFlipper)findViewById(R.id.viewFlipper_Photo);
		 // Cleared before loadPoi so refreshPhotos sees only photos added in this session.
		 newPhotoPaths.clear();
		 try {
			// An IOException is only printed, so the screen stays open with whatever loadPoi
			// filled before the failure.
			loadPoi();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		getSupportActionBar().setTitle(R.string.ids_ipoi_title);
	 }

	 /**
	  * Offers public, friends and just-me in that order, with -1 meaning no item is preselected;
	  * VisibilityClickListener handles the choice.
	  */
	 public void ChangeVisibility(View v){
		 ContextThemeWrapper ctw = new ContextThemeWrapper( this, android.R.style.Theme_Light);
		 String[] items = new String[] {getResources().getString(R.string.ids_ipoi_VisPublic), getResources().getString(R.string.ids_ipoi_VisFriend), getResources().getString(R.string.ids_ipoi_VisJustMe)};
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw,android.R.layout.simple_list_item_1, items);

		 AlertDialog.Builder builder = new AlertDialog.Builder(ctw);   
		 builder.setTitle(getResources().getString(R.string.ids_ipoi_VisibilitySet));
		 builder.setSingleChoiceItems(adapter, -1, new VisibilityClickListener(this)); 
		        
		 builder.setNegativeButton(getResources().getString(R.string.alert_dialog_cancel), new CloseDialogClickListener(this));		    		
		 AlertDialog dialog = builder.create();    	        
		 dialog.show(); 
	 }
	 
	 /**
	  * Lets the user pick the camera or the album as the photo source; PhotoSourceListener handles
	  * the choice.
	  */
	 public void doPickPhotoAction(View v){
		 ContextThemeWrapper ctw = new ContextThemeWrapper( this, android.R.style.Theme_Light);
		 String[] items = new String[] {getResources().getString(R.string.ids_ipoi_Photo_Camera), getResources().getString(R.string.ids_ipoi_Photo_Album)};
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw,android.R.layout.simple_list_item_1, items);

	 
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctw);   
		 builder.setTitle(getResources().getString(R.string.ids_ipoi_Photo_Which));
		 builder.setSingleChoiceItems(adapter, -1, new PhotoSourceListener(this)); 
		 builder.setNegativeButton(getResources().getString(R.string.alert_dialog_cancel), new CancelEditListener(this));		    		
		 AlertDialog dialog = builder.create();    	        
		 dialog.show(); 
	 }
	 
	 /**
	  * Creates the temp folder if needed, names the photo from the current milliseconds plus .jpg,
	  * and asks a camera app to write to that file. If the folder still does not exist, no intent
	  * is sent.
	  */
	 public void launchCamera() {
		File localPath = null;
		localPath = new File(tempFolder);
		if (!localPath.exists()) { //if it is not create it
	 				localPath.mkdirs();
	 	}				
				
	    pendingPhotoName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		File destinationFile = null;
		if (localPath.exists()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);						
			destinationFile = new File(tempFolder, pendingPhotoName);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(destinationFile));							

			startActivityForResult(intent, CAMERA_REQUEST);
		}
	 }
	 
	 /**
	  * Links a photo path to this POI's local and server ids through the provider; any failure is
	  * logged, not thrown.
	  */
	 void addPhotoRecord(LocalProfilePoiGpsDataData poiData,String strPhotoPath){
		  try {
			ContentValues cv = new ContentValues();
			cv.put("PHOTO_LID", poiData.LocalID);
			cv.put("PHOTO_PID", poiData.PoiData.id);
			cv.put("PHOTO_PATH", strPhotoPath);	
			getContentResolver().insert(Uri.parse("content://com.goyourlife.syncpoi.GoLifePoiProvider/PHOTO_INSERT_A_PHOTO"), cv);
		} catch (Exception e) {
			Log.e("iPOI Sync", "AddPhoto:" + e.toString());
		}
	}
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 super.onActivityResult(requestCode, resultCode, data);
		 if (resultCode != Activity.RESULT_OK)
			 return;
		 
		 switch(requestCode){
		 	case CAMERA_REQUEST :
		 		// A camera app can report success without writing the file, so the file's
		 		// existence is checked first.
		 		File destinationFile = new File(tempFolder, pendingPhotoName);				
				if (!destinationFile.exists()) { 
					Toast.makeText(this, getString(R.string.ids_ipoi_TakePhothFailed), Toast.LENGTH_LONG).show();
					break;
				}
	 			// Scales the temp image into photoFolder/LocalID/name, bounded by 800 by 800; on
	 			// failure it shows a toast and records nothing.
	 			if (!Utility.resizeBitmapFile(this,tempFolder+pendingPhotoName,photoFolder+poiData.LocalID+FileConstants.separator +pendingPhotoName,800,800)){
	 				Toast.makeText(this, getString(R.string.ids_ipoi_TakePhothFailed), Toast.LENGTH_LONG).show();
	 				break;
	 			}else
	 				//Update Photo View
	 				newPhotoPaths.add(this.pendingPhotoName);
		 			// Reached only on success; the new name is shown at once by rebuilding the
		 			// flipper.
		 			this.dirty = true;
		 			try {
						refreshPhotos();
					} catch (IOException e) {
						e.printStackTrace();
					  }
		 	break;
		 	
		 	case GALLERY_REQUEST :
		 		// Turns the picked Uri into a file path through the MediaStore DATA column, so a
		 		// provider without that column leaves the path null.
		 		Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String imgPath = null;
				// A provider that gives no cursor leaves the path null too.
				if (cursor != null) {
					try {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0] );
						imgPath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
				}
				if (imgPath == null) {
					Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_ImagePathNull)).show();
					break;
				}
				// Copies a resized version of the album image into the POI folder under
				// pendingPhotoName; the original stays where it is.
				if (!Utility.resizeBitmapFile(this,imgPath,photoFolder+poiData.LocalID+FileConstants.separator+pendingPhotoName,800,800)){
					Papago.buildAlertDialog(this, null, this.getString(R.string.ids_ipoi_SelectPhothFailed)).show();
					break;
				}else{
					newPhotoPaths.add(this.pendingPhotoName);
		 			this.dirty = true;
		 			try {
						refreshPhotos();
					} catch (IOException e) {
						e.printStackTrace();
					  }
				}
		 		break;
		 	
		 	case LAYER_REQUEST:
		 		// The chosen category id comes back in the poilayer extra, and the screen counts
		 		// as changed only if it differs from the current id.
		 		int layerID = data.getExtras().getInt("poilayer");
				if (poiData.PoiData.category.id != layerID)
					dirty = true;
				poiData.PoiData.category.id = layerID;
				// The icon resource name is ipoi_ plus the id padded to four digits, so id 7 looks
				// up ipoi_0007; Locale.US keeps the digits ASCII.
				iconImage.setBackgroundResource(getResources().getIdentifier(String.format(Locale.US, "ipoi_%04d", poiData.PoiData.category.id), "drawable", this.getPackageName()));
				this.typeEdit.setText(ipoiDBInfo.CategoryStr[poiData.PoiData.category.id]);
		 		break;
		 }
	 }

	 
	 /**
	  * Linear scan of the hidden list; true on the first case-insensitive match.
	  */
	 boolean isHidden(String url){
		 boolean res = false;
		 for (int i=0;i<hiddenPhotoUrls.size();i++){
			 if (url.equalsIgnoreCase(hiddenPhotoUrls.get(i))){
				 res = true;
				 break;
			 }
		 }
		 return res;
	 }
	 
	 /**
	  * Builds photoUrls from three sources in order: server media URLs, provider photo records for
	  * this LocalID, then newPhotoPaths. A name is kept only if findExistingFile locates it in the
	  * POI's photo folder and it is not hidden. The flipper is then refilled with one 240 by 240
	  * thumbnail per name.
	  */
	 void refreshPhotos() throws IOException{
			photoUrls.clear();
			noPhotos = false;
			this.photoFlipper.removeAllViews(); 
			
			for(int i=0;i < poiData.PoiData.mapPointUnitArray.size();i++){
				String strPhotoPath = poiData.PoiData.mapPointUnitArray.get(i).mediaUrl;
				// Keeps only the part after the last slash, so /a/b/x.jpg gives x.jpg; a URL with
				// no slash stays whole because lastIndexOf returns -1.
				strPhotoPath = strPhotoPath.substring(strPhotoPath.lastIndexOf("/")+1, strPhotoPath.length());
	   			if(FileUtils.findExistingFile(strPhotoPath, "GoLifePhoto" + FileConstants.separator + poiData.LocalID, this.saveFolder, this) != null){
	   				if( !isHidden(strPhotoPath)){
	   					photoUrls.add(strPhotoPath);
	   				}
	   			}          
			}
			
			Cursor cursor = ipoiController.QueryUpPhotoList(this);
			if (cursor != null) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); ++i,cursor.moveToNext())  {
	   				// PHOTO_LID is read as an int and compared as text with LocalID.
	   				String strLocalID = String.valueOf(cursor.getInt(cursor.getColumnIndex("PHOTO_LID")));
	   				if (strLocalID.equalsIgnoreCase(poiData.LocalID)){
	   					String strPhotoPath = cursor.getString(cursor.getColumnIndex("PHOTO_PATH"));	   				
	   					if(FileUtils.findExistingFile(strPhotoPath, "GoLifePhoto" + FileConstants.separator + poiData.LocalID, this.saveFolder, this) != null){
		   					if (!isHidden(strPhotoPath))
		   						photoUrls.add(strPhotoPath);
	   					}
	   				}
				}
			}
		
			for(int i=0;i < newPhotoPaths.size();i++){
	   			if(FileUtils.findExistingFile(newPhotoPaths.get(i), "GoLifePhoto" + FileConstants.separator + poiData.LocalID, this.saveFolder, this) != null){
	   				if( !isHidden(newPhotoPaths.get(i))){
	   					photoUrls.add(newPhotoPaths.get(i));
	   				}
	   			}          
			}
			
			// A FileNotFoundException stops adding thumbnails at the first missing file.
			try {
				for (int i=0;i<photoUrls.size();i++){
					ImageView imageView = new ImageView(this);
					Bitmap resizedBmp = Utility.readBmpResized(this,FileUtils.findExistingFile(photoUrls.get(i), "GoLifePhoto" + FileConstants.separator + poiData.LocalID, this.saveFolder, this),240,240);					
					imageView.setImageBitmap(resizedBmp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					this.photoFlipper.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The photo info area and swipe handling are enabled only when at least one photo is
			// listed.
			if (photoUrls.size()>0){
				this.findViewById(R.id.ll_content_photo_info).setVisibility(View.VISIBLE);
				this.photoFlipper.setOnTouchListener(new PhotoViewTouchListener(this));
			}else{
				noPhotos = true;
				this.findViewById(R.id.ll_content_photo_info).setVisibility(View.GONE);
				this.photoFlipper.setOnTouchListener(null);
			}
	}
	 
	 /**
	  * Hides the name behind the displayed child, which depends on photoUrls matching the
	  * flipper's child order; the rebuild then removes it from view.
	  */
	 public void DeleteShowPhoto(View v) throws IOException{
		 if (noPhotos)
			 Toast.makeText(this, getString(R.string.ids_ipoi_NoPhoto), Toast.LENGTH_LONG).show();
		 else{
			 hiddenPhotoUrls.add(photoUrls.get(photoFlipper.getDisplayedChild()));
			 dirty = true;
			 refreshPhotos();
		 }
	 }
	 
	 /**
	  * Slides the next photo in from the right, while ShowPreviousPhoto below uses the mirrored
	  * animations.
	  */
	 public void ShowNextPhoto(View v){
		 Animation slidePop = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
	     Animation slideAway = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
	     photoFlipper.setInAnimation(slidePop);
	     photoFlipper.setOutAnimation(slideAway);
		 this.photoFlipper.showNext();
	 }
	 
	 public void ShowPreviousPhoto(View v){		 
		 Animation slidePrev = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
	     Animation slideNext = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
	     photoFlipper.setInAnimation(slidePrev);
	     photoFlipper.setOutAnimation(slideNext);
		 this.photoFlipper.showPrevious();
	 }

	 /**
	  * Clears the shared layer item list and has the JNI side refill it before the list screen
	  * opens. The current category id goes along, and the pick returns through LAYER_REQUEST.
	  */
	 public void ChangeType(View v){
		//clear the result layer data
		PapagoJNI.MyPOILayerItems.clear();
		PapagoJNI.Jni_GetMyPOILayerResutlList();
		Intent intent = new Intent();
 		intent.setClass(this, PPGiPOILayerList.class);
 		intent.putExtra("layer", poiData.PoiData.category.id);
 		intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
 		startActivityForResult( intent , LAYER_REQUEST);
	 }
	 
	 TextWatcher textWatcher = new DirtyTextWatcher(this);
	 
	/**
	 * Only asks for confirmation; the removal happens in DeletePoiListener.
	 */
	public void DeletePoi(View view){		
		showDialog(DELETE_DIALOG);
	}
	 
	 void loadPoi() throws IOException{
		    // The POI arrives serialized in the intent extra whose key is the class name.
		    poiData = (LocalProfilePoiGpsDataData) getIntent().getSerializableExtra("LocalProfilePoiGpsDataData");
	        nameEdit.setText(poiData.PoiData.name);
	        addressEdit.setText(poiData.PoiData.address);
	        telEdit.setText(poiData.PoiData.tel);
	        commentEdit.setText(poiData.PoiData.description);
	        typeEdit.setText(ipoiDBInfo.CategoryStr[poiData.PoiData.category.id]);
	        iconImage.setBackgroundResource(getResources().getIdentifier(String.format(Locale.US, "ipoi_%04d", poiData.PoiData.category.id), "drawable", this.getPackageName()));
	        // Visibility 200 shows just-me, 100 shows friends, and any other value shows public.
	        if (poiData.PoiData.visibility == 200) 
	            visibilityEdit.setText(getResources().getString(R.string.ids_ipoi_VisJustMe));
	        else if (poiData.PoiData.visibility == 100)
	            visibilityEdit.setText(getResources().getString(R.string.ids_ipoi_VisFriend));
	        else
	    		visibilityEdit.setText(getResources().getString(R.string.ids_ipoi_VisPublic));

	        refreshPhotos();
	        AccountManager accountManager = AccountManager.get(this);
	        Account[] accounts = accountManager.getAccountsByType("com.goyourlife.wsfms");
	        // Photo download is requested only when at least one account of this type exists; the
	        // first one is used.
	        if (accounts.length > 0){
				Bundle extras = new Bundle();                          
				extras.putString("Sync_SaveFolder", StorageSpaceLocator.locateWithSpace(1L,this));
				extras.putString("com.goyourlife.syncpoi.GoLifePoiProvider_SyncRequest_", "com.goyourlife.syncpoi.GoLifePoiProvider_SyncPhoto_");				
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.clear();
				// The sync list starts with the LocalID, followed by each server photo missing
				// locally with its first character dropped, so /p/x.jpg is sent as p/x.jpg.
				photoList.add(poiData.LocalID);
				File photoFolderLocal = new File(photoFolder);
						
				for(int i=0;i < poiData.PoiData.mapPointUnitArray.size();i++){
					File photoFolderPoi=new File(photoFolder + poiData.LocalID);
	       			if (!photoFolderPoi.exists()) { //if it is not create it
	       				photoFolderPoi.mkdirs();
	       			}//end-if (!photoFolderPoi.exists())	
	       			if(FileUtils.findExistingFile(poiData.PoiData.mapPointUnitArray.get(i).mediaUrl.substring(poiData.PoiData.mapPointUnitArray.get(i).mediaUrl.lastIndexOf("/")+1, poiData.PoiData.mapPointUnitArray.get(i).mediaUrl.length()),
	       					"GoLifePhoto" + FileConstants.separator + poiData.LocalID, saveFolder, this) == null)
						photoList.add(poiData.PoiData.mapPointUnitArray.get(i).mediaUrl.substring(1, poiData.PoiData.mapPointUnitArray.get(i).mediaUrl.length()));
				} //end for
					
				// The list travels as a length plus one extra per item, with keys ending in _0, _1
				// and so on.
				extras.putInt("com.goyourlife.syncpoi.GoLifePoiProvider_SyncLocalPhotoListLen_", photoList.size());
				for (int i=0;i<photoList.size();i++)
					extras.putString("com.goyourlife.syncpoi.GoLifePoiProvider_SyncLocalPhotoList_"+String.valueOf(i), photoList.get(i));
				// A size above 1 means at least one server photo is missing, so only then is the
				// receiver registered and a sync requested.
				if (photoList.size()>1){ //remote server photo exists and not download locally
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_Start_");
					filter.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_OK_");
					filter.addAction("com.goyourlife.syncpoi.GoLifePoiProvider_Failed_");	   			
					registerReceiver(syncReceiver, filter);					
					ContentResolver.setIsSyncable(accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", 1);
					ContentResolver.setSyncAutomatically(accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", true);									
					ContentResolver.requestSync(accounts[0], "com.goyourlife.syncpoi.GoLifePoiProvider", extras);
				}				
			}//end if (accounts.length > 0)    
	        // Reset last, so loading the fields above does not leave the screen marked as changed.
	        this.dirty = false;
	        
	        //Make sure dir exists
		    File photoFolder = new File( this.photoFolder);
		    // The root is created before the per-POI folder because mkdir makes only one level.
		    if (!photoFolder.exists()) //if it is not create it
		 		photoFolder.mkdir();					
	        photoFolder= new File(this.photoFolder + poiData.LocalID);
	        if (!photoFolder.exists()) //if it is not create it
	           photoFolder.mkdir();		       
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with changes asks whether to save and keeps the screen open; otherwise the screen
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.dirty) {
        		showDialog(this.UNSAVED_DIALOG);
        		return true;
        	}
	        else {        		
	        	finish();        	
	        }		
		}		
		
		return super.onKeyDown(keyCode, event);
	}	

	@Override
	public void onDestroy() { 
		super.onDestroy();
		// The receiver is registered only when loadPoi started a photo sync.
		try {
			unregisterReceiver(syncReceiver);
		} catch (IllegalArgumentException notRegistered) {
		}
		// Removes this screen from the shared activities list.
		Papago.activities.remove(this);

        System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();           

        System.gc();
    }

	@Override
	public void onPause() {
		super.onPause();           

        System.gc();
    }

	@Override
	public void onStop() {
		super.onStop();           

        System.gc();
    }
	
    @Override    
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    } 
    
    /**
     * showDialog builds each dialog here once and reuses it. In the delete dialog, OK goes to
     * DeletePoiListener. In the unsaved dialog, OK saves through SavePoiClickListener and cancel
     * leaves through ExitEditClickListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
    	switch (id) {     	    	  			
		case DELETE_DIALOG:	    	   
    	  	dialog = new AlertDialog.Builder(this)
    			.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(getResources().getString(R.string.alert_dialog_deletepoi))
				.setPositiveButton(R.string.alert_dialog_ok, new DeletePoiListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new DismissClickListener(this))           	        			    			    		
    			.create();
			break;
    	
    	case UNSAVED_DIALOG:	    	   
    	  	dialog = new AlertDialog.Builder(this)
    			.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.ids_native_mypoiedit_alert_title)
				.setMessage(getResources().getString(R.string.ids_native_mypoiedit_alert))
				.setPositiveButton(R.string.alert_dialog_ok, new SavePoiClickListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new ExitEditClickListener(this))           	        			    			    		
    			.create();
			break;
		}
		return dialog;
    }	
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// These titles also act as keys that onOptionsItemSelected matches, so renaming one means
		// changing both places.
		menu.add("DeletePOI")
        .setIcon(R.drawable.voicecommand_stop)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("SavePOI")
		.setIcon(R.drawable.save)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add("AddPhoto")
		.setIcon(R.drawable.takepicture)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

    	// AddPhoto opens the source picker, SavePOI opens the unsaved-changes dialog, and any
    	// other title starts the delete confirmation.
    	String menuItemTitle = item.getTitle().toString();
    	if( menuItemTitle.equalsIgnoreCase("AddPhoto") ) {
    		doPickPhotoAction(null);
    	} else if( menuItemTitle.equalsIgnoreCase("SavePOI") )
    		showDialog(this.UNSAVED_DIALOG);
    	else
    		DeletePoi(null);

	    return false;
	}

}
