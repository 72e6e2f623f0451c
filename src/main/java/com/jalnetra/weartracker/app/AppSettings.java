/*
 * Holds the app's preference keys, and reads and seeds their values in the default shared
 * preferences. init should run before the getters are relied on. It passes the sensor and unit
 * keys to ApplicationSettings.addPreferenceToSyncRestrictedList, writes unit codes chosen from the
 * locale, and stores sensor defaults without overwriting anything already set. Unit settings are
 * stored as strings and parsed back by getInt, while sensor switches are booleans and the
 * altimeter calibration is an int. Every method wraps its body so that, when the toggles are set,
 * RT.onEnter runs first and RT.onThrow sees any exception before it is rethrown.
 */
package com.jalnetra.weartracker.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.wear.features.ApplicationSettings;
import com.jalnetra.weartracker.sensors.AltitudeListener;
import com.google.android.wearable.playstore.PlayStoreAvailability;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.util.Locale;

@ClassMetadata(clazz = -557251100145195324L, container = -557251100145195324L, user = true)
public class AppSettings
{
  static {
      RT.onClassInit(AppSettings.class);
  }
  
  /**
   * Keys for the six unit settings, each holding a numeric unit code stored as a string.
   */
  @FieldMetadata(field = 1476346263043778896L)
  public static final String UNITS_SPEED = "units_speed";
  @FieldMetadata(field = 3239272240593871077L)
  public static final String UNITS_ALTITUDE = "units_altitude";
  @FieldMetadata(field = -3281591215649865240L)
  public static final String UNITS_DISTANCE = "units_distance";
  @FieldMetadata(field = -3911058487741117720L)
  public static final String UNITS_CLIMBRATE = "units_climbrate";
  @FieldMetadata(field = 5345794344981624761L)
  public static final String UNITS_TEMPERATURE = "units_temperature";
  @FieldMetadata(field = 4197263820967768512L)
  public static final String UNITS_PRESSURE = "units_pressure";
  
  /**
   * Keys for sensor switches and the int altimeter calibration. init seeds only the first four of
   * these keys; the SPO2 key relies on its getter's fallback of true.
   */
  @FieldMetadata(field = -3289861481675582321L)
  public static final String SENSOR_LOCATION_FUSED = "fused_location";
  @FieldMetadata(field = 769919750498342004L)
  public static final String SENSOR_ALTIMETER_PHONE = "altimeter_from_phone";
  @FieldMetadata(field = -962349500379452360L)
  public static final String SENSOR_ALTIMETER_CALIBRATION = "altimeter_calibration";
  @FieldMetadata(field = 4639400378906512460L)
  public static final String SENSOR_GPS_ALTIMETER = "gps_altimeter";
  @FieldMetadata(field = 3468008349405206796L)
  public static final String SENSOR_SPO2_METER = "spo2_meter";
  @FieldMetadata(field = 156578603124647067L)
  public static final String SENSOR_COMPASS_CALIBRATION = "compass_calibration";
  

  @MethodMetadata(method = -1877397139323678784L)
  public AppSettings()
  {
    try {
      if (AppSettings.onEnterToggle) {
        RT.onEnter(-666144577129021403L, null);
      }
    } catch (Throwable t) {
      if (AppSettings.onThrowToggle) {
        RT.onThrow(t, -666144577129021403L, null);
      }
      throw t;
    }
  }

