package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;

import fr.bravalin.androidwearcrashreport.wear.CrashReporter;

/**
 * Connects the watch app to CrashReporter and holds no state itself.
 */
public class WearCrashReporting {
	/** Installs the crash handler and sends the report a previous run left behind. */
	public static void init(Context context) {
		new CrashReporter(context).start();
	}
}
