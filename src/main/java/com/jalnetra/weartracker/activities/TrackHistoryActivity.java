/*
 * Shows the saved track history as a list on a wear screen and returns the chosen track to the
 * calling activity. onCreate builds the layout, an adapter that labels each track with a city
 * name, start date and distance, and a click listener. It then fills the list with the history in
 * reversed order and asks the city cache to look up cities. The cache's onLoaded callback
 * refreshes the list so city names appear once they are known. Callers start it through show with
 * a request code and read the track from EXTRA_TRACK when the result is RESULT_OK.
 */
package com.jalnetra.weartracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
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
import com.probelytics.runtime.RT;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@ClassMetadata(clazz = -1952776368919689936L, container = -1952776368919689936L, user = true)
public class TrackHistoryActivity extends WearActivityBase {

    /**
     * Key under which the selected TrackingState is put into the result Intent.
     */
    @FieldMetadata(field = -4364776553381662499L)
	public static final String EXTRA_TRACK = "EXTRA_TRACK";
	
    /**
     * Created in onCreate before the adapter, whose getText reads from it, and filled by
     * loadTracks at the end of onCreate.
     */
    @FieldMetadata(field = 947166053824497728L)
	private CityCache cityCache;
	
    @MethodMetadata(method = -7741755308632396977L)
	public static void show(Activity activity, int requestCode) {
		// startActivityForResult is needed so the caller's onActivityResult receives the selected
		// track.
		activity.startActivityForResult(new Intent(activity, TrackHistoryActivity.class), requestCode);
	}
	
	@MethodMetadata(method = 505265407295650563L)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        { RT.onContext(this, 1614865712254L, "instrumentsWearSpeedometerRelease", "45e26aea", true, false, "https://probes.probelytics.com/project/YOUR_PROJECT_ID/audience/dev/current.probes", "https://probes.probelytics.com/project/YOUR_PROJECT_ID/audience/public/current.probes", "https://ingest.probelytics.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID"); } 	
		super.onCreate(savedInstanceState);
		
		// Declared final so the anonymous cache subclass can call refreshList on it.
		final ListActivityLayout layout = new ListActivityLayout(this);
		setContentView(layout);
		
        hidePurchaseButton();
		
		// onLoaded is overridden to redraw rows after lookups finish, since getText may already
		// have run and found no city.
		cityCache = new CityCache(getController()) {
			@MethodMetadata(method = -383933152292256865L)
			@Override
            protected void onLoaded() {
				layout.refreshList();
			}
		};
		
		layout.setEmptyText(R.string.no_tracks);
		layout.setListAdapter(new WearListViewAdpater<TrackerData.TrackingState>() {

			@MethodMetadata(method = -1360913737874832048L)
			@Override
            public int getBulletIcon(TrackerData.TrackingState data) {
				return R.drawable.action_polygon;
			}

			@MethodMetadata(method = -369416750650964260L)
			@Override
            public CharSequence getText(TrackerData.TrackingState data) {
				// This can be null while lookups are pending, in which case the label uses an
				// empty city name.
				PlacesDatabase.City city = cityCache.get(data);
				
				// Date reads startTime as epoch milliseconds, and the pattern gives a short month
				// and day in the default locale.
				String dateString = new SimpleDateFormat("MMM d").format(new Date(data.startTime));
				
				// The %.0f format rounds the converted distance to a whole number, so 12.6 becomes
				// "13 " followed by the unit text.
				String trackLength = String.format("%.0f ", getController().convertDistanceInUnits(data.distance)) + getController().getDistanceUnitsText();
				
				return makeLabel(city == null ? "" : city.name, dateString + " - " + trackLength);
			}

			@MethodMetadata(method = -79234749663561576L)
			@Override
            public int getBulletColor(TrackerData.TrackingState data) {
				return 0xFF50E639;
			}
		});
		
		layout.setOnItemClickListener(new WearListView.OnItemClickListener<TrackerData.TrackingState>() {

			@MethodMetadata(method = 1996792025178058368L)
			@Override
            public void onItemClick(TrackerData.TrackingState data) {
                // Without the full version the shop is shown instead, no result is set and the
                // screen stays open.
                if (!LicenseState.isFullVersion(TrackHistoryActivity.this)) {
                    InAppShop.getInstance().showShop(TrackHistoryActivity.this, "track_history");
                } else {
                    Intent result = new Intent();			
                    result.putExtra(EXTRA_TRACK, data);
                    setResult(RESULT_OK, result);
                    finish();
                }
			}

			// Long clicks and clicks on the top empty region do nothing on this screen.
			@MethodMetadata(method = 4524630538775999872L)
			@Override
            public void onItemLongClick(TrackerData.TrackingState data) {
			}

			@MethodMetadata(method = 3420561206563657143L)
			@Override
            public void onTopEmptyRegionClick() {		
			}

			@MethodMetadata(method = 99782700144725843L)
			@Override
            public void onTopEmptyRegionLongClick() {
			}
			
		});

		// show the most recent tracks first
		List<TrackerData.TrackingState> collection = getController().getData().getTrackingStateHistory();
		// Collections.reverse works in place, so the same list object goes to setListItems and
		// loadTracks in newest-first order.
		Collections.reverse(collection);
		
		layout.setListItems(collection);
		
		// City loading starts only after the list holds its items, so the onLoaded refresh has
		// rows to redraw.
		cityCache.loadTracks(collection);
	}
	
    @MethodMetadata(method = -3092033095286607540L)
	private InstrumentApplicationController getController() {
		// The cast throws ClassCastException if the application object is not an
		// InstrumentApplication.
		return ((InstrumentApplication)getApplicationContext()).getController();
	}
}
