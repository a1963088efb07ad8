/*
 * Builds the text of a debug menu by copying a fixed label list and adding live status to some
 * entries: [V] when a flag is on, [X] when it is off, or a path in brackets.
 */
package tw.com.velrenia.papago;

import com.ixretix.Papago;

import tw.com.velrenia.util.Logger;

public class DebugMenu {
	
	public DebugMenu() {

	}

	/**
	 * Labels are matched to their status by array index in getMenuItems, so reordering or
	 * inserting entries changes which label gets which suffix.
	 */
	public static final String[] menuLabels={"0. [Logging]","1. [iMap] Dev. mode (toggle)","2. [iMap] Version number",
				"3. [GPS] Disable recording","4. [GPS] Enable recording",
				"5. [GPS] Disable playback","6. [GPS] Enable playback",
				"7. [Info] Profile Info","8. [Sys] SR mode","9. [Sys] getExternalStorageDirectory()",
				"10. [GPS] Enable Satellites View","11. [GPS] Disable Satellites View",
				"12. [Ultima] Show Together Code and Count"};
	
	/**
	 * Copies each label in order; indices 0, 1, 7 and 8 take [V] or [X] from the logging flag and
	 * three EngineeringModeDialog checks, index 2 takes the cached path, and every other label is
	 * returned unchanged, e.g. with logging on entry 0 reads "0. [Logging] [V]".
	 */
	public static String[] getMenuItems(){
		String[] value= new String[menuLabels.length];
		
		for(int i=0;i<value.length;i++){
			value[i]=menuLabels[i];
			
			if(i == 0){
				if (Logger.loggingEnabled) {
					value[i] = value[i] +" [V]";
				} else {
					value[i] = value[i] + " [X]";
				} 
			} 
			else if( i == 1){
				if(EngineeringModeDialog.isDevMode()){
					value[i] = value[i] + " [V]";
				} else {
					value[i] = value[i] + " [X]";
				}
			}else if( i == 2){
				
				value[i] = value[i]+ " - [" + Papago.getCachedPath() + "]";
				
			}  else if( i == 7){
				if(EngineeringModeDialog.isPimGps()){
					value[i] = value[i] + " [V]";
				} else {
					value[i] = value[i] + " [X]";
				}
			} else if (i == 8) {
				if(EngineeringModeDialog.isSupported()){
					value[i] = value[i] + " [V]";
				} else {
					value[i] = value[i] + " [X]";
				}
			}
		}
		return value;
	}
}
