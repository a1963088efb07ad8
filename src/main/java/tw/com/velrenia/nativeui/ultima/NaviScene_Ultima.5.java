package tw.com.velrenia.nativeui.ultima;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import tw.com.velrenia.nativeui.MyImageLoader;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.EventBundle;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model.usage.UsageRecord;

public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {
    LinearLayout m_pauser_event_layer;
    public static EventBundle m_Ultima_PALocation = null;
    private String UpdateEventID;
    String UpdateEventURL;
    Button btnCancel;
    ImageButton btnLike;
    private Button btnNaviToEvent;
    String m_EventMSG;
    View view1;

    boolean Ultima_bShowImage;
    DisplayMetrics dsp;
    LinearLayout m_toplayer;

    private int m_nPaEventSize_W;
    private int m_nPaEventSize_H;
    private int m_nPaEventSpeedSize_W;
    private int m_nPaEventSpeedSize_H;
    boolean m_bUltimaUpdateLock;

    final void ShowEventUpdateView(final PaEvent PaLocation) {

        UsageRecord usageRecord = new UsageRecord();
        usageRecord.category = "function";
        usageRecord.action = "navi_paevent";
        PapagoJNI.Ultima_OOM_API.logEvent(usageRecord);

        final javaSPoint screenPoint;

        // send touch messages at the event's screen position and move the map to it
        {
            javaSPoint drawPoint = new javaSPoint();
            // Both snap coordinates must be nonzero; if either is 0, the raw lx/ly are used.
            if (PaLocation.snaplx != 0 && PaLocation.snaply != 0) {//若有 snap 項目，則僅在此使用 snap
                drawPoint.Pntx = (int) PaLocation.snaplx;
                drawPoint.Pnty = (int) PaLocation.snaply;
            } else {
                drawPoint.Pntx = (int) PaLocation.lx;
                drawPoint.Pnty = (int) PaLocation.ly;
            }

            screenPoint = PapagoJNI.Jni_GetSrnCoordinateByJava(drawPoint);

            Point MoveMapPoint = new Point(screenPoint.Pntx, screenPoint.Pnty);

            PapagoJNI.pre_setMouseMessage(0, MoveMapPoint.x, MoveMapPoint.y);
            PapagoJNI.pre_setMouseMessage(2, MoveMapPoint.x, MoveMapPoint.y);
            PapagoJNI.pre_setMouseMessage(1, MoveMapPoint.x, MoveMapPoint.y);
            PapagoJNI.Jni_SetMapMoveTarget(drawPoint);
        }

        // At most one update panel exists at a time; the tag must match the one set below and the
        // one Cancel removes by.
        View vUdate = m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");

        if (vUdate != null) {
            m_toplayer.removeView(vUdate);
        }

        LayoutInflater apkLayoutInflater = (LayoutInflater) (this).getSystemService(LAYOUT_INFLATER_SERVICE);


        View view1 = apkLayoutInflater.inflate(R.layout.ultima_update_event, null);
        // The panel is 28% of the screen height, so 1920 px gives 537 px after truncation.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (dsp.heightPixels * 0.28));
        view1.setLayoutParams(params);
        view1.setTag("VIWE_UPDATE_EVENT");
        view1.setVisibility(View.VISIBLE);

        UpdateEventID = PaLocation.paeventid;

        Ultima_bShowImage = false;

        // An empty photo_url shows the type icon instead of a downloaded photo.
        if (PaLocation.photo_url.length() != 0) {
            UpdateEventURL = PaLocation.photo_url;
            final ImageView iconView = (ImageView) view1.findViewById(R.id.Ultima_MyEvenets_ICON);

            // A loader failure is only printed; the panel is still built.
            try {
                MyImageLoader tMyImageDownloader = new MyImageLoader(this);
                tMyImageDownloader.DisplayImage(UpdateEventURL, iconView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iconView = (ImageView) v;

                    Bitmap ImageBitmap;

                    ((BitmapDrawable) iconView.getDrawable()).setBounds(new Rect(0, 0, iconView.getWidth(), iconView.getHeight()));
                    iconView.invalidate();
                    // A bitmap wider than the screen is set to the screen width, since width *
                    // (screenW / width) equals screenW, so a 2000 px bitmap becomes 1080 px on a
                    // 1080 px screen.
                    if (((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth() > dsp.widthPixels) {
                        iconView.getLayoutParams().width = (int) (((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth() * (dsp.widthPixels / (float) ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth()));
                        iconView.getLayoutParams().height = (int) (iconView.getDrawable().getBounds().width() * (dsp.widthPixels / (float) ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth()));
                    } else {
                        iconView.getLayoutParams().width = ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth();
                        iconView.getLayoutParams().height = iconView.getDrawable().getBounds().width();
                    }
                    ImageBitmap = getViewBitmap(iconView);

                    if (ImageBitmap != null) {
                        int resid;

                        if (Ultima_bShowImage) {
                            resid = R.drawable.ultima_zoom_out;
                            Ultima_bShowImage = false;
                        } else {
                            resid = R.drawable.ultima_zoom_in;
                            Ultima_bShowImage = true;
                        }
                        iconView.setImageResource(resid);

                        // The copy is 240 px wide and keeps the aspect ratio, so 480x360 becomes
                        // 240x180; the height uses integer division.
                        ImageBitmap = Bitmap.createScaledBitmap(ImageBitmap, 240, 240 * ImageBitmap.getHeight() / ImageBitmap.getWidth(), true);
                        iconView.setImageBitmap(ImageBitmap);
                    }

                }

            });
        } else {
            ((ImageView) view1.findViewById(R.id.Ultima_MyEvenets_ICON)).setImageResource(getIconID(PaLocation.type));
        }


        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_City)).setText(PaLocation.city);
        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Town)).setText(PaLocation.town);
        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Address)).setText(PaLocation.address);


        // The two arrays are parallel: the index of the case-insensitive type match picks the
        // title; with no match the layout's own text stays.
        String[] eventtitle = getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
        String[] eventtitle2 = getResources().getStringArray(R.array.ids_native_eventtype);
        for (int ind1 = 0; ind1 < eventtitle2.length; ind1++) {
            if (eventtitle2[ind1].toString().equalsIgnoreCase(PaLocation.type)) {
                ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_TYPE)).setText(eventtitle[ind1].toString());
                break;
            }
        }

        // The distance is measured to the raw lx/ly, not the snap point.
        javaSPoint GPSPoint3 = new javaSPoint();
        GPSPoint3.Pntx = (int) PaLocation.lx;
        GPSPoint3.Pnty = (int) PaLocation.ly;

        String meter_data = PapagoJNI.Jni_GetDistanceString(PapagoJNI.Jni_GetGpsNowFromPPG(), GPSPoint3);
        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_DIST)).setText(meter_data);

        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Message)).setText(PaLocation.message);
        m_EventMSG = PaLocation.message;

        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_Message)).setOnClickListener(new View.OnClickListener() {

            // Tapping expands the message to length / 47 + 1 lines, so 100 characters allow 3
            // lines.
            @Override
            public void onClick(View v) {
                ((TextView) v).setMaxLines(m_EventMSG.length() / 47 + 1);
                ((TextView) v).setText(m_EventMSG);

            }
        });

        ((TextView) view1.findViewById(R.id.Ultima_MyEvenets_WHO_and_Time)).setText(String.format(getResources().getString(R.string.ids_native_string_ultima_reportbywho), PaLocation.reportername) + " " + PapagoJNI.mActivity.getElapsedTimeString(new Date(), PaLocation.createtime));

        // The string is named after the type, for example "jam" looks up
        // "ids_string_ultima_paeventtype_jam_return"; getIdentifier returns 0 when no such string
        // exists, and Cancel is then hidden.
        int OverID = getResources().getIdentifier(String.format("ids_string_ultima_paeventtype_%s_return", PaLocation.type), "string", getPackageName());

        btnCancel = (Button) view1.findViewById(R.id.Ultima_Btn_Cancel);
        if (OverID != 0) {

            btnCancel.setText(getResources().getString(OverID));


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_toplayer.removeView(m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT"));

                    // Cancel leaves "showtraffic" mode through the mode switch.
                    if ("showtraffic".equals(Global.sUltimaMapMode)) {
                        ultima_modeswitch.performClick();//可單獨顯示事件圖示
                    }

                }
            });
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }


        btnNaviToEvent = (Button) view1.findViewById(R.id.Ultima_Btn_NaviToEvent);
        btnNaviToEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation first switches the map into "showtraffic" mode if it is not already
                // there.
                if (!"showtraffic".equalsIgnoreCase(Global.sUltimaMapMode)) {
                    ultima_modeswitch.performClick();
                }

                {
                    javaSPoint _p = new javaSPoint();
                    javaSPoint screenPoint;

                    // Routing reads Global.m_Ultima_PARouteLocation, not the PaLocation shown in
                    // this panel.
                    _p.Pntx = (int) Global.m_Ultima_PARouteLocation.lx;
                    _p.Pnty = (int) Global.m_Ultima_PARouteLocation.ly;
                    // screenPoint is the same object as _p, so the snap coordinates written into
                    // _p below also move screenPoint.
                    screenPoint = _p;

                    if (Global.m_Ultima_PARouteLocation.snaplx != 0 && Global.m_Ultima_PARouteLocation.snaply != 0) {
                        _p.Pntx = (int) Global.m_Ultima_PARouteLocation.snaplx;
                        _p.Pnty = (int) Global.m_Ultima_PARouteLocation.snaply;
                        screenPoint = _p;
                    }

                    // The route destination always takes the raw lx/ly; only Jni_NaviDestSet gets
                    // the snap point when both snap coordinates are nonzero.
                    javaSPoint navi_point = new javaSPoint();
                    navi_point.Pntx = (int) Global.m_Ultima_PARouteLocation.lx;
                    navi_point.Pnty = (int) Global.m_Ultima_PARouteLocation.ly;
                    PapagoJNI.Jni_SetDestinationspoint(navi_point, false);
                    PapagoJNI.Jni_NaviDestSet(screenPoint);
                    PapagoJNI.Jni_GetRoute(false);
                }

                // The panel closes after routing only when the type has a return string; otherwise
                // Cancel is invisible and the panel stays.
                if (btnCancel.getVisibility() == Button.VISIBLE) {
                    btnCancel.performClick();
                }
            }
        });


        if (PaLocation.commentscount.length() > 0) {
            String commentsCount = PaLocation.commentscount;
        }
        ((Button) view1.findViewById(R.id.Ultima_Btn_Message)).setText(String.valueOf(PaLocation.commentscount) + getString(R.string.ids_string_ultima_messages));


        ((Button) view1.findViewById(R.id.Ultima_Btn_Message)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                PaEvent tPaLocation = PaLocation;
                String paeventid = UpdateEventID;

                // The message layer opens only when search_eventsmsgview accepts this event id and
                // the chooser is not already showing.
                if (search_eventsmsgview(paeventid)) {
                    if (!m_pImageChooser.isShowing()) {
                        moveTab_Ultima_Event_Msg(MY_EVENTS_MSG_LAYER,tPaLocation);
                    }
                    if ("hideview".equalsIgnoreCase(String.valueOf(v.getTag()))) {
                        m_pImageChooser.dismiss();

                        v.setTag("showview");
                    } else if (m_pImageChooser != null && m_pImageChooser.isShowing()) {
                        m_pImageChooser.dismiss();
                    }
                }
            }
        });


        btnLike = (ImageButton) view1.findViewById(R.id.Ultima_Btn_Like);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag marks a like as sent, so repeated taps on this panel send only one like.
                if (!"non-uploaded-data".equalsIgnoreCase(String.valueOf(v.getTag()))) {
                    Ultima_doLikeEvent(UpdateEventID, 1);// mark as liked
                    v.setTag("non-uploaded-data");
                }
            }
        });


        // the reporter cannot cancel or like their own event
        if (PaLocation.reporterid.equalsIgnoreCase(PapagoJNI.Ultima_gid)) {
            btnCancel.setClickable(false);
            btnLike.setClickable(false);

            // The Cancel background changes only when the button is shown, that is, when a return
            // string exists.
            if (OverID != 0) {
                btnCancel.setBackgroundResource(R.drawable.ultima_btn2);
            }

            btnLike.setImageResource(R.drawable.ultima_btn_icon_event_like2);
        }

        // The panel is added only after every listener is wired.
        m_toplayer.addView(view1);
    }

    public void Empty(View PaLocation) {

    }

    /**
     * ids_native_eventtype and ids_native_eventtype_to_png are parallel and matched
     * case-sensitively; an unknown type looks up a drawable named "all", and a missing drawable
     * gives 0.
     */
    final int getIconID(String type) {
        int iconID;
        String iconname;
        boolean bFind = false;
        String[] ids_native_eventtype = getResources().getStringArray(R.array.ids_native_eventtype);
        String[] ids_native_eventtype_to_png = getResources().getStringArray(R.array.ids_native_eventtype_to_png);

        String iconfname = "";
        for (int ind1 = 0; ind1 < ids_native_eventtype.length; ind1++) {
            if (type.equals(ids_native_eventtype[ind1])) {
                bFind = true;
                iconfname = ids_native_eventtype_to_png[ind1];
                break;
            }
        }
        if (!bFind) {
            iconname = "all";
        } else {
            iconname = "ultima_icon_eventlist_" + iconfname;
        }
        iconID = getResources().getIdentifier(iconname, "drawable", this.getPackageName());

        return iconID;
    }

    /**
     * The name is "map_" or "map_file_" (photo present) + icon name, plus "2" for the background
     * variant, so an unknown type with a photo and bBKG gives "map_file_all2". An unknown type
     * uses "all", and a missing drawable gives 0.
     */
    private int getMapIconID(String type, boolean bfile_exist, boolean bBKG) {
        int iconID;
        String iconname;
        boolean bFind = false;
        String[] ids_native_eventtype = getResources().getStringArray(R.array.ids_native_eventtype);
        String[] ids_native_eventtype_to_png = getResources().getStringArray(R.array.ids_native_eventtype_to_png);

        String iconfname = "";
        for (int ind1 = 0; ind1 < ids_native_eventtype.length; ind1++) {
            if (type.equals(ids_native_eventtype[ind1])) {
                bFind = true;
                iconfname = ids_native_eventtype_to_png[ind1];
                break;
            }
        }
        if (!bFind) {
            iconfname = "all";
        }
        if (bfile_exist) {
            iconname = "map_file_" + iconfname;
        } else {
            iconname = "map_" + iconfname;
        }

        if (bBKG) {
            iconname = iconname + "2";
        }

        iconID = getResources().getIdentifier(iconname, "drawable", this.getPackageName());

        return iconID;
    }

    /**
     * The drawing-cache settings are changed to force a cache, and restored after the copy is
     * taken; null means no cache could be built.
     */
    private Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();

        view.setDrawingCacheBackgroundColor(0);
        // A cache drawn with an earlier background colour is dropped so the rebuild uses colour 0.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();

        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // The returned copy outlives the cache destroyed below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * An empty subset returns true; duplicates in the subset are checked one by one.
     */
    final boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string))
                return false;
        }
        return true;
    }

    /**
     * Children are removed when inPtInRect rejects their top-left screen corner; their size is not
     * considered.
     */
    private void CheckViewInRect() {
        Rect rect = new Rect();
        m_pauser_event_layer.getGlobalVisibleRect(rect);

        int nCount = m_pauser_event_layer.getChildCount();
        for (int ind1 = 0; ind1 < nCount; ind1++) {
            View view = m_pauser_event_layer.getChildAt(ind1);
            if (view == null)
                continue;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int Ax = location[0];
            int Ay = location[1];

            int w = view.getWidth();
            int h = view.getHeight();

            if (!inPtInRect(rect, new Point(Ax, Ay))) {
                view.setVisibility(View.INVISIBLE);
                m_pauser_event_layer.removeView(view);
                // the next child moved into this index
                ind1--;
                nCount--;
            }
        }
    }

    final void ShowEventView() {
        // Nothing is drawn until event data exists, or while the update lock is set.
        if (m_Ultima_PALocation == null || m_bUltimaUpdateLock) {
            return;
        }

        // car mode 2 at a high scale level: no event markers
        if (PapagoJNI.Jni_GetNaviMapCarMode() == 2 &&
                PapagoJNI.Jni_GetScale() >= (PapagoJNI.Jni_GetScaleLevel() - 1 - 2)) {
            // The cutoff is scale >= level - 3, so with 10 scale levels markers clear from scale 7
            // up.
            m_pauser_event_layer.removeAllViews();
            return;
        }

        Rect rect = new Rect();
        m_pauser_event_layer.getGlobalVisibleRect(rect);


        ArrayList<PaEvent> PALocationListCurrent_temp = new ArrayList<PaEvent>();

        // EventJam and EventJamview are parallel: the index of the matched jam type picks the
        // background drawable name.
        String[] EventJam = new String[]{"jam", "jam_moderate", "jam_heavy", "jam_standstill"};
        String[] EventJamview = new String[]{"ultima_bg_jam_default_moderate", "ultima_bg_jam_mild", "ultima_bg_jam_default_moderate", "ultima_bg_jam_serious"};
        // The pass runs over a separate list, so adds or removes on eventList during the loop do
        // not shift its indices.
        for (int ind1 = 0; ind1 < m_Ultima_PALocation.eventList.size(); ind1++) {
            PALocationListCurrent_temp.add((PaEvent) m_Ultima_PALocation.eventList.get(ind1).clone());
        }

        int nPAWidth = 0;
        int nPAHeight = 0;

        for (int ind1 = 0; ind1 < PALocationListCurrent_temp.size(); ind1++) {
            PaEvent PALocation;
            PALocation = PALocationListCurrent_temp.get(ind1);
            if (PALocation == null)
                continue;

            // jam events whose message carries a speed get a speed marker
            String speed = "";
            boolean bjam = false;
            int nId_speed = -1;
            for (int ind2 = 0; ind2 < EventJam.length; ind2++) {
                // The message must also contain "km/h" after the label; the speed is the text
                // between them, so label + "35km/h" gives "35".
                if (PALocation.type.equalsIgnoreCase(EventJam[ind2]) && PALocation.message.indexOf("時速 : ") >= 0) {
                    nId_speed = ind2;
                    bjam = true;
                    speed = PALocation.message.substring(
                            PALocation.message.indexOf("時速 : ") + "時速 : ".length(),
                            PALocation.message.indexOf("km/h"));
                    break;
                }
            }


            javaSPoint drawPoint = new javaSPoint();
            if (PALocation.snaplx != 0 && PALocation.snaply != 0) {//若有 snap 項目，則僅在此使用 snap
                drawPoint.Pntx = (int) PALocation.snaplx;
                drawPoint.Pnty = (int) PALocation.snaply;
            } else {
                drawPoint.Pntx = (int) PALocation.lx;
                drawPoint.Pnty = (int) PALocation.ly;
            }
            javaSPoint screenPoint = PapagoJNI.Jni_GetSrnCoordinateByJava(drawPoint);

            // Off-screen markers are removed, not hidden; they are rebuilt when the point comes
            // back into the rect.
            if (!inPtInRect(rect, new Point(screenPoint.Pntx, screenPoint.Pnty))) {
                View temp_view = m_pauser_event_layer.findViewWithTag(PALocation.paeventid);

                if (temp_view != null) {
                    temp_view.setVisibility(View.INVISIBLE);
                    m_pauser_event_layer.removeView(temp_view);

                }

                continue;
            }

            {//S//Handle View in Rect
                View temp_view = m_pauser_event_layer.findViewWithTag(PALocation.paeventid);
                if (temp_view != null) {
                    if (bjam) {
                        if (m_nPaEventSpeedSize_W > 0) {
                            nPAWidth = m_nPaEventSpeedSize_W;
                        }
                        if (m_nPaEventSpeedSize_H > 0) {
                            nPAHeight = m_nPaEventSpeedSize_H;
                        }
                    } else {
                        if (m_nPaEventSize_W > 0) {
                            nPAWidth = m_nPaEventSize_W;
                        }
                        if (m_nPaEventSize_H > 0) {
                            nPAHeight = m_nPaEventSize_H;
                        }
                    }

                    // A marker whose left or top edge would be at or above 0 is hidden rather than
                    // clipped at the screen edge.
                    if (screenPoint.Pntx - nPAWidth / 2 > 0 && screenPoint.Pnty - nPAHeight > 0) {
                        // The marker's bottom centre sits on the event point: a 40x60 icon at
                        // (300,400) lays out as (280,340,320,400).
                        temp_view.layout(screenPoint.Pntx - nPAWidth / 2, screenPoint.Pnty - nPAHeight, screenPoint.Pntx + nPAWidth / 2, screenPoint.Pnty);
                        temp_view.setVisibility(View.VISIBLE);
                    } else {
                        temp_view.setVisibility(View.INVISIBLE);
                    }

                    continue;
                }
            }//E//Handle View in Rect

            try {
                // The pressed state uses the plain icon and the released state the "2" variant.
                Drawable drawableMouseDown = getResources().getDrawable(getMapIconID(PALocation.type, (PALocation.photo_url.length() != 0), false));
                Drawable drawableMouseUp = getResources().getDrawable(getMapIconID(PALocation.type, (PALocation.photo_url.length() != 0), true));

                if (bjam) {
                    int icon_id = 0;

                    icon_id = getResources().getIdentifier(EventJamview[nId_speed], "drawable", this.getPackageName());
                    // The jam background replaces the type icons only when a drawable with that
                    // name exists.
                    if (icon_id > 0) {
                        drawableMouseDown = getResources().getDrawable(icon_id);
                        drawableMouseUp = drawableMouseDown;
                    }

                    if (PapagoJNI.drawable2Bitmap(drawableMouseDown) != null) {
                        if (m_nPaEventSpeedSize_W != PapagoJNI.drawable2Bitmap(drawableMouseDown).getWidth()) {
                            m_nPaEventSpeedSize_W = PapagoJNI.drawable2Bitmap(drawableMouseDown).getWidth();
                        }
                        if (m_nPaEventSpeedSize_H != PapagoJNI.drawable2Bitmap(drawableMouseDown).getHeight()) {
                            m_nPaEventSpeedSize_H = PapagoJNI.drawable2Bitmap(drawableMouseDown).getHeight();
                        }
                    }
                    nPAWidth = m_nPaEventSpeedSize_W;
                    nPAHeight = m_nPaEventSpeedSize_H;
                } else {
                    if (m_nPaEventSize_W != ((BitmapDrawable) drawableMouseDown).getBitmap().getWidth()) {
                        m_nPaEventSize_W = ((BitmapDrawable) drawableMouseDown).getBitmap().getWidth();
                    }
                    if (m_nPaEventSize_H != ((BitmapDrawable) drawableMouseDown).getBitmap().getHeight()) {
                        m_nPaEventSize_H = ((BitmapDrawable) drawableMouseDown).getBitmap().getHeight();
                    }
                    nPAWidth = m_nPaEventSize_W;
                    nPAHeight = m_nPaEventSize_H;
                }


                if (screenPoint.Pntx - nPAWidth / 2 > 0 && screenPoint.Pnty - nPAHeight > 0)
                {
                    View eventlayer_view = null;
                    if (bjam) {
                        TextView layoutView = new TextView(this);
                        eventlayer_view = layoutView;

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m_nPaEventSpeedSize_W, m_nPaEventSpeedSize_H);
                        params.setMargins(screenPoint.Pntx - m_nPaEventSpeedSize_W / 2, screenPoint.Pnty - m_nPaEventSpeedSize_H, screenPoint.Pntx + m_nPaEventSpeedSize_W / 2, screenPoint.Pnty);

                        layoutView.setText(" " + speed + " \n " + "km/h" + " ");
                        // The paeventid tag is the key that findViewWithTag uses to reuse or
                        // remove this marker, and that the click handler uses to look up its
                        // event.
                        layoutView.setTag(PALocation.paeventid);
                        layoutView.setBackgroundDrawable(drawableMouseDown);
                        layoutView.setTextColor(Color.WHITE);
                        layoutView.setTextSize(20);
                        layoutView.setGravity(Gravity.CENTER);

                        layoutView.setLayoutParams(params);

                        layoutView.setVisibility(View.INVISIBLE);
                        // New markers are added invisible and left unpositioned here; a later pass
                        // finds them by tag in the reuse branch, then lays them out and shows
                        // them.
                        m_pauser_event_layer.addView(layoutView);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(screenPoint.Pntx - m_nPaEventSize_W / 2, screenPoint.Pnty - m_nPaEventSize_H, screenPoint.Pntx + m_nPaEventSize_W / 2, screenPoint.Pnty);


                        ImageView layoutView = new ImageView(this);
                        eventlayer_view = layoutView;
                        layoutView.setLayoutParams(params);
                        layoutView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        layoutView.setTag(PALocation.paeventid);
                        layoutView.setVisibility(View.INVISIBLE);
                        layoutView.setImageDrawable(drawableMouseDown);

                        m_pauser_event_layer.addView(layoutView);
                    }

                    // swap the marker drawable while it is pressed
                    final Drawable tdrawableMouseUp = drawableMouseUp;
                    final Drawable tdrawableMouseDOWN = drawableMouseDown;
                    eventlayer_view.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {

                                if (v instanceof ImageView) {
                                    ((ImageView) v).setImageDrawable(tdrawableMouseUp);
                                } else {
                                    ((TextView) v).setBackgroundDrawable(tdrawableMouseUp);
                                }


                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                if (v instanceof ImageView) {
                                    ((ImageView) v).setImageDrawable(tdrawableMouseDOWN);
                                } else {
                                    ((TextView) v).setBackgroundDrawable(tdrawableMouseDOWN);
                                }

                            }
                            // Returning false leaves the event unconsumed, so the click listener
                            // still fires.
                            return false;
                        }
                    });

                    eventlayer_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String paeventid = (String) v.getTag();
                            // The event is looked up in the live eventList at click time, not in
                            // the snapshot, and is given the marker view that was tapped.
                            PaEvent temp = m_Ultima_PALocation.eventList.get(m_Ultima_PALocation.getEventIndexByID(paeventid));
                            temp.eventlayerclass = v;

                            Ultima_doUpdateComment(temp, 1);

                        }
                    });


                }
            } catch (Exception error) {
                Toast.makeText(this, "Error\n" + PALocation.type + "\n" + PALocation.photo_url, Toast.LENGTH_LONG).show();
                return;
            }


        }

    }

    /**
     * The summary is shown once, then body and title are cleared, so later calls show nothing
     * until a new summary arrives.
     */
    final void ShowNotificationForEvent() {
        if ((PapagoJNI.Ultima_PALocation.summary != null) &&
                (PapagoJNI.Ultima_PALocation.summary.body.length() > 0))
        {
            Toast mToast = Toast.makeText(getBaseContext(), PapagoJNI.Ultima_PALocation.summary.body, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
            PapagoJNI.Ultima_PALocation.summary.body = "";
            PapagoJNI.Ultima_PALocation.summary.title = "";
        }
    }


    /**
     * Each call starts its own 15 s timer, so several calls post several messages; the 500 ms
     * ticks do nothing.
     */
    final void UpdatePAEventOnRoadTimer() {
        new CountDownTimer(15000L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // arg1 is 1 and arg2 is 0 for the update message.
                PapagoJNI.MainHandler.sendMessage(PapagoJNI.MainHandler.obtainMessage(MainActivity.InvokeTarget_Ultima_UpdatePAevent_timer, 1, 0));
            }
        }.start();
    }
}
