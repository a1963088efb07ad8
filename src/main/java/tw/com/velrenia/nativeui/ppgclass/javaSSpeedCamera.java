/*
 * Holds whether a speed camera warning is active, along with the camera's speed and distance.
 */
package tw.com.velrenia.nativeui.ppgclass;

public class javaSSpeedCamera {
	public boolean bSpeedCameraWarning = false;
	public int 		nCameraSpeed 	   = 0;
	public int 		nCameraDist	       = 0;
}
