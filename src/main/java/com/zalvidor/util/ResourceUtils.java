/*
 * Looks up generated resource IDs by name at run time. Each typed helper forwards to getIdentifier
 * with a fixed resource type, and getIdentifier asks the context's Resources to search under the
 * context's own package name. A name that does not resolve yields 0 instead of an exception, so
 * callers should check for 0 before using the result.
 */
package com.zalvidor.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
	private static final String TAG = "ResourceUtils";
	
	/**
	 * For example, name "ic_launcher" with defType "drawable" looks up drawable/ic_launcher in the
	 * package that owns the context, and returns 0 if there is no such entry.
	 */
	public static int getIdentifier(Context context, String name, String defType) {
		Resources res = context.getResources();
		String pkgName = context.getPackageName();
		return res.getIdentifier(name, defType, pkgName);
	}
	
	/**
	 * The name is the bare entry name, without a type prefix or file extension.
	 */
	public static int getDrawableResource(Context context, String resName) {
		return getIdentifier(context, resName, "drawable");
	}
	
	public static int getStringResource(Context context, String resName) {
		return getIdentifier(context, resName, "string");
	}

	public static int getArrayResource(Context context, String resName) {
		return getIdentifier(context, resName, "array");
	}
	
	public static int getLayoutResource(Context context, String resName) {
		return getIdentifier(context, resName, "layout");
	}
	
	public static int getStyleResource(Context context, String resName) {
		return getIdentifier(context, resName, "style");
	}
	
	public static int getIdResource(Context context, String resName) {
		return getIdentifier(context, resName, "id");
	}
	
	public static int getColorResource(Context context, String resName) {
		return getIdentifier(context, resName, "color");
	}
	
	public static int getRawResource(Context context, String resName) {
		return getIdentifier(context, resName, "raw");
	}
	
	public static int getPluralsResource(Context context, String resName) {
		return getIdentifier(context, resName, "plurals");
	}
	
	public static int getAnimResource(Context context, String resName) {
		return getIdentifier(context, resName, "anim");
	}
}
