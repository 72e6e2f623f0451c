/*
 * Stores the points of each session on disk and reads them back. addPoint turns one point into
 * bytes with Java serialization in memory, then appends the byte count as a four-byte int followed
 * by those bytes to the file chosen by getFile. getPoints reads the same file back as a sequence
 * of length and bytes, deserializing one record at a time. The two methods share only that file
 * naming, so the log name and start time given to addPoint must be passed unchanged to getPoints.
 * I/O and class errors are printed, not thrown.
 */
package com.jalnetra.weartracker.app;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The points of each session, one file per log name and session start time in the app's files
 * folder. Each point is appended as a length-prefixed Java-serialized record.
 */
public class TrackLog {
    /**
     * Log names that form the middle of the file name; for example PROFILE with start time 1000
     * gives tracklog_profile_1000.
     */
    public static final String TRACK = "track", SPEED = "speed", PROFILE = "profile";

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; changing these
     * fields can make older records fail to deserialize, which ends getPoints' list at that
     * record.
     */
    public static class TrackPoint implements Serializable {
        public float latitude;
        public float longitude;
        public float altitude;
        public float elevation;
        public float speed;
        public long time;
    }

    public static class AltitudePoint implements Serializable {
        public float altitude;
        public float referencePressure;
        public float referenceTemp;
        public long time;
    }

    private final Context context;

    public TrackLog(Context context) {
        this.context = context;
    }

    /**
     * The same log and start time always map to the same file, so repeated addPoint calls build up
     * one file per session.
     */
    private File getFile(String log, long startTime) {
        return new File(context.getFilesDir(), "tracklog_" + log + "_" + startTime);
    }

    public void addPoint(String log, long startTime, Serializable point) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Serializing into a memory buffer first gives the record length before anything
            // reaches the file; closing the stream flushes it so bytes.size() counts the whole
            // record.
            ObjectOutputStream os = new ObjectOutputStream(bytes);
            os.writeObject(point);
            os.close();
            // The true flag opens the file in append mode, so each call adds after the earlier
            // records instead of replacing them.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(getFile(log, startTime), true));
            try {
                // Four bytes, big-endian, matched by readInt in getPoints.
                out.writeInt(bytes.size());
                bytes.writeTo(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Oldest first; a missing file gives an empty list and a damaged record ends the list. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getPoints(String log, long startTime) {
        List<T> points = new ArrayList<>();
        File file = getFile(log, startTime);
        if (!file.exists()) return points;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // A file that ends partway through a record makes readFully throw EOFException,
                // caught below, and the points read so far are returned.
                while (in.available() > 0) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    // Each record has its own stream header, because addPoint uses a fresh
                    // ObjectOutputStream per record. The cast is unchecked, so asking for the
                    // wrong T fails only where an element is used.
                    points.add((T) new ObjectInputStream(new ByteArrayInputStream(record)).readObject());
                }
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return points;
    }
}
