/*
 * Keeps one instance, created when the class loads and returned by a(), which supplies the
 * notification title and a padding size for the notification screen. The constructor is private,
 * so no other instance can be made.
 */
package com.crittercism.a;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import b.a.c_2;
import b.a.d;
import b.a.g;
import b.a.h;
import b.a.j;
import b.a.k;
import b.a.l;

public class a_2 {
	private static a_2 c = new a_2();
	private g e = null;
	private boolean f = false;
	Context g = null;
	private float h = 1.0F;
	private c_2 d_3;
	private h i = new h();
	private l j = new l();
	private j k = new j();
	private k l = new k();
	private boolean m = false;
	private boolean n = false;
	private boolean o = false;
	private boolean p = false;
	private String q = "";
	private int r = 0;
	private String s = null;
	private String t = "";
	private String u = "Developer Reply";
	private String v = "com.crittercism/dumps";
	private boolean w = false;
	public static final String a = d.b();
	final Handler b_3 = new b_2(this);

	public static a_2 a() {
		return c;
	}

	/**
	 * Falls back to the built-in default only when the instance is missing; otherwise returns u,
	 * which starts with the same default.
	 */
	public static String b() {
		String notificationTitle = "Developer Reply";
		if (c == null)
			Log.w("Crittercism",
					"Call to getNotificationTitle failed.  Please contact us at support@vendor.example.");
		else
			notificationTitle = c.u;
		return notificationTitle;
	}

	/**
	 * Padding in pixels for 10 units at a 160 baseline; -1 if it cannot be computed.
	 */
	public final int c() {
		try {
			// Example: if d_3.a() returns 240, then 240 * 10 / 160 = 15, and the cast drops any
			// fraction. Any exception, including a null d_3, leads to the -1 below.
			int padding = (int) (d_3.a() * 10.0F / 160.0F);
			return padding;
		} catch (Exception e) {
		}
		return -1;
	}

	private a_2() {
	}
}
