package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.poi.GeoLink;
import tw.com.velrenia.poi.PlaceItem;
import tw.com.velrenia.nativeui.NaviQuickSettingItem;

/**
 * Runs the chosen quick-settings action. Every path then closes the dialog the same way the cancel
 * listener does.
 */
class NaviScene_Ultima$77
  implements DialogInterface.OnClickListener
{
  final NaviScene_Ultima this$0;
  private final NaviQuickSettingItem[] val$items;
  /**
   * Labels matched by position. The first case-insensitive match wins, so the labels must be
   * distinct.
   */
  private final String[] val$GetQuickMenuItem;
  private final PlaceItem val$profilePoiGpsDataData;
  private final Resources val$res;

  NaviScene_Ultima$77(NaviScene_Ultima ultima, NaviQuickSettingItem[] items, String[] quickMenuItems, PlaceItem placeItem, Resources res)
  {
    this.this$0 = ultima;
    this.val$items = items;
    this.val$GetQuickMenuItem = quickMenuItems;
    this.val$profilePoiGpsDataData = placeItem;
    this.val$res = res;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // which is the tapped row and must be within val$items.
    String text = this.val$items[which].text;
    if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[0]))
    {
      // Ends route guidance. A running simulation is stopped as well, but only if one is active.
      PapagoJNI.Jni_RoutingNaviEnd();
      boolean simulating = PapagoJNI.Jni_IsSimulation();
      if (simulating)
        PapagoJNI.Jni_StopSimulation();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[1]))
    {
      PapagoJNI.Jni_NaviMapOptMute();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[2]))
    {
      PapagoJNI.Jni_NaviMapOptMute();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[3]))
    {
      this.this$0.Switch_2D_3D();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[4]))
    {
      this.this$0.Switch_2D_3D();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[5]))
    {
      PapagoJNI.Jni_NaviMap2DNorthMap();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[6]))
    {
      PapagoJNI.Jni_NaviMap2DNorthMap();
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[7]))
    {
      // SINGLE_TOP reuses a route result list that is already on top.
      Intent intent = new Intent();
      intent.setClass(this.this$0, Ultima_PPGRouteResultList.class);
      intent.addFlags(536870912);
      this.this$0.startActivity(intent);
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[8]))
    {
      GeoLink geoLink = GeoLink.fromPlaceItem(this.val$profilePoiGpsDataData);
      String name = geoLink.getName();
      // A null name becomes empty so the subject and heading don't read "null".
      if (name == null)
        name = "";
      // The HTML body has <br/> breaks and closes each link label with </a>. Html.fromHtml turns
      // it into styled text for EXTRA_TEXT.
      String body = name + " : <br/><br/>" + " - " + geoLink.toGeoLink() + this.val$res.getString(R.string.iPoiP2pEmailPapagoHyperLink) + "</a><br/><br/>" + " - " + geoLink.toMapLink() + this.val$res.getString(R.string.iPoiP2pEmailGoogleMapsHyperLink) + "</a><br/><br/>" + "<br/>" + "ps: " + this.val$res.getString(R.string.iPoiP2pEmailPureTextHint) + " : <br/><br/>" + geoLink.toString();
      Intent sendIntent = new Intent("android.intent.action.SEND");
      sendIntent.setType("text/html");
      sendIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml(body));
      sendIntent.putExtra("android.intent.extra.SUBJECT", this.val$res.getString(R.string.iPoiP2pEmailSubjectCaption) + " : " + name);
      // The chooser lets the user pick the sending app. "Email" is only its title.
      this.this$0.startActivity(Intent.createChooser(sendIntent, "Email"));
    }
    else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[9]))
    {
      GeoLink geoLink = GeoLink.fromPlaceItem(this.val$profilePoiGpsDataData);
      // String.valueOf turns a null name into the text "null" here.
      String message = new StringBuilder(String.valueOf(geoLink.getName())).append(" : ").append(geoLink.toString()).append(" (").append(this.val$res.getString(R.string.iPoiP2pSmsPrompt)).append(")").toString();
      Intent sendIntent = new Intent("android.intent.action.SEND");
      sendIntent.setType("text/plain");
      sendIntent.putExtra("android.intent.extra.TEXT", message);
      this.this$0.startActivity(Intent.createChooser(sendIntent, "SMS"));
    }
    else if ((!text.equalsIgnoreCase(this.val$GetQuickMenuItem[10])) && (!text.equalsIgnoreCase(this.val$GetQuickMenuItem[11])))
    {
      // items 10 and 11 take no action here
      if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[12]))
      {
        // The preview surface and the static bDVRPreview flag change together. The branch below
        // reverses both.
        NaviScene_Ultima.mPreviewSurface.bringToFront();
        NaviScene_Ultima.bDVRPreview = true;
      }
      else if (text.equalsIgnoreCase(this.val$GetQuickMenuItem[13]))
      {
        this.this$0.ShareBitmapView.bringToFront();
        NaviScene_Ultima.bDVRPreview = false;
      }
    }
    // Runs for every item, including ones that match no label.
    dialog.dismiss();
    this.this$0.removeDialog(1101);
    this.this$0.m_bIsOpenQuictSetting = false;
    this.this$0.ShareBitmapView.Resume();
  }
}
