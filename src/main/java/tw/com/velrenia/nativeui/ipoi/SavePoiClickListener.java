/*
 * Saves the POI editor's form when the confirm button of its dialog is pressed. Categories 9 and
 * 10 are remapped first, then the text fields are copied into editor.poiData. Every photo named in
 * editor.hiddenPhotoUrls is dropped from the point list, the photo table and the new-photo list,
 * and its file is deleted. Last, the POI is updated, passed to PapagoJNI, the remaining new photos
 * are recorded, and the activity closes with result 123. Any exception shows a toast and leaves
 * the editor open.
 */
package tw.com.velrenia.nativeui.ipoi;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.File;
import java.util.ArrayList;

import tw.com.velrenia.ipoi.LocalProfilePoiGpsDataData;
import tw.com.velrenia.ipoi.ipoiController;
import tw.com.velrenia.nativeui.ppgclass.javaSIPOIInfo;
import tw.com.velrenia.storage.FileConstants;

class SavePoiClickListener implements DialogInterface.OnClickListener{
	
	final PPGiPOIEdit editor;

	SavePoiClickListener(PPGiPOIEdit editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ArrayList<LocalProfilePoiGpsDataData> arrayList;

			// For category 9 every POI list is fetched, and ChangePoiCategoryIdToOther(list, 9, 6)
			// is called once per entry, each time with the whole list; the category 10 block below
			// does the same with 10 and 8.
			if (editor.poiData.PoiData.category.id.intValue() == 9 ) {
				arrayList = new ArrayList<LocalProfilePoiGpsDataData>();
				arrayList = ipoiController.GetAllPoiList(false, true, 0, editor);
				for (int i = 0; i < arrayList.size(); i++) {
					ipoiController.ChangePoiCategoryIdToOther(arrayList, 9, 6, editor);
				}
				
			}
			
			if (editor.poiData.PoiData.category.id.intValue() == 10 ) {
				arrayList = new ArrayList<LocalProfilePoiGpsDataData>();
				arrayList = ipoiController.GetAllPoiList(false, true, 0, editor);
				for (int i = 0; i < arrayList.size(); i++) {
					ipoiController.ChangePoiCategoryIdToOther(arrayList, 10, 8, editor);
				}
				
			}

			editor.poiData.PoiData.name = editor.nameEdit.getText().toString();
			editor.poiData.PoiData.address = editor.addressEdit.getText().toString();
			editor.poiData.PoiData.tel = editor.telEdit.getText().toString();
			editor.poiData.PoiData.description = editor.commentEdit.getText().toString();
			
			String photoName;
			// Walks from the end so that remove(i) never shifts an element still to be visited.
			// The compared name is the text after the last '/': 'x/y/p1.jpg' gives 'p1.jpg', and a
			// URL with no '/' is used whole.
			for(int i = editor.poiData.PoiData.mapPointUnitArray.size() - 1; i >= 0; i--) {
				photoName = editor.poiData.PoiData.mapPointUnitArray.get(i).mediaUrl;
				photoName = photoName.substring(photoName.lastIndexOf("/") + 1, photoName.length());
				
				for(int j = 0; j < editor.hiddenPhotoUrls.size(); j++) {
				
					if(photoName.equalsIgnoreCase(editor.hiddenPhotoUrls.get(j))) {
						editor.poiData.PoiData.mapPointUnitArray.remove(i);
						File f = new File(editor.photoFolder + editor.poiData.LocalID + FileConstants.separator + photoName);
						f.delete();
					}
				}
				
			}
			
			// Only rows whose PHOTO_LID, read as an int and turned into text, equals this POI's
			// LocalID are checked. A hidden match is deleted from the table and from disk. A null
			// cursor skips this step.
			Cursor cursor = ipoiController.QueryUpPhotoList(editor);
			if (cursor != null) {	
				cursor.moveToFirst();			
				for (int i = 0; i < cursor.getCount(); i++) {					
					
					String PHOTO_LID = String.valueOf( cursor.getInt(cursor.getColumnIndex("PHOTO_LID")));

					if ((PHOTO_LID).equalsIgnoreCase(editor.poiData.LocalID)) {
						String photoName2;
						photoName2 = cursor.getString(cursor.getColumnIndex("PHOTO_PATH"));
						
						for(int j = 0; j < editor.hiddenPhotoUrls.size(); j++) {
							if(photoName2.equalsIgnoreCase(editor.hiddenPhotoUrls.get(j))) {
								ipoiController.DeletePhotoListByFileName(photoName2, editor);								
								File f = new File(editor.photoFolder + editor.poiData.LocalID + FileConstants.separator + photoName2);
								f.delete();
							}
						}						
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			
			
			// Also runs backwards; break leaves the inner loop once entry i is removed, because i
			// no longer names that entry.
			for(int i = editor.newPhotoPaths.size() - 1; i >= 0; i--) {
				for(int j = 0; j < editor.hiddenPhotoUrls.size(); j++) {
					if(editor.newPhotoPaths.get(i).equalsIgnoreCase(editor.hiddenPhotoUrls.get(j))) {
						File f = new File(editor.photoFolder + editor.poiData.LocalID + FileConstants.separator + editor.newPhotoPaths.get(i));
						f.delete();
						editor.newPhotoPaths.remove(i);
						break;
					}
				}
			}			
			
			ipoiController.UpdatePOIByLocalProfilePoiGpsDataData(editor.poiData, 3, editor);
			
			javaSIPOIInfo  j = new javaSIPOIInfo();
			
			// LocalID must be numeric text, or Integer.valueOf throws and the catch shows the save
			// error. The category id is narrowed to a byte.
			j.LocalID = Integer.valueOf(editor.poiData.LocalID);
			j.nLayerIndex = editor.poiData.PoiData.category.id.byteValue();
			PapagoJNI.Jni_UpdatePoiByData(j, false);
			
			// Runs after the update, and only new photos whose file still exists get a record.
			for(int i = 0; i < editor.newPhotoPaths.size(); i++) {
				File f = new File(editor.photoFolder + editor.poiData.LocalID + FileConstants.separator + editor.newPhotoPaths.get(i));
				if(f.exists()) {
					editor.addPhotoRecord(editor.poiData, editor.newPhotoPaths.get(i));
				}
			}
			
			dialog.dismiss();
			editor.setResult(123);
			editor.finish();
		} catch(Exception e) {
			Toast.makeText(editor, editor.getString(R.string.ids_ipoi_SaveError) + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
