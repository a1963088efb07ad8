/*
 * Drives the event-ahead banner during navigation as a countdown timer. Each tick in navi mode
 * hides both event panels, then takes the first queued ahead event and measures its distance along
 * the route through the native layer. When it is more than 50 away, the tick fills and shows the
 * panel and voices the event once, recording it in the shared history list. When no distance is
 * known or the event is 50 or nearer, the timer cancels itself and schedules the scene's
 * road-event check 5000 ms later. Finishing does the same after hiding the panels and clearing the
 * queue.
 */
package tw.com.velrenia.nativeui.ultima;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

class NaviSceneEventRemindTimer extends CountDownTimer {
    final NaviScene_Ultima naviScene;

    NaviSceneEventRemindTimer(NaviScene_Ultima naviScene, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.naviScene = naviScene;
    }

    public void onTick(long millisUntilFinished) {
        // Ticks outside navi mode change nothing.
        if (this.naviScene.m_emNameMode == NaviScene_Ultima.EM_NaviSceneMode.em_NaviMode) {
            View infoView;
            // With a route, the route panel is the one reused below: infoView ends pointing at it,
            // and the ahead panel stays hidden.
            if (PapagoJNI.isRoute()) {
                infoView = this.naviScene.findViewById(R.id.rl_navi_root_ahead_eventinfo);
                if (infoView != null) {
                    infoView.setVisibility(View.INVISIBLE);
                }

                infoView = this.naviScene.findViewById(R.id.rl_navi_root_route_eventinfo);
                if (infoView != null) {
                    infoView.setVisibility(View.INVISIBLE);
                }

                // Outside ramp mode the holder's views are rebound to the route panel's children,
                // so the setText calls further down write into this panel.
                if (PapagoJNI.Jni_GetRampMode() != 1 && infoView != null) {
                    this.naviScene.m_h_Navi_Normal.h_event_info.iv_event_icon = (ImageView) infoView.findViewById(R.id.iv_navi_event_info_icon);
                    this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_type = (TextView) infoView.findViewById(R.id.tv_navi_event_info_type);
                    this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_dist = (TextView) infoView.findViewById(R.id.tv_navi_event_info_dist);
                    this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_city = (TextView) infoView.findViewById(R.id.tv_navi_event_info_city);
                    this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_town = (TextView) infoView.findViewById(R.id.tv_navi_event_info_town);
                    this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_addr = (TextView) infoView.findViewById(R.id.tv_navi_event_info_addr);
                    infoView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Without a route, infoView ends as the ahead panel, but the distance stays -1, so
                // this tick goes to the cancel branch.
                infoView = this.naviScene.findViewById(R.id.rl_navi_root_route_eventinfo);
                if (infoView != null) {
                    infoView.setVisibility(View.INVISIBLE);
                }

                infoView = this.naviScene.findViewById(R.id.rl_navi_root_ahead_eventinfo);
                if (infoView != null) {
                    infoView.setVisibility(View.INVISIBLE);
                }
            }

            boolean isNew;
            // Only the first queued event is considered on each tick; an empty queue just hides a
            // visible panel.
            if (this.naviScene.m_al_Ahead_paEvents.size() > 0) {
                TimestampedEntry entry = new TimestampedEntry();
                entry.title = "function";
                entry.body = "navi_eventautoremind";
                PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
                isNew = true;
                PaEvent event = this.naviScene.m_al_Ahead_paEvents.get(0);
                if (event != null) {
                    // -1 marks an unknown distance and falls to the cancel branch.
                    long distance = -1L;
                    javaSPoint point = new javaSPoint();
                    // Prefer the road-snapped position when it is known
                    if (event.snaplx != 0L && event.snaply != 0L) {
                        point.Pntx = (int) event.snaplx;
                        point.Pnty = (int) event.snaply;
                    } else {
                        point.Pntx = (int) event.lx;
                        point.Pnty = (int) event.ly;
                    }

                    // A route and a non-empty pathid are both needed; pathid must parse as a long,
                    // or Long.valueOf throws.
                    if (PapagoJNI.isRoute()) {
                        if (event.pathid.length() > 0) {
                            distance = PapagoJNI.Jni_GetDistanceOfPAEventInRoute(Long.valueOf(event.pathid), point, this.naviScene.nM);
                        }
                    } else {
                        distance = -1L;
                    }

                    // Only events more than 50 away are shown: a distance of 51 fills the panel,
                    // while 50 or -1 cancels the timer.
                    if (distance > 50L) {
                        String typeName = "";
                        String[] typeNames = this.naviScene.getResources().getStringArray(R.array.ids_native_eventtype_string_with_group);
                        String[] typeKeys = this.naviScene.getResources().getStringArray(R.array.ids_native_eventtype);

                        int i;
                        // typeKeys and typeNames are parallel arrays, so the index of the matching
                        // key picks the display name; with no match the name stays empty.
                        for(i = 0; i < typeKeys.length; ++i) {
                            if (typeKeys[i].toString().equalsIgnoreCase(event.type)) {
                                typeName = typeNames[i].toString();
                                break;
                            }
                        }

                        this.naviScene.m_h_Navi_Normal.h_event_info.iv_event_icon.setImageResource(this.naviScene.getIconID(event.type));
                        this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_type.setText(typeName);
                        this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_dist.setText(PapagoJNI.Jni_GetDistanceIntToString((int)distance));
                        this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_city.setText(event.city);
                        this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_town.setText(event.town);
                        this.naviScene.m_h_Navi_Normal.h_event_info.tv_event_addr.setText(event.address);
                        if (infoView != null) {
                            // Ramp mode 1 keeps the filled panel hidden.
                            if (PapagoJNI.Jni_GetRampMode() == 1) {
                                infoView.setVisibility(View.INVISIBLE);
                            } else {
                                infoView.setVisibility(View.VISIBLE);
                            }
                        }

                        // The event is new unless its id, ignoring case, is already in the shared
                        // history; with an empty history isNew stays true from above.
                        for(i = 0; i < NaviScene_Ultima.m_al_history_paEvents.size(); ++i) {
                            if (NaviScene_Ultima.m_al_history_paEvents.get(i).paeventid.equalsIgnoreCase(event.paeventid)) {
                                isNew = false;
                                break;
                            }

                            isNew = true;
                        }

                        // Announce each event by voice only once
                        if (isNew) {
                            // Recording the event before speaking means later ticks for the same
                            // event skip the voice, even when sound is off and nothing was spoken.
                            NaviScene_Ultima.m_al_history_paEvents.add(event);
                            if (this.naviScene.m_PPGOption != null && this.naviScene.m_PPGOption.nPlaySound != 0) {
                                String voiceName = "";
                                String[] voiceNames = this.naviScene.getResources().getStringArray(R.array.ids_native_eventtype_string_voice);

                                // The voice text comes from the same index in the voice array.
                                for(i = 0; i < typeKeys.length; ++i) {
                                    if (typeKeys[i].toString().equalsIgnoreCase(event.type)) {
                                        voiceName = voiceNames[i].toString();
                                        break;
                                    }
                                }

                                // The alert format takes the spoken distance first and then the
                                // event's voice name, and the result is queued for text-to-speech.
                                PapagoJNI.InsertTTStoList(String.format(this.naviScene.getResources().getString(R.string.ids_native_string_event_alert_voice), PapagoJNI.Jni_PlaySoundGetDistance((int)distance), voiceName));
                            }
                        }
                    } else {
                        // Cancelling stops further ticks; clearing pending callbacks first keeps
                        // only one check queued, and it runs after 5000 ms.
                        this.cancel();
                        this.naviScene.handler_CheckEventOnTheRoad.removeCallbacksAndMessages((Object)null);
                        this.naviScene.handler_CheckEventOnTheRoad.postDelayed(this.naviScene.runnable_CheckEventOnTheRoad, 5000L);
                    }
                }
            } else if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
                infoView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Runs when the countdown ends without a cancel: both panels are hidden and the shared ahead
     * queue is emptied before the next road check is scheduled.
     */
    public void onFinish() {
        View infoView = this.naviScene.findViewById(R.id.rl_navi_root_ahead_eventinfo);
        if (infoView != null) {
            infoView.setVisibility(View.INVISIBLE);
        }

        infoView = this.naviScene.findViewById(R.id.rl_navi_root_route_eventinfo);
        if (infoView != null) {
            infoView.setVisibility(View.INVISIBLE);
        }

        NaviScene_Ultima.m_al_Ahead_paEvents.clear();
        this.naviScene.handler_CheckEventOnTheRoad.removeCallbacksAndMessages((Object)null);
        this.naviScene.handler_CheckEventOnTheRoad.postDelayed(this.naviScene.runnable_CheckEventOnTheRoad, 5000L);
    }
}
