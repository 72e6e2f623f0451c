/*
 * Lists saved speedometer runs newest first and returns the one the user taps to the activity that
 * opened this one for a result. Each row shows the maximum speed in the controller's current
 * units, plus a date and, once CityCache has resolved it, a city name; CityCache calls onLoaded to
 * redraw the list. Tapping a row needs the full version, otherwise the in-app shop opens. A drawer
 * action asks for confirmation through ConfirmActivity, and onActivityResult clears the stored
 * history when that returns RESULT_OK.
 */
package com.jalnetra.weartracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.lang.invoke.MethodHandles;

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
import com.jalnetra.weartracker.app.TrackerData;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@ClassMetadata(clazz = 35618309233224424L, container = 35618309233224424L, user = true)
public class SpeedometerHistoryActivity extends WearActivityBase {
	
	
	
	static {
		RT.onClassInit(SpeedometerHistoryActivity.class);
	}
	
	@MethodMetadata(method = -1359850815681543360L)
	public SpeedometerHistoryActivity() {
		super();
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(730222704854332415L, null);
		
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 730222704854332415L, null);
			throw t;
		}
	}
	
	@MethodMetadata(method = 5694488956513987905L)
	public static void show(Activity activity, int requestCode) {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(2404350769245934080L, null, activity, requestCode);
		
		// The caller receives the chosen entry in its onActivityResult under the given
		// requestCode, as the EXTRA_SPEEDLOG extra of a RESULT_OK intent.
		activity.startActivityForResult(new Intent(activity, SpeedometerHistoryActivity.class), requestCode);
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 2404350769245934080L, null, activity, requestCode);
			throw t;
		}
	}
	
	@MethodMetadata(method = -412834332873904155L)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		RT.onContext(this, 1614865712254L, "instrumentsWearSpeedometerRelease", "45e26aea", true, false, "https://probes.probelytics.com/project/PROJECT_ID/audience/dev/current.probes", "https://probes.probelytics.com/project/PROJECT_ID/audience/public/current.probes", "https://ingest.probelytics.com/api/report/v1alpha1/data/project/PROJECT_ID");
		
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(26914597894109744L, this, savedInstanceState);
		
		super.onCreate(savedInstanceState);
		
		
		// The layout is created before cityCache because the cache's onLoaded callback redraws it,
		// and before the adapter, listeners and drawer are attached to it.
		layout = new ListActivityLayout(this);
		setContentView(layout);
		hidePurchaseButton();
		// cityCache must exist before refreshList runs at the end of onCreate, since refreshList
		// passes the history to it and getText reads from it for every row.
		cityCache = new CityCache(getController()) {
			static {
				RT.onClassInit(MethodHandles.lookup().lookupClass());
			}
			
			@MethodMetadata(method = -2954456985891088461L)
			@Override
			protected void onLoaded() {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(-2488528188449944620L, this);
				
				// Redraws the rows so getText is asked again and can now append the city names the
				// cache has resolved.
				layout.refreshList();
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, -2488528188449944620L, this);
					throw t;
				}
			}
			
			@OnEnterToggle
			private static boolean $ON_ENTER_TOGGLE;
			@OnThrowToggle
			private static boolean $ON_THROW_TOGGLE;
		};
		layout.setEmptyText(R.string.no_speedometer_history);
		layout.setListAdapter(new WearListViewAdpater<TrackerData.SpeedometerState>() {
			static {
				RT.onClassInit(MethodHandles.lookup().lookupClass());
			}
			
			@MethodMetadata(method = 4297691664351453648L)
			@Override
			public int getBulletIcon(TrackerData.SpeedometerState state) {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(383735626422212675L, this, state);
				
				return R.drawable.action_speedometer;
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, 383735626422212675L, this, state);
					throw t;
				}
			}
			
			@MethodMetadata(method = 643186721514650000L)
			@Override
			public CharSequence getText(TrackerData.SpeedometerState state) {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(-2959470713226020075L, this, state);
				
				 // city is null while the cache has no entry for this run; the label then shows
				 // the date alone.
				 PlacesDatabase.City city = cityCache.get(state);
				
				 // A new formatter is built for each row; the "MMM d" pattern uses the default
				 // locale and gives a short month name and day with no year.
				 SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
				 String date = dateFormat.format(new Date(state.startTime));
				
				 // The raw maxSpeed is converted into the controller's current units and then to
				 // text, followed by a space, the units text and " max"; with text "42.5" and
				 // units "km/h" the line reads "42.5 km/h max".
				 String max = getController().convertSpeedUnitsToText(
				getController().convertSpeedInUnits(state.maxSpeed), 1)
				+ " " + getController().getSpeedUnitsText();
				max += " max";
				
				// The second line is the date, followed by " - " and the city name when one is
				// known, for example "Mar 4 - Oslo", against just "Mar 4" before the city loads.
				return makeLabel(max, date + (city == null ? "" : " - "
				+ city.name));
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, -2959470713226020075L, this, state);
					throw t;
				}
			}
			
			@MethodMetadata(method = 2751812384187701000L)
			@Override
			public int getBulletColor(TrackerData.SpeedometerState state) {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(239362769342531715L, this, state);
				
				// Every row gets the same fixed ARGB color, the same value the drawer color is set
				// to below.
				return 0xffff4040;
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, 239362769342531715L, this, state);
					throw t;
				}
			}
			
			@OnEnterToggle
			private static boolean $ON_ENTER_TOGGLE;
			@OnThrowToggle
			private static boolean $ON_THROW_TOGGLE;
		});
		layout.setOnItemClickListener(new WearListView.OnItemClickListener<TrackerData.SpeedometerState>() {
			static {
				RT.onClassInit(MethodHandles.lookup().lookupClass());
			}
			
			@MethodMetadata(method = 2727057725279245659L)
			@Override
			public void onItemClick(TrackerData.SpeedometerState state) {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(-7298174632588238724L, this, state);
				
				// Free users are sent to the shop with the "speedometer_history" tag and stay on
				// this screen; only full-version users get the entry back.
				if (!LicenseState.isFullVersion(SpeedometerHistoryActivity.this)) {
				InAppShop.getInstance().showShop(SpeedometerHistoryActivity.this, "speedometer_history");
				} else {
				Intent data = new Intent();
				// The state travels in the result intent under EXTRA_SPEEDLOG; setResult comes
				// before finish so the caller receives RESULT_OK with this data.
				data.putExtra(EXTRA_SPEEDLOG, state);
				setResult(RESULT_OK, data);
				finish();
				}
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, -7298174632588238724L, this, state);
					throw t;
				}
			}
			
			@MethodMetadata(method = 5182547204037183695L)
			@Override
			public void onItemLongClick(TrackerData.SpeedometerState state) {
				// Long clicks, and taps or long clicks on the empty top region, do nothing beyond
				// the entry report.
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(344497779084132340L, this, state);
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, 344497779084132340L, this, state);
					throw t;
				}
			}
			
			@MethodMetadata(method = -1809882870190236720L)
			@Override
			public void onTopEmptyRegionClick() {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(-3607034917931678277L, this);
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, -3607034917931678277L, this);
					throw t;
				}
			}
			
			@MethodMetadata(method = 1356357665236582240L)
			@Override
			public void onTopEmptyRegionLongClick() {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(1162536915293387647L, this);
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, 1162536915293387647L, this);
					throw t;
				}
			}
			
			@OnEnterToggle
			private static boolean $ON_ENTER_TOGGLE;
			@OnThrowToggle
			private static boolean $ON_THROW_TOGGLE;
		});
		
		ActivityDrawer drawer = layout.getDrawer();
		drawer.setDrawerColor(0xffff4040);
		
		ActivityActionDrawerItem clearHistoryItem;
		clearHistoryItem = drawer.addAction();
		clearHistoryItem.setAction(R.drawable.action_delete,
		R.string.clear_speedometer_history,
		new ActivityActionDrawerItem.OnActionListener() {
			@MethodMetadata(method = 4346714485414604559L)
			@Override
			public boolean onInterceptDelay() {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(386334395477217220L, this);
				
				return false;
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, 386334395477217220L, this);
					throw t;
				}
			}
			
			static {
				RT.onClassInit(MethodHandles.lookup().lookupClass());
			}
			
			@MethodMetadata(method = -1258256329715664144L)
			@Override
			public void onClick() {
				try {
				if ($ON_ENTER_TOGGLE)
				RT.onEnter(4467132737799818277L, this);
				
				// Only opens the confirmation screen; the history is cleared later in
				// onActivityResult, once it returns RESULT_OK under REQUEST_CLEAR_HISTORY.
				ConfirmActivity.show(
				SpeedometerHistoryActivity.this,
				REQUEST_CLEAR_HISTORY,
				R.string.clear_speedometer_history,
				R.string.clear_speedometer_history_really);
				} catch (Throwable t) {
					if ($ON_THROW_TOGGLE)
					RT.onThrow(t, 4467132737799818277L, this);
					throw t;
				}
			}
			
			@OnEnterToggle
			private static boolean $ON_ENTER_TOGGLE;
			@OnThrowToggle
			private static boolean $ON_THROW_TOGGLE;
		});
		// Loads the first rows only after the adapter, listeners and drawer are in place.
		refreshList();
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 26914597894109744L, this, savedInstanceState);
			throw t;
		}
	}
	
	@FieldMetadata(field = 1874189787044644725L)
	public static final String EXTRA_SPEEDLOG = "EXTRA_SPEEDLOG";
	
	@FieldMetadata(field = 617682875713091375L)
	private ListActivityLayout layout;
	@FieldMetadata(field = 3878124833198227248L)
	private CityCache cityCache;
	/**
	 * Request code shared by the confirmation launch in onClick and the check in onActivityResult;
	 * the two must match for the clear to happen.
	 */
	@FieldMetadata(field = 4650114144297930885L)
	private static final int REQUEST_CLEAR_HISTORY = 7585;
	
	@MethodMetadata(method = 4286027673227560637L)
	private void refreshList() {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(1140866380693793428L, this);
		
		List<TrackerData.SpeedometerState> history = getController()
		.getData().getSpeedometerHistory();
		// Collections.reverse changes the returned list in place, so the newest entry comes first,
		// as TrackerData stores the oldest first.
		Collections.reverse(history);
		// Rows are shown before city names are requested, so an entry without a cached city shows
		// its date only until onLoaded redraws the list.
		layout.setListItems(history);
		
		cityCache.loadSpeedLogs(history);
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 1140866380693793428L, this);
			throw t;
		}
	}
	
	@MethodMetadata(method = -4988105289433743389L)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(1348212049990561848L, this, requestCode, resultCode, data);
		// Passes the result to the probe runtime before the superclass and this class handle it.
		RT.onActivityResult(this, requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other request code, or a cancelled confirmation, leaves the history untouched.
		if (requestCode == REQUEST_CLEAR_HISTORY
		&& resultCode == RESULT_OK) {
		getController().getData().clearSpeedometerHistory();
		// Reloads the history after clearing it so the list and the city cache match the emptied
		// data.
		refreshList();
		}
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 1348212049990561848L, this, requestCode, resultCode, data);
			throw t;
		}
	}
	
	@MethodMetadata(method = 4880233846880749552L)
	private InstrumentApplicationController getController() {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(1683235627826893451L, this);
		
		// Requires the application object to be an InstrumentApplication; otherwise the cast
		// throws ClassCastException.
		return ((InstrumentApplication) getApplicationContext()).getController();
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 1683235627826893451L, this);
			throw t;
		}
	}
	
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;
	
}