  @MethodMetadata(method = 1657067084367360575L)
  public static void init(Context context)
  {
    try {
      if (AppSettings.onEnterToggle) {
        RT.onEnter(1379425276318028256L, null, context);
      }
    
    // SENSOR_SPO2_METER and SENSOR_COMPASS_CALIBRATION are not passed to either call.
    ApplicationSettings.addPreferenceToSyncRestrictedList(
            SENSOR_LOCATION_FUSED,
            SENSOR_ALTIMETER_PHONE,
            SENSOR_ALTIMETER_CALIBRATION,
            SENSOR_GPS_ALTIMETER);
    ApplicationSettings.addPreferenceToSyncRestrictedList(
            UNITS_SPEED,
            UNITS_ALTITUDE,
            UNITS_DISTANCE,
            UNITS_CLIMBRATE,
            UNITS_TEMPERATURE,
            UNITS_PRESSURE);
    
    
    // Only the speed key is checked. If it exists, all six unit values are left alone, even when
    // some of the others are missing. Each value is written with apply, which returns before the
    // write reaches disk.
    if (!getPrefs(context).contains(UNITS_SPEED)) {
        // Imperial codes are speed 2, altitude 0, distance 2, climb rate 0, temperature 1 and
        // pressure 1. The metric branch writes 1, 1, 1, 1, 0, 0, which match the fallbacks the
        // unit getters use.
        if (useImperial()) {
            getPrefs(context).edit().putString(UNITS_SPEED, String.valueOf(2)).apply();
            getPrefs(context).edit().putString(UNITS_ALTITUDE, String.valueOf(0)).apply();
            getPrefs(context).edit().putString(UNITS_DISTANCE, String.valueOf(2)).apply();
            getPrefs(context).edit().putString(UNITS_CLIMBRATE, String.valueOf(0)).apply();
            getPrefs(context).edit().putString(UNITS_TEMPERATURE, String.valueOf(1)).apply();
            getPrefs(context).edit().putString(UNITS_PRESSURE, String.valueOf(1)).apply();
        } else {
            getPrefs(context).edit().putString(UNITS_SPEED, String.valueOf(1)).apply();
            getPrefs(context).edit().putString(UNITS_ALTITUDE, String.valueOf(1)).apply();
            getPrefs(context).edit().putString(UNITS_DISTANCE, String.valueOf(1)).apply();
            getPrefs(context).edit().putString(UNITS_CLIMBRATE, String.valueOf(1)).apply();
            getPrefs(context).edit().putString(UNITS_TEMPERATURE, String.valueOf(0)).apply();
            getPrefs(context).edit().putString(UNITS_PRESSURE, String.valueOf(0)).apply();
        }
    }
          
    // putDefault writes only when the key is absent, so repeated init calls keep existing choices.
    // The phone altimeter defaults to on exactly when the watch has no barometer.
    putDefault(context, SENSOR_LOCATION_FUSED, true);
    putDefault(context, SENSOR_ALTIMETER_PHONE, !AltitudeListener.hasBarometer(context));
    putDefault(context, SENSOR_ALTIMETER_CALIBRATION, 0);
    // GPS altitude is on by default only when the watch has no barometer and the paired phone
    // has no Play Store.
    putDefault(context, SENSOR_GPS_ALTIMETER, !AltitudeListener.hasBarometer(context)
            && PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(context) == PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE);
    
    return;
    
    } catch (Throwable t) {
        if (AppSettings.onThrowToggle) {
          RT.onThrow(t, 1379425276318028256L, null, context);
        }
        throw t;
    } 
  }

