/*
 * Runnable posted by GpsStatusListener's handler that, when it runs, sets the location status to 1
 * and passes it to PapagoJNI.UpdateGPSStatus.
 */
package tw.com.velrenia.papago;

import com.pelnevan.PapagoJNI;

class ResetStatusTask implements Runnable {

    final GpsStatusListener listener;

    ResetStatusTask(GpsStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PapagoJNI.loc_status = 1;
        PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);
    }
}
