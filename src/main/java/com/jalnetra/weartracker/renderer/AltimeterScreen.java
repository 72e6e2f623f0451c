/*
 * Draws an altimeter watch screen in three layers (background arc and ticks, foreground labels and
 * buttons, central numbers), switching between a barometric mode and a GPS elevation mode. All
 * readings are taken from the controller once at the start of each frame, and the layers are drawn
 * from that snapshot. Button positions change depending on whether the oximeter button is shown,
 * and clicks open the profile graph, confirm a new profile, toggle GPS tracking or open the
 * oximeter. Sensor modes are chosen from the ambient state and the current settings.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.activities.ConfirmNewProfileActivity;
import com.jalnetra.weartracker.activities.OximeterActivity;
import com.jalnetra.weartracker.activities.ProfileGraphActivity;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;

public class AltimeterScreen extends InstrumentScreenBase {
	public AltimeterScreen(Context context, InstrumentApplicationController controller) {
		super(context, controller);
	}

	@Override
	public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
		// Every reading is captured into a final local before the anonymous runnables are built,
		// so all three layers draw from one consistent snapshot rather than re-querying the
		// controller mid-frame.
		final boolean hasSPO2 = controller.hasSPO2Meter();
		final boolean gpsAltimeter = controller.useGpsAltimeter();
		final float altitude = controller.getAltitudeInUnits();
		final float elevation = controller.getElevationInUnits();
		final float scaleAltitude = controller.getScaleAltitudeInUnits();
		final float climbrate = controller.getClimbRateInUnits();
		final float pressure = controller.getPressureInUnits();
		final float refPressure = controller.getReferencePressureInUnits();
		final float refTemperature = controller.getReferenceTemperatureInUnits();
		final boolean hasAltitude = controller.hasAltitude();
		final boolean hasElevation = controller.hasElevationFix();
		final boolean isTracking = controller.isGpsAltimeterEnabled();
		final float spo2 = controller.getSPO2();

		final float TICK_WIDTH = 10 * density;
		final float ARC_DISTANCE = 12 * density;

		drawBackground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
				final float y = height / 2;
				// Interactive mode gets a two-colour arc; ambient mode gets a single grey one
				// drawn over the same span, starting at -60 with a sweep of 120.
				if (!ambient) {
					// draw colored arc
					drawArc(canvas, width / 2, y, y - ARC_DISTANCE, TICK_WIDTH, -60, 120, 0xFF1A4566, 0xFF40ACFF);
				} else {
					drawArc(canvas, width / 2, y, y - ARC_DISTANCE, TICK_WIDTH, -60, 120, 0xFF666666);
				}

				// draw ticks
				drawTicks(canvas, width / 2, y, y, y - 5 * density, 1 * density, -60, 120, 4, 0xFFCCCCCC);
			}
		});

		drawForeground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
				final float y = height / 2;
				String texts[];
				if (gpsAltimeter) {
					// In GPS mode only the third label slot is filled, with the first two left
					// blank.
					texts = new String[] { "", "", "GPS" };
				} else {
					// The labels are current pressure, reference pressure and reference
					// temperature, where the int cast truncates the temperature, so 15.8 shows as
					// 15.
					texts = new String[] { controller.convertPressureUnitsToText(pressure), controller.convertPressureUnitsToText(refPressure), (int) (refTemperature) + controller.getTemperatureUnitsText() };
				}
				drawTickNumbers(canvas, width / 2, y, y - ARC_DISTANCE, 10 * density, -15, 90, texts, ambient ? 0xFF000000 : 0xFFFFFFFF);

				if (gpsAltimeter) {
					if (isTracking) {
						drawButton(canvas, getButtonPosition(width, height, 3), 0xFF40ACFF, R.drawable.action_stop, ambient, selectedButton == 3);
					} else {
						drawButton(canvas, getButtonPosition(width, height, 3), 0xFF40ACFF, R.drawable.action_play, ambient, selectedButton == 3);
					}
					// The elevation-fix indicator appears only while tracking and still waiting
					// for a fix; once the fix arrives, the number layer shows the elevation
					// instead.
					if (isTracking && !hasElevation) {
						drawElevationFix(canvas, width / 2, y, 20 * density, ambient);
					}
				} else {
					// draw altitude pointer
					if (hasAltitude) {
						// The ratio is clamped to 0..1 and mapped linearly to 60 down to -60, so
						// altitude 0 gives 60, half the scale altitude gives 0, and anything at or
						// above the scale altitude pins at -60.
						float pos = Math.max(0, Math.min(1, altitude / scaleAltitude)) * -120 - 30 + 90;
						drawArcPointer(canvas, width / 2, y, y - ARC_DISTANCE - 8 * density, 8 * density, 8 * density, 2 * density, (int) pos, ambient ? 0xFFCCCCCC : 0xFFFFFFFF);
					}

					// draw graph action
					drawButton(canvas, getButtonPosition(width, height, 1), 0xFF40ACFF, R.drawable.action_chart_line, ambient, selectedButton == 1);

					// draw reset action
					drawButton(canvas, getButtonPosition(width, height, 2), 0xFF40ACFF, R.drawable.action_replay, ambient, selectedButton == 2);

					// check if pulseox is available
					if (hasSPO2 && AppSettings.useSPO2Meter(context)) {
						// draw oximeter action
						drawButton(canvas, getButtonPosition(width, height, 4), 0xFF40ACFF, R.drawable.action_gas_cylinder, ambient, selectedButton == 4);
					}
				}
			}
		});

		drawNumbers(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
				// In GPS mode, tracking with a fix shows the elevation, tracking without a fix
				// leaves the centre empty, and not tracking shows "--".
				if (gpsAltimeter) {
					if (isTracking) {
						if (hasElevation) {
							drawTextWithUnit(canvas, width / 2, height / 2, 45 * density, String.format("%.0f", elevation), 20 * density, controller.getAltitudeUnitsText());
						}
					} else {
						drawTextWithUnit(canvas, width / 2, height / 2, 45 * density, "--", 20 * density, controller.getAltitudeUnitsText());
					}
				} else {
					if (hasAltitude) {
						// draw altitude
						if ((climbrate != 0) && !ambient) {
							drawTextWithUnit(canvas, width / 2, height / 2 - 13 * density, 35 * density, String.format("%.0f", altitude), 14 * density, controller.getAltitudeUnitsText());
							String climbText = controller.convertClimbRateUnitsToText(climbrate);
							// Only non-negative text gets a "+" prefix, since negative text
							// already starts with "-".
							if (!climbText.startsWith("-")) {
								climbText = "+" + climbText;
							}
							drawTextWithUnit(canvas, width / 2, height / 2 + 15 * density, 25 * density, climbText, 10 * density, controller.getClimbRateUnitsText());
						} else {
							drawTextWithUnit(canvas, width / 2, height / 2, 45 * density, String.format("%.0f", altitude), 20 * density, controller.getAltitudeUnitsText());
						}

						int page;
						// Each pages entry equals its index, so page is simply the slot chosen;
						// the oximeter slot 4 exists only when the setting is on.
						if (AppSettings.useSPO2Meter(context)) {
							final int[] pages = {0, 1, 2, 3, 4};
							if (ambient) {
								// in ambient, always show SPO2
								page = pages[pages.length - 1];
							} else {
								// Dividing the time by 2000 advances the page every 2 seconds, and
								// the modulo cycles through the slots; for example, 7000 gives 3,
								// which is 3 % 5 = 3, the decline page.
								page = pages[(int) (System.currentTimeMillis() / 2000 % pages.length)];
							}
						} else {
							// one page fewer if SPO2 is not used
							final int[] pages = {0, 1, 2, 3};
							// Without oximeter use, ambient mode always shows page 0, the profile
							// maximum.
							if (ambient) {
								// in ambient, always show the first page
								page = pages[0];
							} else {
								page = pages[(int) (System.currentTimeMillis() / 2000 % pages.length)];
							}
						}

						switch (page) {
						case 0:
							drawIconTextWithUnit(canvas, width / 2, height / 2 + 45 * density, 25 * density, R.drawable.action_mountains, String.format("%.0f", controller.getProfileMaxInUnits()), 10 * density, "max");
							break;
						case 1:
							drawIconTextWithUnit(canvas, width / 2, height / 2 + 45 * density, 25 * density, R.drawable.action_mountains, String.format("%.0f", controller.getProfileMinInUnits()), 10 * density, "min");
							break;
						case 2:
							drawIconTextWithUnit(canvas, width / 2, height / 2 + 45 * density, 25 * density, R.drawable.action_elevation_rise, String.format("%.0f", controller.getProfileRiseInUnits()), 10 * density, controller.getAltitudeUnitsText());
							break;
						case 3:
							drawIconTextWithUnit(canvas, width / 2, height / 2 + 45 * density, 25 * density, R.drawable.action_elevation_decline, String.format("%.0f", controller.getProfileDeclineInUnits()), 10 * density, controller.getAltitudeUnitsText());
							break;
						case 4:
							// An oxygen reading of exactly 0 is shown as "--" rather than a
							// number.
							drawIconTextWithUnit(canvas, width / 2, height / 2 + 45 * density, 25 * density, R.drawable.action_gas_cylinder, spo2 == 0 ? "--" : String.format("%.0f", spo2), 10 * density, "% O"
							// exponent 2
									+ "\u00B2");
							break;
						}
					} else {
						// draw offline icon
						drawIcon(canvas, centeredAt(width / 2, height / 2, 30 * density), R.drawable.action_offline, ambient);
					}
				}

				// The clock is drawn in every mode, above the centre.
				drawTime(canvas, width / 2, height / 2 - 45 * density, 25 * density, false, ambient);
			}
		});
	}

	@Override
	public RectF getButtonPosition(float width, float height, int index) {
		// This uses the same condition the foreground uses to decide whether to draw button 4, so
		// hit areas and drawn buttons stay in step. When it holds, buttons 1 and 2 move so that 1,
		// 2 and 4 spread along the left edge; otherwise 1 and 2 sit 22 density units above and
		// below the centre.
		final boolean showSpo2Button = controller.hasSPO2Meter() && AppSettings.useSPO2Meter(context);
		switch (index) {
		case 1:
			if (showSpo2Button) {
				return centeredAt(35 * density, height / 2 - 43 * density);
			} else {
				return centeredAt(27 * density, height / 2 - 22 * density);
			}
		case 2:
			if (showSpo2Button) {
				return centeredAt(22 * density, height / 2);
			} else {
				return centeredAt(27 * density, height / 2 + 22 * density);
			}
		case 3:
			// Button 3 sits centred below the numbers and is drawn only in GPS mode.
			return centeredAt(width / 2, height / 2 + 50 * density);
		case 4:
			return centeredAt(35 * density, height / 2 + 43 * density);
		default:
			return super.getButtonPosition(width, height, index);
		}
	}

	@Override
	public void onButtonClicked(int buttonIndex) {
		// Every handled index vibrates before acting, and only the graph action is logged to
		// analytics.
		switch (buttonIndex) {
		case 1:
			vibrate();
			Analytics.logEvent(context, "Altimeter", "Show graph");
			ProfileGraphActivity.show(context);
			break;
		case 2:
			vibrate();
			ConfirmNewProfileActivity.show(context);
			break;
		case 3:
			vibrate();
			// Tracking is toggled by inverting the controller's current state, so the same button
			// both starts and stops it, matching the play and stop icons drawn in the foreground.
			controller.setGpsAltimeterEnabled(!controller.isGpsAltimeterEnabled());
			break;
		case 4:
			vibrate();
			OximeterActivity.show(context);
			break;
		}
		// The base handler runs for every index after any local action, including indices this
		// switch ignores.
		super.onButtonClicked(buttonIndex);
	}

	@Override
	public boolean invalidateOnLocationChanged() {
		return false;
	}

	@Override
	public long getScreenTimeout() {
		return 20000;
	}

	@Override
	public void setSensorModes(boolean ambient) {
		// Only the first two sensors follow the ambient state. Elevation uses UI mode while GPS
		// tracking is on, falls back to Background if background location is enabled, and is
		// otherwise invisible. The oximeter runs in Background whenever its setting is on,
		// regardless of the ambient state.
		controller.setSensorModes(ambient ? SensorMode.Ambient : SensorMode.UI,
				ambient ? SensorMode.Ambient : SensorMode.UI,
				SensorMode.Invisble,
				SensorMode.Invisble,
				// elevation
				controller.isGpsAltimeterEnabled() ? SensorMode.UI : controller.isBackgroundLocationEnabled() ? SensorMode.Background : SensorMode.Invisble,
				// SPO2
				AppSettings.useSPO2Meter(context) ? SensorMode.Background : SensorMode.Invisble,
				SensorMode.Invisble);
	}
}
