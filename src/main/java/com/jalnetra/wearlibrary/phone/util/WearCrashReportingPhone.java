/*
 * Receives crash reports from the watch through Connection and writes each one to its own file.
 */
package com.jalnetra.wearlibrary.phone.util;

import android.content.Context;
import android.util.Log;

import com.jalnetra.wearlibrary.phone.connection.Connection;

import fr.bravalin.androidwearcrashreport.wear.CrashReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Phone end of the watch crash reports: each report (the serialized exception) is kept as
 * files/crash_reports/crash_&lt;time&gt;.data.
 */
public class WearCrashReportingPhone implements Connection.Protocol {
	private Context context;

	public static void init(Context context) {
		// Connection.add builds an instance through the no-arg constructor and calls the instance
		// init below before registering it.
		Connection.add(context, WearCrashReportingPhone.class);
	}

	@Override
	public void init(Context context, com.jalnetra.wearlibrary.wear.connection.Connection connection) {
		this.context = context;
	}

	@Override
	public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream stream) throws IOException {
		// Every message reaches every protocol, so messages on other paths are ignored here.
		if (!path.equals(CrashReporter.PATH))
			return;
		// The payload is a 4-byte length followed by that many bytes, the layout Connection.send
		// writes for a byte[]. A short payload makes readFully throw, and Connection logs the
		// failure.
		byte[] report = new byte[stream.readInt()];
		stream.readFully(report);
		File dir = new File(context.getFilesDir(), "crash_reports");
		// mkdirs has no effect when the folder already exists.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".data"))) {
			out.write(report);
		}
		Log.w("WearCrashReporting", "Crash report received from " + nodeId);
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream input, Connection.ChannelOutputStream output) {
	}
}
