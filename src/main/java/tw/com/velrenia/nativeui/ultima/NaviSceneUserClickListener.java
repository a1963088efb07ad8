/*
 * Opens the info popup for a tapped user marker. The view tag is matched, ignoring case, against
 * user gids in the shared location user list. On a match the scene enters event mode and shows the
 * popup for that user.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import tw.com.velrenia.ultima.model2.UserWithMileage;

class NaviSceneUserClickListener implements View.OnClickListener {
    final NaviScene_Ultima naviScene;

    NaviSceneUserClickListener(NaviScene_Ultima naviScene) {
        this.naviScene = naviScene;
    }

    public void onClick(View view) {
        boolean found = false;
        UserWithMileage user = null;

        for(int i = 0; i < NaviScene_Ultima.m_Ultima_PALocation.userList.size(); ++i) {
            user = NaviScene_Ultima.m_Ultima_PALocation.userList.get(i);
            if (user.gid.equalsIgnoreCase(view.getTag().toString())) {
                found = true;
                break;
            }
        }

        // When no user matches, the scene is left unchanged.
        if (found && user != null) {
            this.naviScene.m_emNameMode = NaviScene_Ultima.EM_NaviSceneMode.em_EventMode;
            this.naviScene.ChangeModeLayout();
            this.naviScene.ShowPAUSERINFO_PopWindows(user);
        }

    }
}
