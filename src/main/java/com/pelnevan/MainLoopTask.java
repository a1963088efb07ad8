package com.pelnevan;

/**
 * The engine's main loop: one Jni_MainProc step, then the next step is posted 100 ms later.
 * StopPAPAGOJNIProc ends the loop by removing the pending step.
 */
class MainLoopTask implements Runnable {

	@Override
	public void run() {
		PapagoJNI.Jni_MainProc();
		PapagoJNI.ReStartJNIProc();
	}
}