  /**
   * Uses commit, which writes synchronously and blocks until the value is stored, unlike the apply
   * calls used for the unit codes.
   */
  @MethodMetadata(method = 4255836923257302900L)
  private static void putDefault(Context context, String key, boolean value)
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(-379170995290270443L, null, (Object[]) new Object[] { context, key, new Boolean(value) });
	      }
	      if (!getPrefs(context).contains(key)) {
	        getPrefs(context).edit().putBoolean(key, value).commit();
	      }
    } catch (Throwable t) {
        if (AppSettings.onThrowToggle) {
          RT.onThrow(t, -379170995290270443L, null, (Object[]) new Object[] { context, key, new Boolean(value) });
        }
        throw t;
      }
    return;
  }

  /**
   * Int variant, used only for the altimeter calibration. The value is stored with putInt, so it
   * is read back with SharedPreferences.getInt and not through this class's string-parsing getInt
   * helper.
   */
  @MethodMetadata(method = -283856937776514984L)
  private static void putDefault(Context context, String key, int value)
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(-4307363174008555353L, null, (Object[]) new Object[] { context, key, new Integer(value) });
	      }
	      if (!getPrefs(context).contains(key)) {
	        getPrefs(context).edit().putInt(key, value).commit();
	      }
    } catch (Throwable t) {
        if (AppSettings.onThrowToggle) {
          RT.onThrow(t, -4307363174008555353L, null, (Object[]) new Object[] { context, key, new Integer(value) });
        }
        throw t;
      }
    return;
  }

  /**
   * Returns true only when the default locale's country is US, LR or MM. A null or empty country
   * counts as metric.
   */
  @MethodMetadata(method = -2208628010384047320L)
  private static boolean useImperial()
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(2266367185970291721L, null, new Object[0]);
	      }
	    
	      if ((Locale.getDefault().getCountry() == null) || (Locale.getDefault().getCountry().isEmpty())) {
	        return false;
	      }
	      String country = Locale.getDefault().getCountry();
	      char c = '\uffff';
	      switch (country.hashCode()) {
		      case 2438:  if (country.equals("LR")) {
		          c = '\001';
		        }
		    	  break;
		      case 2464:  if (country.equals("MM")) {
		          c = '\002';
		        }
		    	  break;
		      case 2718:  if (country.equals("US")) {
		          c = '\000';
		        }
		    	  break;
		      }
	      return ((c == 0) || (c == 1) || (c == 2));
    } catch (Throwable t) {
        if (AppSettings.onThrowToggle) {
          RT.onThrow(t, 2266367185970291721L, null, new Object[0]);
        }
        throw t;
      }
  }

  /**
   * The fallback of true applies only before init has stored this key.
   */
  @MethodMetadata(method = 5944809295120126928L)
  public static boolean useFusedLocation(Context context)
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(4283797257789407253L, null, context);
	      }
	      return getPrefs(context).getBoolean(SENSOR_LOCATION_FUSED, true);
    } catch (Throwable t) {
        if (AppSettings.onThrowToggle) {
          RT.onThrow(t, 4283797257789407253L, null, context);
        }
        throw t;
      }
  }

  /**
   * The fallback of false applies only before init has stored this key.
   */
  @MethodMetadata(method = -2685845730806242355L)
  public static boolean useGpsAltimeter(Context context)
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(4213985085602122788L, null, context);
	      }
	      return getPrefs(context).getBoolean(SENSOR_GPS_ALTIMETER, false);
    } catch (Throwable t) {
        if (AppSettings.onThrowToggle) {
          RT.onThrow(t, 4213985085602122788L, null, context);
        }
        throw t;
      }
  }

  /**
   * init never seeds this key, so unless something else stores it, callers get the fallback of
   * true.
   */
  @MethodMetadata(method = -286325280828065205L)
  public static boolean useSPO2Meter(Context context)
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(-64139916209871348L, null, context);
	      }
	      return getPrefs(context).getBoolean(SENSOR_SPO2_METER, true);
    } catch (Throwable t) {
        if (AppSettings.onThrowToggle) {
          RT.onThrow(t, -64139916209871348L, null, context);
        }
        throw t;
      }
  }

  /**
   * The fallback of true ignores init's barometer-based default and applies only while the key is
   * absent. For example, a watch with a barometer reads true until init runs.
   */
  @MethodMetadata(method = 2563824409321649457L)
  public static boolean usePhoneAltimeter(Context context)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(1890064723093860300L, null, context);
		      }
		      return getPrefs(context).getBoolean(SENSOR_ALTIMETER_PHONE, true);
	    } catch (Throwable t) {
	        if (AppSettings.onThrowToggle) {
	          RT.onThrow(t, 1890064723093860300L, null, context);
	        }
	        throw t;
	      }
  }

  /**
   * Read as an int because putDefault stored it with putInt. Returns 0 when absent.
   */
  @MethodMetadata(method = 1399207567758524864L)
  public static int getAltimeterCalibration(Context context)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(-507764996134999375L, null, context);
		      }
		      return getPrefs(context).getInt(SENSOR_ALTIMETER_CALIBRATION, 0);
	    } catch (Throwable t) {
	        if (AppSettings.onThrowToggle) {
	          RT.onThrow(t, -507764996134999375L, null, context);
	        }
	        throw t;
	      }
  }

  /**
   * Each unit getter parses the stored string through getInt. The fallbacks are 1 for speed,
   * altitude, distance and climb rate and 0 for temperature and pressure, which equal the metric
   * codes init writes.
   */
  @MethodMetadata(method = 1221647297040690111L)
  public static int getSpeedUnits(Context context)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(1293060280584586008L, null, context);
		      }
	  return getInt(context, UNITS_SPEED, 1);
	  } catch (Throwable t) {
	        if (AppSettings.onThrowToggle) {
	          RT.onThrow(t, 1293060280584586008L, null, context);
	        }
	        throw t;
	      }
  }

  @MethodMetadata(method = 4986715215162278136L)
  public static int getAltitudeUnits(Context context)
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(3412837041155659377L, null, context);
	      }
	  return getInt(context, UNITS_ALTITUDE, 1);
  } catch (Throwable t) {
      if (AppSettings.onThrowToggle) {
        RT.onThrow(t, 3412837041155659377L, null, context);
      }
      throw t;
    }
  }

  @MethodMetadata(method = 4337812237690038177L)
  public static int getDistanceUnits(Context context)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(2834410244941870056L, null, context);
		      }
 return getInt(context, UNITS_DISTANCE, 1);
 } catch (Throwable t) {
     if (AppSettings.onThrowToggle) {
       RT.onThrow(t, 2834410244941870056L, null, context);
     }
     throw t;
   }
  }

  @MethodMetadata(method = -815203108435322861L)
  public static int getClimbRateUnits(Context context)
  {
    try {
    	if (AppSettings.onEnterToggle) {
	        RT.onEnter(-1175595590765194672L, null, context);
	      }
    return getInt(context, UNITS_CLIMBRATE, 1);
  } catch (Throwable t) {
      if (AppSettings.onThrowToggle) {
        RT.onThrow(t, -1175595590765194672L, null, context);
      }
      throw t;
    }
  }

  @MethodMetadata(method = -6105653094634207844L)
  public static int getTemperatureUnits(Context context)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(4021127634725804729L, null, context);
		      }
	  return getInt(context, UNITS_TEMPERATURE, 0);
  } catch (Throwable t) {
      if (AppSettings.onThrowToggle) {
        RT.onThrow(t, 4021127634725804729L, null, context);
      }
      throw t;
    }
  }

  @MethodMetadata(method = -3241178365812317205L)
  public static int getPressureUnits(Context context)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(-4054292655651432880L, null, context);
		      }
 return getInt(context, UNITS_PRESSURE, 0);
 } catch (Throwable t) {
     if (AppSettings.onThrowToggle) {
       RT.onThrow(t, -4054292655651432880L, null, context);
     }
     throw t;
   }
  }

  /**
   * Parses the stored string as a decimal int, so "2" gives 2. The inner catch handles only
   * NumberFormatException; any other exception reaches the outer handler and is rethrown.
   */
  @MethodMetadata(method = -708747755410332253L)
  private static int getInt(Context context, String key, int defaultValue)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(472973598621748200L, null, (Object[]) new Object[] { context, key, new Integer(defaultValue) });
	      }
	      try
	      {
	        // An absent key yields "", which fails to parse. Any non-numeric string likewise falls
	        // back to defaultValue.
	        return Integer.valueOf(getPrefs(context).getString(key, "")).intValue();
	      }
	      catch (NumberFormatException ignored) {}
	      
	      return defaultValue;
  } catch (Throwable t) {
      if (AppSettings.onThrowToggle) {
        RT.onThrow(t, 472973598621748200L, null, (Object[]) new Object[] { context, key, new Integer(defaultValue) });
      }
      throw t;
    }
  }

  /**
   * Every read and write in this class goes through here, so all keys live in the store that
   * DefaultSharedPreferences.get returns for the context.
   */
  @MethodMetadata(method = -910259714482790459L)
  private static SharedPreferences getPrefs(Context context)
  {
	  try {
	    	if (AppSettings.onEnterToggle) {
		        RT.onEnter(394961798624732800L, null, context);
		      }
 return DefaultSharedPreferences.get(context);
 } catch (Throwable t) {
     if (AppSettings.onThrowToggle) {
       RT.onThrow(t, 394961798624732800L, null, context);
     }
     throw t;
   }
  }

  /**
   * Static flags read at the top of each method and in each catch block to decide whether the RT
   * calls run.
   */
  @OnEnterToggle
  private static boolean onEnterToggle;
  @OnThrowToggle
  private static boolean onThrowToggle;
}
