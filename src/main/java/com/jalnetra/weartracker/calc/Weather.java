package com.jalnetra.weartracker.calc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * METAR reports read from station files in the NOAA layout, baseUrl + ICAO + ".TXT": first line
 * the observation time "yyyy/MM/dd HH:mm" (UTC), second line the raw report.
 */
public class Weather {
    /**
     * Mutable; AltimeterTest points it at a local server.
     */
    public static String baseUrl = "http://127.0.0.1:8080/metar/";

    public static class METAR {
        public float qnh; // hPa, 0 when the report has none
        public float temperature; // °C
        public long time; // observation time, epoch ms
    }

    /** @return the station's latest report, or null when it cannot be fetched or read */
    public static METAR loadMETAR(String icaoCode) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + icaoCode + ".TXT").openConnection();
            // Connect and read each time out after 10 s, after which the method gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "US-ASCII"));
                String date = reader.readLine();
                String report = reader.readLine();
                if (date == null || report == null) {
                    return null;
                }
                return parse(date.trim(), report.trim());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or a malformed number, gives null.
            return null;
        }
    }

    private static METAR parse(String date, String report) {
        METAR metar = new METAR();
        for (String group : report.split("\\s+")) {
            // Remarks are ignored even where their groups would match a pattern below.
            if (group.equals("RMK")) {
                break;
            }
            // Day, hour and minute in UTC, such as 121150Z.
            if (group.matches("\\d{6}Z")) {
                metar.time = timeFromGroup(group);
            } else if (group.matches("M?\\d{2}/(M?\\d{2})?")) {
                String t = group.substring(0, group.indexOf('/'));
                metar.temperature = t.startsWith("M") ? -Integer.parseInt(t.substring(1)) : Integer.parseInt(t);
            } else if (group.matches("Q\\d{4}")) {
                // Already in hPa: Q1023 gives 1023.
                metar.qnh = Integer.parseInt(group.substring(1));
            } else if (group.matches("A\\d{4}")) {
                // Hundredths of inHg: A2992 is 29.92 inHg, or about 1013.2 hPa.
                metar.qnh = Integer.parseInt(group.substring(1)) / 100f * 33.8639f;
            }
        }
        // The file's date line carries year and month, so when it parses it overrides the day/time
        // group.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            metar.time = format.parse(date).getTime();
        } catch (Exception e) {
            // the report's own day/time group stands
        }
        return metar;
    }

    /** DDHHMMZ in the current month (UTC), or the previous one when that would be over a day ahead. */
    private static long timeFromGroup(String group) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(group.substring(0, 2)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(group.substring(2, 4)));
        c.set(Calendar.MINUTE, Integer.parseInt(group.substring(4, 6)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Up to a day ahead is accepted as the current month. For example, group 301200Z read on
        // the 2nd would be 28 days ahead, so the previous month's 30th is used.
        if (c.getTimeInMillis() - now.getTimeInMillis() > 24 * 3600 * 1000L) {
            c.add(Calendar.MONTH, -1);
        }
        return c.getTimeInMillis();
    }
}
