package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class NaviScene_Ultima$17
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima naviScene;

  NaviScene_Ultima$17(NaviScene_Ultima paramNaviScene_Ultima)
  {
    this.naviScene = paramNaviScene_Ultima;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    switch (paramInt)
    {
    default:
      return;
    // Item 0 takes a photo. Item 1 names the image from the current milliseconds plus .jpg and
    // opens the gallery picker with request code 7810. Other items only dismiss.
    case 0:
      this.naviScene.TakePhoto();
      return;
    case 1:
    }
    NaviScene_Ultima localNaviScene_Ultima = this.naviScene;
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(String.valueOf(System.currentTimeMillis()))).append(".jpg");
    localNaviScene_Ultima.UltimaReportNow.AddPhoto = localStringBuilder.toString();
    this.naviScene.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 7810);
  }
}
