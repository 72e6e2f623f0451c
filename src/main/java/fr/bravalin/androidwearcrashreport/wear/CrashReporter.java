package fr.bravalin.androidwearcrashreport.wear;

import android.content.Context;
import android.util.Log;

import com.jalnetra.wearlibrary.wear.connection.Connection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Watch end of the crash reports: installs CrashUncaughtHandler, which writes an uncaught exception
 * to crash.data, and sends the serialized exception to the phone over Connection.
 */
public class CrashReporter {
	public static final String PATH = "/crash_report";

	final Context context;
	final Thread.UncaughtExceptionHandler androidDefaultUEH;

	public CrashReporter(Context context) {
		// The application context is used, so the reporter holds no activity.
		this.context = context.getApplicationContext();
		// Read before the replacement, or the field would hold CrashUncaughtHandler itself.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashUncaughtHandler(this));
	}

	/** Sends a crash.data left by a previous run, then removes it. */
	public void start() {
		File crashFile = new File(context.getFilesDir(), "crash.data");
		if (!crashFile.exists())
			return;
		try {
			Connection.send(context, PATH, Files.readAllBytes(crashFile.toPath()));
			// Deleted only after the bytes were read and handed to send. On a read failure the
			// file stays for the next start.
			crashFile.delete();
		} catch (IOException e) {
			Log.e("CrashReporter", "Cannot read " + crashFile, e);
		}
	}

	void sendException(Throwable ex) {
		// An exception that cannot be serialized is sent as an empty array.
		Connection.send(context, PATH, Utils.serializeObject(ex));
	}
}
