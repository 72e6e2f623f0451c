/*
 * Draws a watch speedometer: a 270-degree gauge arc with ticks, a pointer that places the current
 * speed against a scale top, and text for current, max and average speed. onDraw reads every value
 * from the controller once, then hands it to three DrawRunnable callbacks passed to the base
 * class's background, foreground and numbers layers. Two buttons start or stop the speedometer and
 * open the speed graph, placed by getButtonPosition. The screen timeout and sensor modes depend on
 * whether the speedometer is enabled.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.activities.SpeedGraphActivity;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.jalnetra.weartracker.units.SpeedUnits;

public class SpeedometerScreen extends InstrumentScreenBase {

	public SpeedometerScreen(Context context,
			InstrumentApplicationController controller) {
		super(context, controller);
	}

	@Override
	public void onDraw(final Canvas g, final float width, final float height,
			boolean ambient, int selectedButton) {
		final float speed = controller.getSpeedInUnits();
		final boolean running = controller.isSpeedometerEnabled();
		final boolean hasFix = controller.hasSpeedFix();
		final float maxSpeed = controller.getMaxSpeedInUnits();
		final float avgSpeed = controller.getAverageSpeedInUnits();
		// The gauge's full-scale value is derived from the session maximum, so the pointer scale
		// can change as maxSpeed grows.
		final float scaleSpeed = controller.getMaxScaleSpeedInUnits(maxSpeed);
		// The arc runs from 135 through 270 degrees to 405; the pointer angle below adds the same
		// 135 so that value 0 sits at the arc's start.
		final float arcStart = 135;
		final float arcSweep = 270;
		final float radialInset = 12 * density;
		final float thickness = 10 * density;

		drawBackground(g, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas g, float width, float height, boolean ambient, int selectedButton) {
				float radius = height / 2 - radialInset;

				if (!ambient) {
					// Gradient is yellow-to-red
					int colors[] = {
							0xFFFFFF00,
							0xFFFFFF00,
							0xFFFF4040,
					};
					drawArc(g, width / 2, height / 2, radius, thickness, arcStart, arcSweep, colors);
				} else {
					drawArc(g, width / 2, height / 2, radius, thickness, arcStart, arcSweep, 0xff666666);
				}

				// Ticks run from the outer edge (height / 2) to 5 dp inward, outside the arc,
				// which is inset by 12 dp.
				drawTicks(g, width / 2, height / 2, height / 2 - 0 * density,
						height / 2 - 5 * density, 1 * density,
						arcStart, arcSweep, 10, 0xFFCCCCCC);
			}
		});

		drawForeground(g, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas g, float width, float height, boolean ambient, int selectedButton) {
				float radius = height / 2 - radialInset;
				// Only one label is drawn: the scale top, with 0 decimals.
				String maxScaleText = controller.convertSpeedUnitsToText(scaleSpeed, 0);
				drawTickNumbers(g, width / 2, height / 2, radius,
						10 * density, 32.0f, 240.0f,
						new String[]{maxScaleText}, ambient ? 0xFF000000 : 0xFFFFFFFF);
				// The pointer is shown only while running with a fix; without a fix a fix
				// indicator is drawn instead.
				if (hasFix && running) {
					int unit = AppSettings.getSpeedUnits(context);
					final float value;
					// Pace units grow inversely to speed
					if (unit == SpeedUnits.MINPMI || unit == SpeedUnits.MINPKM) {
						// A zero speed would divide by zero, so the value is forced to 0 and the
						// pointer rests at the arc start.
						if (speed == 0) {
							value = 0;
						} else
						value = scaleSpeed / speed;
					} else {
						value = speed / scaleSpeed;
					}
					// The value is clamped to [0, 1] before scaling. For example, speed 5 with
					// scale 10 gives 0.5, so 270 * 0.5 + 135 = 270 degrees; a value of 1.3 clamps
					// to 1 and gives 405.
					int angle = (int) (arcSweep * Math
							.max(0, Math.min(1, value)) + 45 + 90);
					drawArcPointer(g, width / 2, height / 2, radius - (12 - 4) * density, 15 * density, 15 * density, 2 * density, angle, ambient ? 0xffcccccc : 0xffffffff);
				}
				if (running && !hasFix) {
					drawSpeedFix(g, width / 2, height / 2 - 8 * density, 20 * density, ambient);
				}

				drawButton(g, getButtonPosition(width, height, 1), 0xFFFF4040, running ? R.drawable.action_stop : R.drawable.action_play,  ambient, selectedButton == 1);
				drawButton(g, getButtonPosition(width, height, 2), 0xFFFF4040, R.drawable.action_chart_line, ambient, selectedButton == 2);
			}
		});

		drawNumbers(g, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas g, float width, float height, boolean ambient, int selectedButton) {
				drawTime(g, width / 2, height / 2 - 45 * density, 25*density, false, ambient);
				int values[] = {0, 1};
				// Outside ambient mode the lower line alternates every 2 seconds between max and
				// avg: at 5000 ms, 5000 / 2000 = 2 and 2 % 2 = 0, which selects max. Ambient mode
				// always shows max.
				int selected = ambient ? values[0] : values[((int) (System.currentTimeMillis() / 2000 % values.length))];

				switch (selected) {
					case 0:
						drawTextWithUnit(g, width / 2, height / 2 + 30 * density,                                      30*density, controller.convertSpeedUnitsToText(maxSpeed, 0), 12*density, "max");
						break;
					case 1:
						drawTextWithUnit(g, width / 2, height / 2 + 30 * density,                                      30*density, controller.convertSpeedUnitsToText(avgSpeed, 1), 12*density, "avg");
						break;
				}

				// While running without a fix no speed text is drawn, leaving that spot (height /
				// 2 - 8 dp) to the fix indicator drawn in the foreground.
				if (running) {
					if (hasFix) {
						drawTextWithUnit(g, width / 2, height / 2 - 8 * density, 45*density, controller.convertSpeedUnitsToText(speed, 0), 14*density, controller.getSpeedUnitsText());
					}
				} else {
					drawTextWithUnit(g, width / 2, height / 2 - 8 * density, 45*density, "--", 14*density, "");
				}
			}
		});
	}

	@Override
	public void onButtonClicked(int button) {
		switch (button) {
			case 1:
				vibrate();
				controller.switchSpeedometer();
				break;
			case 2:
				vibrate();
				Analytics.logEvent(context, "Speedometer", "Show graph");
				SpeedGraphActivity.show(context);
				break;
		}
		// The base handler runs for every button, including 1 and 2.
		super.onButtonClicked(button);
	}

	@Override
	public RectF getButtonPosition(float width, float height, int button) {
		switch (button) {
			case 1:
				// Both buttons sit 30 dp above the bottom, 25 dp either side of centre.
				return centeredAt(width / 2 - 25 * density, height - 30 * density);
			case 2:
				return centeredAt(width / 2 + 25 * density, height - 30 * density);
			default:
				return super.getButtonPosition(width, height, button);
		}
	}

	@Override
	public long getScreenTimeout() {
		// Enabled gives a 60-second timeout; otherwise 0 is returned.
		return controller.isSpeedometerEnabled() ? 60 * 1000 : 0;
	}

	@Override
	public boolean invalidateOnLocationChanged() {
		return true;
	}

	@Override
	public void setSensorModes(boolean ambient) {
		// Only the first and fifth slots vary: the first follows ambient; the fifth is UI while
		// the speedometer runs, Background when background location is enabled, and Invisble
		// otherwise.
		controller.setSensorModes(ambient ? SensorMode.Ambient : SensorMode.UI,
				SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble,
				controller.isSpeedometerEnabled() ? SensorMode.UI : controller.isBackgroundLocationEnabled() ? SensorMode.Background : SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble);
	}
}
