package tw.com.velrenia.nativeui.ultima;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the header views that initUI looks up. The fields stay null until initUI runs, so nothing
 * may use them earlier.
 */
class Ultima_PPGEventMessage$ViewHolder
{
  ImageView Ultima_MyEvenets_ICON;
  TextView Ultima_MyEvenets_City;
  TextView Ultima_MyEvenets_Town;
  TextView Ultima_MyEvenets_Address;
  TextView Ultima_MyEvenets_TYPE;
  TextView Ultima_MyEvenets_DIST;
  TextView Ultima_MyEvenets_Message;
  TextView Ultima_MyEvenets_WHO_and_Time;
  TextView Ultima_MyEvenets_LIKE;
  TextView Ultima_MyEvenets_MessageCount;
  final Ultima_PPGEventMessage activity;
  
  Ultima_PPGEventMessage$ViewHolder(Ultima_PPGEventMessage acti) {activity=acti;}
}
