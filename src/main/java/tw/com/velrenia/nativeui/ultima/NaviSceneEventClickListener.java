/*
 * Opens the detail view for a tapped event marker. The tapped view's tag is matched, ignoring
 * case, against event ids in the shared location event list. On a match the scene switches to
 * event mode, redoes its layout and shows that event's update view.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import tw.com.velrenia.ultima.model.PaEvent;

class NaviSceneEventClickListener implements View.OnClickListener {
    final NaviScene_Ultima naviScene;

    NaviSceneEventClickListener(NaviScene_Ultima naviScene) {
        this.naviScene = naviScene;
    }

    public void onClick(View view) {
        boolean found = false;
        PaEvent event = null;

        for(int i = 0; i < NaviScene_Ultima.m_Ultima_PALocation.eventList.size(); ++i) {
            event = NaviScene_Ultima.m_Ultima_PALocation.eventList.get(i);
            if (event.paeventid.equalsIgnoreCase(view.getTag().toString())) {
                found = true;
                break;
            }
        }

        // found is checked because after a full loop with no match, event still holds the last
        // list item; with no match the scene is left unchanged.
        if (found && event != null) {
            this.naviScene.m_emNameMode = NaviScene_Ultima.EM_NaviSceneMode.em_EventMode;
            this.naviScene.ChangeModeLayout();
            this.naviScene.ShowEventUpdateView(event);
        }

    }
}
