/*
 * Draws a tracking instrument screen: a 90-degree gauge of location accuracy, three buttons
 * (tracking toggle, map, new track), a rotating page of track statistics and the clock. onDraw
 * reads the controller's state once, then paints three layers by passing anonymous DrawRunnable
 * callbacks to the base class's drawBackground, drawForeground and drawNumbers. getButtonPosition
 * supplies the button rectangles used while drawing, and onButtonClicked acts on buttons 1 to 3
 * before handing every id to the base class. setSensorModes sets the controller's sensor modes
 * from the ambient flag and whether tracking is on.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.activities.ConfirmNewTrackActivity;
import com.jalnetra.weartracker.activities.MapActivity;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;

public class TrackerScreen extends InstrumentScreenBase {

	public TrackerScreen(Context context, InstrumentApplicationController controller) {
		super(context, controller);
	}

	@Override
	protected void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {

		// These values are read once per frame and captured as finals by all three callbacks, so
		// every layer draws from the same snapshot; without a fix, accuracy falls back to 50, the
		// gauge's upper end.
		final boolean trackLocationsEnabled = controller.isTrackingEnabled();
		final boolean hasLocationFix = controller.hasLocationFix();
		final float accuracy = hasLocationFix ? controller.getAccuracy() : 50;

		// Sizes are given in density-independent units and scaled by the screen density.
		final float bandWidth = 10 * density;
		final float margin = 12 * density;

		drawBackground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
				// Half the height serves as the arc centre's y and as its outer radius; the band
				// starts at -45 degrees and sweeps 90, inset by the margin.
				float r = height / 2.0f;
				// Ambient mode swaps the green-to-red gradient for a single grey.
				if (!ambient) {
					int[] gradientColors = new int[] { Color.GREEN, Color.YELLOW, Color.RED };
					drawArc(canvas, width / 2.0f, r, r - margin, bandWidth, -45.0f, 90.0f, gradientColors);
				} else {
					drawArc(canvas, width / 2.0f, r, r - margin, bandWidth, -45.0f, 90.0f, 0xFF666666);
				}

				// Five ticks span the same 90-degree sweep as the band, from the outer edge to 5dp
				// inward.
				drawTicks(canvas, width / 2.0f, r, r, r - 5.0f * density, 1.0f * density, -45.0f, 90.0f, 5, 0xFFCCCCCC);
				// The two labels sit 10 degrees inside each end of the sweep, at -35 and 35
				// degrees.
				drawTickNumbers(canvas, width / 2.0f, r, r - margin, 10.0f * density, -35.0f, 60.0f, new String[] { "5m" }, ambient ? Color.BLACK : Color.WHITE);
				drawTickNumbers(canvas, width / 2.0f, r, r - margin, 10.0f * density, 35.0f, 60.0f, new String[] { "50m" }, ambient ? Color.BLACK : Color.WHITE);
			}
		});

		drawForeground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {

			@Override
			public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
				float r = height / 2.0f;

				if (trackLocationsEnabled) {
					// Map an accuracy of 0..50m onto the -45..45 degree gauge
					float progress = Math.max(0.0f, Math.min(1.0f, accuracy / 50));
					// Worked values: accuracy 25 gives progress 0.5, angle 90 and pointer angle 0,
					// the gauge's middle; accuracy 0 gives -45, and 50 or more clamps to 45;
					// negative values clamp to -45. The int cast truncates toward zero, so an
					// angle of 45.9 becomes -44.
					float angle = 45.0f + progress * 90.0f;
					int angleInt = (int) (angle - 90.0f);
					drawArcPointer(canvas, width / 2.0f, r, r - margin - density * 8, 8.0f * density, 8.0f * density, 2 * density, angleInt, ambient ? Color.LTGRAY : Color.WHITE);
				}

				// Play is shown while tracking is off and pause while it is on, matching the
				// toggle done by button 1 in onButtonClicked.
				if (!trackLocationsEnabled) {
					drawButton(canvas, getButtonPosition(width, height, 1), 0xFF50E639, R.drawable.action_play, ambient, selectedButton == 1);
				} else {
					drawButton(canvas, getButtonPosition(width, height, 1), 0xFF50E639, R.drawable.action_pause, ambient, selectedButton == 1);
				}
				drawButton(canvas, getButtonPosition(width, height, 2), 0xFF50E639, R.drawable.action_google_maps, ambient, selectedButton == 2);
				drawButton(canvas, getButtonPosition(width, height, 3), 0xFF50E639, R.drawable.action_replay, ambient, selectedButton == 3);

				// The fix indicator appears 55dp below the centre only while tracking is on and no
				// fix exists yet.
				if (trackLocationsEnabled && !hasLocationFix) {
					drawLocationFix(canvas, width / 2.0f, r + 55.0f * density, 20.0f * density, ambient);
				}

			}
		});

		drawNumbers(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {

				int[] pageIds;
				// With the GPS altimeter, pages 8 and 9 (elevation getters) replace pages 4 to 7
				// (altitude, rise and decline).
				if (controller.useGpsAltimeter()) {
					pageIds = new int[] { 0, 1, 2, 3, 8, 9 };
				} else {
					pageIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
				}

				// The page advances every 2 seconds by wall-clock time; with six pages at 7000 ms,
				// 7000/2000 = 3 and 3 % 6 = 3, giving max speed. Ambient mode always shows index
				// 0, the distance page. The page only changes when the screen is redrawn.
				int pageId = ambient ? 0 : (int) ((System.currentTimeMillis() / 2000) % pageIds.length);
				pageId = pageIds[pageId];

				final float x = width / 2.0f + 10.0f * density;
				final float y = height / 2.0f + 25.0f * density;

				switch (pageId) {
				case 0:
					drawText(canvas, x, y, 18.0f * density, R.string.track_distance);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_vector_line, String.format("%.1f", controller.getTrackDistanceInUnits()),
							12.0f * density, controller.getDistanceUnitsText());
					break;
				case 1:
					drawText(canvas, x, y, 18.0f * density, R.string.track_time);
					long time = controller.getTrackMovingTime();
					// Moving time in milliseconds is shown as hours:minutes:seconds with hours not
					// wrapped; 3,725,000 ms gives 01:02:05.
					drawTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, String.format("%02d:%02d:%02d", time / 3600000L, (time / 60000L) % 60L, (time / 1000L) % 60L), 0, null);
					break;
				case 2:
					drawText(canvas, x, y, 18.0f * density, R.string.track_average_speed);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_speedometer,
							controller.convertSpeedUnitsToText(controller.getAverageTrackSpeedInUnits(), 1), 12.0f * density, controller.getSpeedUnitsText());
					break;
				case 3:
					drawText(canvas, x, y, 18.0f * density, R.string.track_max_speed);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_speedometer,
							controller.convertSpeedUnitsToText(controller.getMaxTrackSpeedInUnits(), 1), 12.0f * density, controller.getSpeedUnitsText());
					break;
				case 4:
					drawText(canvas, x, y, 18.0f * density, R.string.track_max_elevation);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_mountains, String.format("%.0f", controller.getTrackMaxAltitudeInUnits()),
							12.0f * density, controller.getAltitudeUnitsText());
					break;
				case 5:
					drawText(canvas, x, y, 18.0f * density, R.string.track_min_elevation);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_mountains, String.format("%.0f", controller.getTrackMinAltitudeInUnits()),
							12.0f * density, controller.getAltitudeUnitsText());
					break;
				case 6:
					drawText(canvas, x, y, 18.0f * density, R.string.track_elevation_rise);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_elevation_rise, String.format("%.0f", controller.getTrackRiseInUnits()),
							12.0f * density, controller.getAltitudeUnitsText());
					break;
				case 7:
					drawText(canvas, x, y, 18.0f * density, R.string.track_elevation_decline);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_elevation_decline, String.format("%.0f", controller.getTrackDeclineInUnits()), 12.0f
							* density, controller.getAltitudeUnitsText());
					break;
				case 8:
					drawText(canvas, x, y, 18.0f * density, R.string.track_max_elevation);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_mountains, String.format("%.0f", controller.getTrackMaxElevationInUnits()), 12.0f * density,
							controller.getAltitudeUnitsText());
					break;
				case 9:
					drawText(canvas, x, y, 18.0f * density, R.string.track_min_elevation);
					drawIconTextWithUnit(canvas, x, height / 2.0f, 30.0f * density, R.drawable.action_mountains, String.format("%.0f", controller.getTrackMinElevationInUnits()), 12.0f * density,
							controller.getAltitudeUnitsText());
					break;
				}

				// The clock is drawn 55dp above the centre on every page.
				drawTime(canvas, width / 2.0f, height / 2.0f - 55.0f * density, 25.0f * density, false, ambient);
			}
		});
		
	}
	
	@Override
	public RectF getButtonPosition(float width, float height, int buttonId) {
		// Round watches place the top and bottom buttons at x 35dp and 43dp from the centre,
		// square ones at 22dp and 46dp; the middle button is at 22dp on both. Any other id falls
		// back to the base class.
		switch (buttonId) {
		case 1:
			return isRoundWatch() ? centeredAt(35.0f * density, height / 2.0f - 43.0f * density) : centeredAt(22.0f * density, height / 2.0f - 46.0f * density);
		case 2:
			return centeredAt(22.0f * density, height / 2.0f);
		case 3:
			return isRoundWatch() ? centeredAt(35.0f * density, height / 2.0f + 43.0f * density) : centeredAt(22.0f * density, height / 2.0f + 46.0f * density);
		default:
			return super.getButtonPosition(width, height, buttonId);
		}
	}

	@Override
	public void onButtonClicked(int buttonId) {

		// Each handled button vibrates before acting.
		switch (buttonId) {
		case 1:
			vibrate();
			// The message is chosen from the state before the toggle, so it announces the new
			// state: tracking_off when tracking was on.
			ConfirmAnimation.showSuccess(context, controller.isTrackingEnabled() ? R.string.tracking_off : R.string.tracking_on);
			controller.setTrackingEnabled(!controller.isTrackingEnabled());
			break;
		case 2:
			vibrate();
			Analytics.logEvent(context, "Tracker", "Show map");
			MapActivity.showCurrentTrack(context);
			break;
		case 3:
			vibrate();
			ConfirmNewTrackActivity.show(context);
			break;
		}

		// The base class receives every id, including the three handled here.
		super.onButtonClicked(buttonId);

	}

	@Override
	public void setSensorModes(boolean ambient) {
		// Seven modes are passed; the first follows the ambient flag, the fifth is Background only
		// while tracking is on, and the other five are Invisble.
		controller.setSensorModes(ambient ? SensorMode.Ambient : SensorMode.UI, SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble, controller.isTrackingEnabled() ? SensorMode.Background
				: SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble);
	}

	@Override
	public boolean invalidateOnLocationChanged() {
		// Returns true for every location change; the gauge, the fix indicator and the statistics
		// all depend on location data.
		return true;
	}

	@Override
	public long getScreenTimeout() {
		// A fixed timeout, the same whether or not tracking is on.
		return 20000;
	}

}
