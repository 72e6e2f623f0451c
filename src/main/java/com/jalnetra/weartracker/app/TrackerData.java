/*
 * Holds the tracker's live states (a barometer reference, a tracking session, an altitude profile
 * session, a speedometer session and a stopwatch) and moves them to and from storage through
 * PersistantData under fixed string keys. The constructor loads the barometer, tracking and
 * profile states from storage and creates fresh in-memory speedometer and stopwatch states. Any
 * loaded session with a zero start time is stamped with the current time and saved. Callers change
 * the returned state objects directly, then call the matching commit method to write them back.
 * clearTrackingState, clearStoppedTime and saveSpeedometerState append a finished session to a
 * stored history list under its own key, and further methods read or wipe those lists.
 */
package com.jalnetra.weartracker.app;

import android.content.Context;

import com.jalnetra.util.PersistantData;
import com.jalnetra.weartracker.calc.StopwatchHandler;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method below, including each nested class constructor, runs its body inside the same try.
 * When $ON_ENTER_TOGGLE is set, RT.onEnter is called first with the method's id and arguments. Any
 * Throwable is passed to RT.onThrow when $ON_THROW_TOGGLE is set and is then rethrown unchanged,
 * so callers see the original exception.
 */
@ClassMetadata(clazz = -552078962205157328L, container = -552078962205157328L, user = true)
public class TrackerData {
   /**
    * Set once in the constructor and passed to every PersistantData call.
    */
   @FieldMetadata(field = -1187276074673935688L)
   private final Context context;
   /**
    * Loaded under "Barometer". Changes made to this object stay in memory until
    * commitBarometerReference writes it back.
    */
   @FieldMetadata(field = 2757964514751035869L)
   private BarometerReference barometerReference;
   /**
    * Stored under "TrackingState". clearTrackingState replaces this object, so a caller still
    * holding a reference from getCurrentTrackingState keeps the old, archived session.
    */
   @FieldMetadata(field = -1096770957571824283L)
   private TrackingState trackingState;
   /**
    * Stored under "ProfileTrackingState". clearProfileTrackingState replaces this object and
    * returns the new one.
    */
   @FieldMetadata(field = -6201144175726009440L)
   private ProfileTrackingState profileTrackingState;
   /**
    * Never loaded from storage here. saveSpeedometerState only appends the whole state to the
    * "SavedSpeeds" list.
    */
   @FieldMetadata(field = -387971040345550563L)
   private SpeedometerState speedometerState;
   /**
    * Also kept in memory only. clearStoppedTime passes this same object to StopwatchHandler
    * instead of replacing it.
    */
   @FieldMetadata(field = -1107315831733919975L)
   private StopwatchState stopwatchState;
   /**
    * In-memory flag, false by default; no method here writes it to storage.
    */
   @FieldMetadata(field = -8215815330213830625L)
   private boolean isGpsAltimeterEnabled;
   @OnEnterToggle
   private static boolean $ON_ENTER_TOGGLE;
   @OnThrowToggle
   private static boolean $ON_THROW_TOGGLE;

   static {
      RT.onClassInit(TrackerData.class);
   }

