/*
 * Saves and reports an uncaught throwable: it is serialized and written to crash.data in the app's
 * files directory, handed to the reporter to send, and then passed to the default handler the
 * reporter holds. Failures while creating or writing the file are only printed, so the send and
 * the delegation still run.
 */
package fr.bravalin.androidwearcrashreport.wear;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.ParentRef;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@ClassMetadata(clazz = -345841751537568141L, container = 329801223171265216L, user = true)
class CrashUncaughtHandler implements Thread.UncaughtExceptionHandler {

  /**
   * Supplies the context for the files directory, the send step and the default handler.
   */
  @FieldMetadata(field = 1565433595299636725L)
  @ParentRef
  final CrashReporter reporter;

  @MethodMetadata(method = -174309078353115045L)
  CrashUncaughtHandler(CrashReporter reporter) {
    this.reporter = reporter;
  }

  @Override
  @MethodMetadata(method = 144476983059729920L)
  public void uncaughtException(Thread thread, Throwable ex) {
    byte[] data = Utils.serializeObject(ex);

    //Save the serialized exception to a file
    File crashFile = new File(reporter.context.getFilesDir() + "/crash.data");
    if (!crashFile.exists()) {
      try {
        crashFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    try {
      // FileOutputStream overwrites any earlier content, so the file holds only the latest crash.
      DataOutputStream dout =
          new DataOutputStream(new FileOutputStream(crashFile.getPath()));
      try {
        dout.write(data);
      } finally {
        dout.close();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Send the report, then pass the crash on to the default handler, which ends the process
    reporter.sendException(ex);

    reporter.androidDefaultUEH.uncaughtException(thread, ex);
  }
}
