/*
 * Shows the stopwatch history as a list on the watch and lets the user share or clear it. onCreate
 * builds the layout, a city cache, the list adapter, the item click listener and two drawer
 * actions, then fills the list through refreshList. refreshList reverses the stored history and
 * gives that same list to both the layout and the city cache. The adapter's getText builds each
 * label from the stop date, the city looked up in the cache and the elapsed time, and hides
 * minutes and seconds unless the full version is licensed. Clearing goes through a confirm screen
 * whose result comes back in onActivityResult, while licence changes and finished city loads both
 * redraw the list. Each method reports its entry and any thrown error to the probe runtime, then
 * rethrows the error unchanged.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.wearlibrary.wear.activities.ConfirmActivity;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawerItem;
import com.jalnetra.wearlibrary.wear.views.ActivityDrawer;
import com.jalnetra.wearlibrary.wear.views.ListActivityLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.CityCache;
import com.jalnetra.weartracker.app.InstrumentApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.PlacesDatabase;
import com.jalnetra.weartracker.app.ShareUtils;
import com.jalnetra.weartracker.app.TrackerData;
import com.jalnetra.weartracker.calc.StopwatchHandler;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@ClassMetadata(clazz = 6591422977942856216L, container = 6591422977942856216L, user = true)
public class StopwatchHistoryActivity extends WearActivityBase {
  /**
   * Static switch for the entry probe; when it is false, each method in this class skips its
   * RT.onEnter call.
   */
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  /**
   * Static switch for the error probe; when it is false, the catch blocks skip RT.onThrow but
   * still rethrow the error.
   */
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;
  /**
   * Set in onCreate before any listener or refresh can run; refreshList, onUpdateLicensed and the
   * anonymous callbacks all assume it is non-null.
   */
  @FieldMetadata(field = 1853187730576390999L)
  private ListActivityLayout layout;
  /**
   * Request code for the confirm screen; onActivityResult clears the history only when a result
   * comes back under this exact code.
   */
  @FieldMetadata(field = 769609848429585725L)
  private static final int REQUEST_CLEAR_HISTORY = 4432;
  /**
   * Must be created before refreshList first runs, because refreshList loads it and the adapter's
   * getText reads from it for every row.
   */
  @FieldMetadata(field = -4301205616310674672L)
  private CityCache cityCache;

  static {
    // Registers the class with the probe runtime as soon as the class is loaded.
    RT.onClassInit(StopwatchHistoryActivity.class);
  }

  @MethodMetadata(method = -135889023923290500L)
  public StopwatchHistoryActivity() {
    // The super call sits outside the try, so only the constructor body is covered by the probes.
    super();
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(162697599161185543L, null);
      }
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 162697599161185543L, null);
      }
      throw e;
    }
  }

  @MethodMetadata(method = -5782214253999062892L)
  public static void show(Context context) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(2169934105820391095L, null, context);
      }
      Intent intent = new Intent(context, StopwatchHistoryActivity.class);
      // Android refuses to start an activity from a context that is not an Activity unless this
      // flag is set, so the flag lets callers pass any Context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Goes through the helper so that the launch is also reported to the probe runtime.
      $startActivity0(context, intent);
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 2169934105820391095L, null, context);
      }
      throw e;
    }
  }

  @Override
  @MethodMetadata(method = 1403136913449928251L)
  protected void onCreate(Bundle savedInstanceState) {
    try {
      // Registers this activity and its settings with the probe runtime before the entry probe and
      // before any other work in this method.
      RT.onContext(this, 1614865712254L, "instrumentsWearSpeedometerRelease", "45e26aea", true, false,
              "https://probes.probelytics.com/project/PROJECT_ID/audience/dev/current.probes",
              "https://probes.probelytics.com/project/PROJECT_ID/audience/public/current.probes",
              "https://ingest.probelytics.com/api/report/v1alpha1/data/project/PROJECT_ID");
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(415040330578486156L, this, savedInstanceState);
      }
      super.onCreate(savedInstanceState);
      layout = new ListActivityLayout(this);
      setContentView(layout);
      hidePurchaseButton();

      // The cache's onLoaded callback redraws the list, so rows drawn before the cities arrived
      // are drawn again and can then show a city name.
      cityCache = new CityCache(getController()) {
        @OnEnterToggle
        private static boolean $ON_ENTER_TOGGLE;
        @OnThrowToggle
        private static boolean $ON_THROW_TOGGLE;

        @Override
        @MethodMetadata(method = 2222236789298233875L)
        protected void onLoaded() {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(-1615593712628347312L, this);
            }
            // This is the layout's refreshList, not the activity's, so the history is not read
            // again and loadStopwatchHistory is not triggered a second time.
            layout.refreshList();
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, -1615593712628347312L, this);
            }
            throw e;
          }
        }

        // registers this anonymous class with the probe runtime
        static {
          RT.onClassInit(MethodHandles.lookup().lookupClass());
        }
      };

      // Text the layout shows in place of the list when the history has no entries.
      layout.setEmptyText(R.string.no_stop_history);
      layout.setListAdapter(
              new WearListViewAdpater<TrackerData.StopwatchState>() {
                @OnEnterToggle
                private static boolean $ON_ENTER_TOGGLE;
                @OnThrowToggle
                private static boolean $ON_THROW_TOGGLE;

                @Override
                @MethodMetadata(method = -854502129181655316L)
                public int getBulletIcon(TrackerData.StopwatchState item) {
                  try {
                    if ($ON_ENTER_TOGGLE) {
                      RT.onEnter(-822813873340051224L, this, item);
                    }
                    // Every history entry gets the same stopwatch icon, whatever state it holds.
                    return R.drawable.action_stopwatch;
                  } catch (Throwable e) {
                    if ($ON_THROW_TOGGLE) {
                      RT.onThrow(e, -822813873340051224L, this, item);
                    }
                    throw e;
                  }
                }

                @Override
                @MethodMetadata(method = 109323672467543880L)
                public CharSequence getText(TrackerData.StopwatchState state) {
                  try {
                    if ($ON_ENTER_TOGGLE) {
                      RT.onEnter(-1320876302390068224L, this, state);
                    }

                    // The result can be null, for example while cities are still loading; the
                    // line2 step below handles that case.
                    PlacesDatabase.City city = cityCache.get(state);
                    // Date takes milliseconds since the epoch, and the formatter uses the default
                    // locale to print a short month name and the day of the month.
                    String date = new SimpleDateFormat("MMM d").format(new Date(state.stopTime));
                    // Elapsed time in milliseconds; both format branches below split it into
                    // minutes, seconds and hundredths.
                    long elapsed = StopwatchHandler.getStoppedTime(state);
                    String time;

                    if (!LicenseState.isFullVersion(StopwatchHistoryActivity.this)) {
                      // Free version: only the hundredths are shown. For example, 83456 ms gives
                      // 456 / 10 = 45, so the label reads "xx:xx:45".
                      time = String.format("xx:xx:%02d", (elapsed % 1000) / 10);
                    } else {
                      // For example, 83456 ms gives 1 minute, 83 % 60 = 23 seconds and 45
                      // hundredths, so the label reads "01:23:45". Minutes do not wrap at 60, so
                      // 3723000 ms reads "62:03:00".
                      time = String.format("%02d:%02d:%02d",
                              elapsed / 1000 / 60,
                              (elapsed / 1000) % 60,
                              (elapsed % 1000) / 10);
                    }

                    // If no city is known, the second line is the date alone; otherwise " - " and
                    // the city name are added after the date.
                    String line2 = date + (city == null ? "" : " - " + city.name);

                    return makeLabel(time, line2);
                  } catch (Throwable e) {
                    if ($ON_THROW_TOGGLE) {
                      RT.onThrow(e, -1320876302390068224L, this, state);
                    }
                    throw e;
                  }
                }

                @Override
                @MethodMetadata(method = -540137134658873056L)
                public int getBulletColor(TrackerData.StopwatchState state) {
                  try {
                    if ($ON_ENTER_TOGGLE) {
                      RT.onEnter(939779963996712800L, this, state);
                    }
                    // Every bullet uses one fixed color, the same value that is later set as the
                    // drawer color.
                    return -12538625;
                  } catch (Throwable e) {
                    if ($ON_THROW_TOGGLE) {
                      RT.onThrow(e, 939779963996712800L, this, state);
                    }
                    throw e;
                  }
                }

                // registers this anonymous class with the probe runtime
                static {
                  RT.onClassInit(MethodHandles.lookup().lookupClass());
                }
              }
      );
      layout.setOnItemClickListener(new WearListView.OnItemClickListener<TrackerData.StopwatchState>() {
        @OnEnterToggle
        private static boolean $ON_ENTER_TOGGLE;
        @OnThrowToggle
        private static boolean $ON_THROW_TOGGLE;

        @Override
        @MethodMetadata(method = 250994068494495235L)
        public void onItemClick(TrackerData.StopwatchState item) {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(4882072489379740215L, this, item);
            }
            // In the full version a tap does nothing; in the free version it opens the in-app
            // shop.
            if (!LicenseState.isFullVersion(StopwatchHistoryActivity.this)) {
              InAppShop.getInstance().showShop(StopwatchHistoryActivity.this, "stopwatch_history");
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, 4882072489379740215L, this, item);
            }
            throw e;
          }
        }

        @Override
        @MethodMetadata(method = 5331035565111639495L)
        public void onItemLongClick(TrackerData.StopwatchState item) {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(1650976567740274875L, this, item);
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, 1650976567740274875L, this, item);
            }
            throw e;
          }
        }

        @Override
        @MethodMetadata(method = -3551735694193124495L)
        public void onTopEmptyRegionClick() {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(2089877745454898723L, this);
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, 2089877745454898723L, this);
            }
            throw e;
          }
        }

        @Override
        @MethodMetadata(method = -958240182404120787L)
        public void onTopEmptyRegionLongClick() {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(-6399340102181071089L, this);
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, -6399340102181071089L, this);
            }
            throw e;
          }
        }

        // registers this anonymous class with the probe runtime
        static {
          RT.onClassInit(MethodHandles.lookup().lookupClass());
        }
      });

      // Has to run after the cache and the adapter are set up, because it fills the layout and
      // loads the cache.
      refreshList();

      ActivityDrawer drawer = layout.getDrawer();
      drawer.setDrawerColor(-12538625);
      drawer.peekActionMenu();

      drawer.addAction().setAction(R.drawable.action_share,
              R.string.share_stop_history, new ActivityActionDrawerItem.OnActionListener() {
                @OnEnterToggle
                private static boolean $ON_ENTER_TOGGLE;
                @OnThrowToggle
                private static boolean $ON_THROW_TOGGLE;

                @Override
                @MethodMetadata(method = 2349034485129955560L)
                public void onClick() {
                  try {
                    if ($ON_ENTER_TOGGLE) {
                      RT.onEnter(-3960745156502614292L, this);
                    }
                    // Reads the history from the controller again at click time, so the data
                    // shared is whatever is stored at that moment.
                    ShareUtils.shareStopwatchHistory(StopwatchHistoryActivity.this,
                            getController(), getController().getData().getStopwatchHistory());
                  } catch (Throwable e) {
                    if ($ON_THROW_TOGGLE) {
                      RT.onThrow(e, -3960745156502614292L, this);
                    }
                    throw e;
                  }
                }

                @Override
                @MethodMetadata(method = 777396303590787153L)
                public boolean onInterceptDelay() {
                  try {
                    if ($ON_ENTER_TOGGLE) {
                      RT.onEnter(-1460187494156382723L, this);
                    }
                    return false;
                  } catch (Throwable e) {
                    if ($ON_THROW_TOGGLE) {
                      RT.onThrow(e, -1460187494156382723L, this);
                    }
                    throw e;
                  }
                }

                // registers this anonymous class with the probe runtime
                static {
                  RT.onClassInit(MethodHandles.lookup().lookupClass());
                }
              });

      drawer.addAction().setAction(R.drawable.action_delete,
              R.string.clear_stop_history, new ActivityActionDrawerItem.OnActionListener() {
                @OnEnterToggle
                private static boolean $ON_ENTER_TOGGLE;
                @OnThrowToggle
                private static boolean $ON_THROW_TOGGLE;

                @Override
                @MethodMetadata(method = 3355848791540141505L)
                public void onClick() {
                  try {
                    if ($ON_ENTER_TOGGLE) {
                      RT.onEnter(-3957460039838648331L, this);
                    }
                    // Only opens the confirm screen; the actual clearing happens in
                    // onActivityResult once the user confirms.
                    ConfirmActivity.show(StopwatchHistoryActivity.this, REQUEST_CLEAR_HISTORY,
                            R.string.clear_stop_history, R.string.clear_stop_history_really);
                  } catch (Throwable e) {
                    if ($ON_THROW_TOGGLE) {
                      RT.onThrow(e, -3957460039838648331L, this);
                    }
                    throw e;
                  }
                }

                @Override
                @MethodMetadata(method = -340556917917511680L)
                public boolean onInterceptDelay() {
                  try {
                    if ($ON_ENTER_TOGGLE) {
                      RT.onEnter(-1458719074164116260L, this);
                    }
                    return false;
                  } catch (Throwable e) {
                    if ($ON_THROW_TOGGLE) {
                      RT.onThrow(e, -1458719074164116260L, this);
                    }
                    throw e;
                  }
                }

                // registers this anonymous class with the probe runtime
                static {
                  RT.onClassInit(MethodHandles.lookup().lookupClass());
                }
              });
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 415040330578486156L, this, savedInstanceState);
      }
      throw e;
    }
  }

  @Override
  @MethodMetadata(method = 4956651169865229295L)
  protected void onUpdateLicensed() {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-5476948778857451480L, this);
      }
      // Redraws the same items, so getText runs again and shows or masks the minutes and seconds
      // to match the new licence state.
      super.onUpdateLicensed();
      layout.refreshList();
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -5476948778857451480L, this);
      }
      throw e;
    }
  }

  @MethodMetadata(method = -4414063800273983897L)
  private void refreshList() {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-123029673516290016L, this);
      }
      // Fetches the stored stopwatch history from the application's controller.
      List<TrackerData.StopwatchState> history = getController().getData().getStopwatchHistory();
      // Reverses the order in place, then passes that same list object to both the layout and the
      // cache, so they see entries in the same order.
      Collections.reverse(history);
      layout.setListItems(history);
      // Starts loading cities for these entries; when loading ends, the cache's onLoaded callback
      // redraws the list.
      cityCache.loadStopwatchHistory(history);
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -123029673516290016L, this);
      }
      throw e;
    }
  }

  @Override
  @MethodMetadata(method = 3233576725031357649L)
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-2670350954035250304L, this, new Integer(requestCode), new Integer(resultCode), data);
      }
      // Reports the result to the probe runtime before the normal result handling runs.
      RT.onActivityResult(this, requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled confirm screen, or any other request code, falls through and leaves the
      // history untouched.
      if (requestCode == REQUEST_CLEAR_HISTORY && resultCode == RESULT_OK) {
        getController().getData().clearStopwatchHistory();
        // Reloads the list after clearing, so the layout shows its empty text.
        refreshList();
      }
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -2670350954035250304L, this, new Integer(requestCode), new Integer(resultCode), data);
      }
      throw e;
    }
  }

  @MethodMetadata(method = -2716314598258294608L)
  private InstrumentApplicationController getController() {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(4889625454625064123L, this);
      }
      // Throws ClassCastException if the application object is not an InstrumentApplication.
      return ((InstrumentApplication) getApplicationContext()).getController();
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 4889625454625064123L, this);
      }
      throw e;
    }
  }

  /**
   * Starts the activity and then reports the launch to the probe runtime; the target must be a
   * Context or the cast fails.
   */
  private static void $startActivity0(Object target, Intent intent) {
    ((Context) target).startActivity(intent);
    RT.on_startActivity(target, intent);
  }

}