   @MethodMetadata(method = 3636910862447060317L)
   public TrackerData(Context context) {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-1814205676723164315L, null, context);
         }

         // Assigned first because the commit methods called further down read this.context.
         this.context = context;
         this.barometerReference = PersistantData.load(context, "Barometer", new BarometerReference());
         this.trackingState = PersistantData.load(context, "TrackingState", new TrackingState());
         this.profileTrackingState = PersistantData.load(context, "ProfileTrackingState", new ProfileTrackingState());
         // The speedometer and stopwatch states start new on every construction; nothing is loaded
         // for them.
         this.speedometerState = new SpeedometerState();
         this.stopwatchState = new StopwatchState();
         // A start time of 0 marks a session that was never started, as in a new TrackingState.
         // Both times are set to now and the state is saved at once, so the next load finds them
         // set. A stored startTime of 5000, for example, skips this block and keeps its times.
         if (this.trackingState.startTime == 0L) {
            this.trackingState.startTime = System.currentTimeMillis();
            this.trackingState.stopTime = System.currentTimeMillis();
            this.commitTrackingState();
         }

         if (this.profileTrackingState.startTime == 0L) {
            this.profileTrackingState.startTime = System.currentTimeMillis();
            this.profileTrackingState.stopTime = System.currentTimeMillis();
            this.commitProfileTrackingState();
         }

         // A new SpeedometerState always has startTime 0 at this point, so it is stamped with the
         // current time here but not saved.
         if (this.speedometerState.startTime == 0L) {
            this.speedometerState.startTime = System.currentTimeMillis();
            this.speedometerState.stopTime = System.currentTimeMillis();
         }
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -1814205676723164315L, null, context);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -400233715230741733L)
   public void commitBarometerReference() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-157438748441205595L, this);
         }

         // Writes the whole object under "Barometer", replacing what was stored. Call this after
         // changing fields on the object returned by getBarometerReference.
         PersistantData.save(this.context, "Barometer", this.barometerReference);
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -157438748441205595L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -1937758201598700225L)
   public void commitTrackingState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(2705938377971576217L, this);
         }

         // Writes the current tracking object under "TrackingState"; it is also called from the
         // constructor and from clearTrackingState.
         PersistantData.save(this.context, "TrackingState", this.trackingState);
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 2705938377971576217L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 1865222831730101400L)
   public void commitProfileTrackingState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(965385350744900876L, this);
         }

         // Writes the current profile object under "ProfileTrackingState"; it is also called from
         // the constructor and from clearProfileTrackingState.
         PersistantData.save(this.context, "ProfileTrackingState", this.profileTrackingState);
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 965385350744900876L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 6059034990951663600L)
   public boolean isGpsAltimeterEnabled() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-7262567096708958720L, this);
         }

         return this.isGpsAltimeterEnabled;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -7262567096708958720L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -183819831380513913L)
   public void setGpsAltimeterEnabled(boolean gpsAltimeterEnabled) {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(43144038756783853L, this, gpsAltimeterEnabled);
         }

         this.isGpsAltimeterEnabled = gpsAltimeterEnabled;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 43144038756783853L, this, gpsAltimeterEnabled);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 4980051069924273597L)
   public void clearTrackingState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-5756732653624508025L, this);
         }

         // Archives the old session before it is replaced; saveTrack decides whether the session
         // qualifies.
         this.saveTrack();
         // A new object rather than reset fields, so every counter and point returns to its
         // default of 0, false or null.
         this.trackingState = new TrackingState();
         this.trackingState.startTime = System.currentTimeMillis();
         this.trackingState.stopTime = System.currentTimeMillis();
         // Saved at once, so that a later construction does not reload the archived session from
         // "TrackingState".
         this.commitTrackingState();
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -5756732653624508025L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -2521184955672847740L)
   private void saveTrack() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-3625991862362247048L, this);
         }

         // Only a session with a last point and a distance above 0.3 is archived. For example, a
         // distance of 0.25 or a null lastPoint leaves the history unchanged, while a distance of
         // 0.5 with a lastPoint appends the session.
         if (this.trackingState.lastPoint != null && this.trackingState.distance > 0.3) {
            // Read-modify-write of the whole list: load every saved track, append this one, then
            // write the full list back under "SavedTracks".
            List<TrackingState> history = this.getTrackingStateHistory();
            history.add(this.trackingState);
            PersistantData.save(this.context, "SavedTracks", history);
         }
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -3625991862362247048L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 34527726734553792L)
   public List<TrackingState> getTrackingStateHistory() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-11028696966770160L, this);
         }

         // Reads the whole "SavedTracks" archive, passing an empty ArrayList as the default to
         // load.
         return PersistantData.load(this.context, "SavedTracks", new ArrayList());
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -11028696966770160L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 3401836106926504884L)
   public ProfileTrackingState getCurrentProfileTrackingState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(1294808460985123488L, this);
         }

         // Returns the live object, not a new one. Field changes made through it are written only
         // by commitProfileTrackingState.
         return this.profileTrackingState;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 1294808460985123488L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -14818735828037715L)
   public TrackingState getCurrentTrackingState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-48926577791986545L, this);
         }

         // Returns the live object. Changes made through it are written only by
         // commitTrackingState.
         return this.trackingState;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -48926577791986545L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -33106760064846360L)
   public BarometerReference getBarometerReference() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(3294357839993916000L, this);
         }

         return this.barometerReference;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 3294357839993916000L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 39779593392605176L)
   public SpeedometerState getSpeedometerState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(4612843634236348940L, this);
         }

         // Returns the live in-memory object; no commit method exists for it.
         return this.speedometerState;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 4612843634236348940L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -5332415857509527433L)
   public void saveSpeedometerState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(4050085985775058929L, this);
         }

         // Archived only when there is a last point and maxSpeed is above 0, so a session with
         // maxSpeed 0 is dropped. This does not reset the state, so calling it twice before
         // clearSpeedometerState appends the same session twice.
         if (this.speedometerState.lastPoint != null && this.speedometerState.maxSpeed > 0.0F) {
            // Same read-append-write of the whole list as saveTrack, using the "SavedSpeeds" key.
            List<SpeedometerState> history = this.getSpeedometerHistory();
            history.add(this.speedometerState);
            PersistantData.save(this.context, "SavedSpeeds", history);
         }
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 4050085985775058929L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -1809816605796260325L)
   public List<SpeedometerState> getSpeedometerHistory() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(1585142100560004393L, this);
         }

         return PersistantData.load(this.context, "SavedSpeeds", new ArrayList());
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 1585142100560004393L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -94052788505187840L)
   public void clearSpeedometerHistory() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(20412244793670768L, this);
         }

         // Overwrites "SavedSpeeds" with an empty list; the current speedometerState is not
         // touched.
         PersistantData.save(this.context, "SavedSpeeds", new ArrayList());
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 20412244793670768L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 5320473191808712057L)
   public void clearSpeedometerState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-8047654515469859473L, this);
         }

         // Replaced with a new object stamped with the current time. Unlike the tracking state, it
         // is neither archived nor saved.
         this.speedometerState = new SpeedometerState();
         this.speedometerState.startTime = System.currentTimeMillis();
         this.speedometerState.stopTime = System.currentTimeMillis();
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -8047654515469859473L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 51834222086239540L)
   public ProfileTrackingState clearProfileTrackingState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(749630235824582856L, this);
         }

         // Starts a new profile without archiving the old one and saves it at once. The new object
         // is returned so the caller can switch to it.
         this.profileTrackingState = new ProfileTrackingState();
         this.profileTrackingState.startTime = System.currentTimeMillis();
         this.profileTrackingState.stopTime = System.currentTimeMillis();
         this.commitProfileTrackingState();
         return this.profileTrackingState;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 749630235824582856L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 1094575990056549000L)
   public StopwatchState getStopwatchState() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(3285189059575005780L, this);
         }

         return this.stopwatchState;
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 3285189059575005780L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -2719611940969515273L)
   public List<StopwatchState> getStopwatchHistory() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(1961160563733172157L, this);
         }

         // Stopwatch archive key; saveStoppedTime appends to the list returned here.
         return PersistantData.load(this.context, "SavedStoppedTimes", new ArrayList());
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 1961160563733172157L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 5527406204169635423L)
   public void clearStoppedTime() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(5417960147028399513L, this);
         }

         // A running stopwatch is paused for the archive, so it keeps a fixed time and its stop
         // time, then runs on from zero.
         boolean running = StopwatchHandler.isStopWatchRunning(this.stopwatchState);
         if (running) {
            StopwatchHandler.pauseStopWatch(this.stopwatchState);
         }
         // Archived while paused, so the stored state holds a fixed stopped time.
         this.saveStoppedTime();
         // Reset after archiving, on the same object that was just appended to the history.
         StopwatchHandler.clearStopWatch(this.stopwatchState);
         // Uses the running flag captured before the pause, so a stopwatch that was already paused
         // stays cleared and paused.
         if (running) {
            // Resumes with the latitude and longitude read from the state after clearing.
            StopwatchHandler.resumeStopWatch(this.stopwatchState, this.stopwatchState.latitude, this.stopwatchState.longitude);
         }
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 5417960147028399513L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = -4759615826013486207L)
   private void saveStoppedTime() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-496289845957021769L, this);
         }

         // A stopwatch with a stopped time of 0 is not archived. Any other value appends the whole
         // state to "SavedStoppedTimes".
         if (StopwatchHandler.getStoppedTime(this.stopwatchState) != 0L) {
            List<StopwatchState> history = this.getStopwatchHistory();
            history.add(this.stopwatchState);
            PersistantData.save(this.context, "SavedStoppedTimes", history);
         }
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -496289845957021769L, this);
         }

         throw e;
      }
   }

   @MethodMetadata(method = 2267631237988729776L)
   public void clearStopwatchHistory() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(5561238112081805400L, this);
         }

         // Overwrites the stopwatch archive with an empty list; the current stopwatchState is not
         // touched.
         PersistantData.save(this.context, "SavedStoppedTimes", new ArrayList());
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, 5561238112081805400L, this);
         }

         throw e;
      }
   }

   /**
    * Stored as a whole under "Barometer"; like every state class here, it is Serializable.
    */
   @ClassMetadata(clazz = 5215535440546513968L, container = 5215535440546513968L, user = true)
   public static class BarometerReference implements Serializable {
      @FieldMetadata(field = 846100909815229576L)
      public float temperature;
      @FieldMetadata(field = 701922138860976781L)
      public float pressure;
      @FieldMetadata(field = 2624295306357956317L)
      public float elevation;
      @FieldMetadata(field = -468048595146346935L)
      public long calibrationStartTime;
      @FieldMetadata(field = 290323755887215143L)
      public long calibrationTime;
      @OnEnterToggle
      private static boolean $ON_ENTER_TOGGLE;
      @OnThrowToggle
      private static boolean $ON_THROW_TOGGLE;

      static {
         RT.onClassInit(BarometerReference.class);
      }

      @MethodMetadata(method = 2363013620454025035L)
      public BarometerReference() {
         try {
            if ($ON_ENTER_TOGGLE) {
               RT.onEnter(-6646948064368467119L, null);
            }

            // Defaults for a reference that has never been set. Both calibration times stay 0.
            this.temperature = 15.0F;
            this.pressure = 1013.0F;
            this.elevation = 0.0F;
         } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
               RT.onThrow(e, -6646948064368467119L, null);
            }

            throw e;
         }
      }
   }

   /**
    * A plain field holder. The constructor sets nothing, so a new instance has 0 times and
    * distances, enabled false and null points, and TrackerData treats startTime 0 as never
    * started.
    */
   @ClassMetadata(clazz = 925077174930616292L, container = 925077174930616292L, user = true)
   public static class TrackingState implements Serializable {
      @FieldMetadata(field = 3082229941758940092L)
      public boolean enabled;
      @FieldMetadata(field = 2845720617095432160L)
      public long startTime;
      @FieldMetadata(field = -652017376692699792L)
      public long stopTime;
      @FieldMetadata(field = -3007256981813623584L)
      public long movingTime;
      @FieldMetadata(field = -2933451966717521028L)
      public float distance;
      @FieldMetadata(field = 4774637312408451600L)
      public float movingDistance;
      @FieldMetadata(field = 2198796500326074948L)
      public float rise;
      @FieldMetadata(field = 1298047427845485795L)
      public float decline;
      @FieldMetadata(field = -3434818129791720945L)
      public float altRise;
      @FieldMetadata(field = -2041029117488876360L)
      public float altDecline;
      @FieldMetadata(field = -2673779857932809781L)
      public TrackLog.TrackPoint firstPoint;
      /**
       * A null value means no point has been recorded; saveTrack will not archive such a session.
       */
      @FieldMetadata(field = 1159086918332142905L)
      public TrackLog.TrackPoint lastPoint;
      @FieldMetadata(field = -5198203942934397600L)
      public TrackLog.TrackPoint maxSpeedPoint;
      @FieldMetadata(field = 543695105929705128L)
      public TrackLog.TrackPoint altPoint;
      @FieldMetadata(field = 50816073185766171L)
      public TrackLog.TrackPoint maxAltitudePoint;
      @FieldMetadata(field = -6096540282355170729L)
      public TrackLog.TrackPoint minAltitudePoint;
      @FieldMetadata(field = -1700574656131341824L)
      public TrackLog.TrackPoint maxElevationPoint;
      @FieldMetadata(field = -5815372995816424824L)
      public TrackLog.TrackPoint minElevationPoint;
      @OnEnterToggle
      private static boolean $ON_ENTER_TOGGLE;
      @OnThrowToggle
      private static boolean $ON_THROW_TOGGLE;

      static {
         RT.onClassInit(TrackingState.class);
      }

      @MethodMetadata(method = 517223344095595520L)
      public TrackingState() {
         try {
            if ($ON_ENTER_TOGGLE) {
               RT.onEnter(38463170787380160L, null);
            }
         } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
               RT.onThrow(e, 38463170787380160L, null);
            }

            throw e;
         }
      }
   }

   /**
    * A plain holder with the same zero-start rule as TrackingState, stored under
    * "ProfileTrackingState".
    */
   @ClassMetadata(clazz = 5897255113095173535L, container = 5897255113095173535L, user = true)
   public static class ProfileTrackingState implements Serializable {
      @FieldMetadata(field = 3941281874992995368L)
      public long startTime;
      @FieldMetadata(field = -3359044954158096720L)
      public long stopTime;
      @FieldMetadata(field = 1635441076295957791L)
      public TrackLog.AltitudePoint minPoint;
      @FieldMetadata(field = 253308603759074899L)
      public TrackLog.AltitudePoint maxPoint;
      @FieldMetadata(field = -1194238762312077048L)
      public float rise;
      @FieldMetadata(field = 1440036270055295105L)
      public float decline;
      @FieldMetadata(field = 2257784884579202871L)
      public TrackLog.AltitudePoint lastPoint;
      @OnEnterToggle
      private static boolean $ON_ENTER_TOGGLE;
      @OnThrowToggle
      private static boolean $ON_THROW_TOGGLE;

      static {
         RT.onClassInit(ProfileTrackingState.class);
      }

      @MethodMetadata(method = 1364038617933683688L)
      public ProfileTrackingState() {
         try {
            if ($ON_ENTER_TOGGLE) {
               RT.onEnter(-810234242515066545L, null);
            }
         } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
               RT.onThrow(e, -810234242515066545L, null);
            }

            throw e;
         }
      }
   }

   /**
    * saveSpeedometerState reads lastPoint and maxSpeed to decide whether to archive.
    */
   @ClassMetadata(clazz = -2622699963065055128L, container = -2622699963065055128L, user = true)
   public static class SpeedometerState implements Serializable {
      @FieldMetadata(field = -2695390973746931535L)
      public boolean enabled;
      @FieldMetadata(field = 1714580334139929105L)
      public long startTime;
      @FieldMetadata(field = -2414524160168890005L)
      public long stopTime;
      @FieldMetadata(field = -4065886919274924435L)
      public long movingTime;
      @FieldMetadata(field = -2644823409253410487L)
      public float movingDistance;
      @FieldMetadata(field = 1325551790454564669L)
      public float maxSpeed;
      @FieldMetadata(field = 49954994577375500L)
      public TrackLog.TrackPoint lastPoint;
      @OnEnterToggle
      private static boolean $ON_ENTER_TOGGLE;
      @OnThrowToggle
      private static boolean $ON_THROW_TOGGLE;

      static {
         RT.onClassInit(SpeedometerState.class);
      }

      @MethodMetadata(method = -1970429767867188801L)
      public SpeedometerState() {
         try {
            if ($ON_ENTER_TOGGLE) {
               RT.onEnter(237653987176399617L, null);
            }
         } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
               RT.onThrow(e, 237653987176399617L, null);
            }

            throw e;
         }
      }
   }

   /**
    * Its timing fields are read and changed through StopwatchHandler. clearStoppedTime passes
    * latitude and longitude back to resumeStopWatch.
    */
   @ClassMetadata(clazz = -2622981969455901384L, container = -2622981969455901384L, user = true)
   public static class StopwatchState implements Serializable {
      @FieldMetadata(field = 617035093497115788L)
      public float latitude;
      @FieldMetadata(field = -4047131250258978391L)
      public float longitude;
      @FieldMetadata(field = -850477954260746304L)
      public long savedTime;
      @FieldMetadata(field = 1562220247091978083L)
      public long startTime;
      @FieldMetadata(field = -1251892162732251967L)
      public long stopTime;
      @OnEnterToggle
      private static boolean $ON_ENTER_TOGGLE;
      @OnThrowToggle
      private static boolean $ON_THROW_TOGGLE;

      static {
         RT.onClassInit(StopwatchState.class);
      }

      @MethodMetadata(method = 1446684026427037323L)
      public StopwatchState() {
         try {
            if ($ON_ENTER_TOGGLE) {
               RT.onEnter(-3501894526885455540L, null);
            }
         } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
               RT.onThrow(e, -3501894526885455540L, null);
            }

            throw e;
         }
      }
   }
}
