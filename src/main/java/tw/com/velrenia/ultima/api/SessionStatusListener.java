/*
 * A session callback that runs the activity's stored command again once the session is open. It
 * ignores callbacks for states where the session is not open.
 */
package tw.com.velrenia.ultima.api;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusListener implements Session.StatusCallback {
	final Facebook_Function function;

	SessionStatusListener(Facebook_Function function) {
		this.function = function;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (session.isOpened()) {
			function.executeCommand(function.command);
		}
	}

}
