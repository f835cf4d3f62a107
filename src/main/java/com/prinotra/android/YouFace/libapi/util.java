/*
 * Holds app-wide mutable static state: a filter flag that starts as true, a context, a bitmap and
 * a URI.
 */
package com.prinotra.android.YouFace.libapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class util {

	public static boolean setfilter  = true;
	public static Context global_contex;

	public static Bitmap  bitmap = null;
	public static Uri uripath;
}
