/*
 * Draws a compass watch screen in three layers through the base class hooks drawBackground,
 * drawForeground and drawNumbers, each handed an anonymous DrawRunnable. The dial and the sun and
 * moon markers are drawn on a canvas turned by the negative heading, while the heading pointer and
 * the text stay fixed to the screen. Sun and moon markers, and the true-heading readout, appear
 * only when a location other than exactly 0,0 is known. Without a compass a fixed heading is used
 * and a "no compass" message replaces the readout.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.text.SimpleDateFormat;
import java.util.Date;

@ClassMetadata(clazz = 410561238998734080L, container = 410561238998734080L, user = true)
public class CompassScreen extends InstrumentScreenBase {
	@FieldMetadata(field = -2191513891104837141L)
	private SimpleDateFormat timeFormat;

	@MethodMetadata(method = -4534559405279936636L)
	public CompassScreen(Context context, InstrumentApplicationController controller) {
		super(context, controller);
	}

	@Override
	@MethodMetadata(method = 5507269300040529755L)
	protected void initTimeFormats() {
		super.initTimeFormats();
		// Sunrise and sunset labels are formatted with this 24-hour pattern; onDraw reads
		// timeFormat, so this must have run before the first draw.
		timeFormat = new SimpleDateFormat("HH:mm");
	}

	@Override
	@MethodMetadata(method = -3449165042019805440L)
	public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
		boolean hasCompass = controller.hasCompass();
		// Without a compass, the dial is turned by a fixed 180 degrees instead of the true
		// heading.
		float heading = hasCompass ? controller.getTrueHeading() : 180;
		final float compHeading = controller.getCompassHeading();
		final float sunHeading = controller.getSunAzimuth();
		final float sunsetHeading = controller.getSunSetAzimuth();
		final float sunriseHeading = controller.getSunRiseAzimuth();
		final float moonsetHeading = controller.getMoonSetAzimuth();
		final float moonriseHeading = controller.getMoonRiseAzimuth();
		final long sunsetTime = controller.getSunSetTime();
		final long sunriseTime = controller.getSunRiseTime();
		final float moonHeading = controller.getMoonAzimuth();
		final float moonAge = controller.getMoonAge();

		// A position of exactly 0,0 counts as unknown, which hides the sun and moon markers and
		// the true-heading readout.
		boolean drawLocationCircles = controller.getLatitude() != 0 || controller.getLongitude() != 0;

		canvas.save();
		// Turning by the negative heading keeps the dial aligned with the world: a heading of 90
		// turns it by -90 degrees. The save/restore pair around it keeps this turn out of the
		// foreground layer.
		canvas.rotate(-heading, width / 2, height / 2);
		drawBackground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {

			@Override
			public void onDraw(Canvas canvas, float width, float height,
					boolean ambient, int selectedButton) {
				float radius = height/2;
				float barFat = 15*density;
				float marginInside = 15*density;
				if (!ambient)
				{
					// Outside ambient mode, one half of the ring is plain dark blue and the other
					// half is a blue gradient; ambient mode uses a single grey ring.
					drawArc(canvas, width/2, height/2, radius-marginInside, barFat, 180, 180, 0xff1a4566);
					drawArc(canvas, width/2, height/2, radius-marginInside, barFat, 0, 180, 0xff1a4566, 0xff338acc, 0xff338acc, 0xff1a4566);
				}
				else
				{
					drawArc(canvas, width/2, height/2, radius-marginInside, barFat, 0, 360, Color.DKGRAY);
				}
				// 72 short ticks mark every 5 degrees and 12 longer ticks mark every 30 degrees.
				drawTicks(canvas, width/2, height/2, radius, radius-3*density, 1*density, 0, 360, 72, Color.LTGRAY);
				drawTicks(canvas, width/2, height/2, radius, radius-10*density, 1*density, 0, 360, 12, Color.LTGRAY);
				// The E label sits at canvas angle 0, so the azimuths below are shifted by -90 to
				// put azimuth 0 (north) on the N label.
				drawTickNumbers(canvas, width/2, height/2, radius-16*density, 12*density, 0, 360, new String[]{"E", "S", "W", "N"}, ambient ? Color.LTGRAY : Color.WHITE);
			}
		});
		canvas.restore();
		drawForeground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas canvas, float width, float height,
					boolean ambient, int selectedButton) {
				float radius = height/2;

				if (drawLocationCircles)
				{
					canvas.save();
					canvas.rotate(-heading, width / 2, height / 2);
					// The sunrise and sunset times are printed next to their azimuths on the
					// rotated canvas, so they line up with the dial.
					drawTickNumbers(canvas, width/2, height/2, radius-30*density, 12*density, sunriseHeading-90, 10, new String[]{timeFormat.format(new Date(sunriseTime))}, ambient ? Color.LTGRAY : Color.WHITE);
					drawTickNumbers(canvas, width/2, height/2, radius-30*density, 12*density, sunsetHeading-90, 10, new String[]{timeFormat.format(new Date(sunsetTime))}, ambient ? Color.LTGRAY : Color.WHITE);
					drawTicks(canvas, width/2, height/2, radius-20*density, radius-25*density, 1*density, sunriseHeading - 90, 360, 1, Color.LTGRAY);
					drawTicks(canvas, width/2, height/2, radius-20*density, radius-25*density, 1*density, sunsetHeading - 90, 360, 1, Color.LTGRAY);

					// angular distance between moon and sun, wrapped to 0..180 degrees
					float moonSunDiff = Math.abs(moonHeading - sunHeading);

					// Wraps the difference to 0..180 degrees: moon 350 and sun 10 give 340, which
					// becomes 20.
					if (moonSunDiff >= 180) moonSunDiff = Math.abs(moonSunDiff - 360);
					// The moon rise and set ticks and the moon icon are drawn only when the moon
					// is more than 5 degrees from the sun.
					if (moonSunDiff > 5)
					{
						drawTicks(canvas, width/2, height/2, radius-20*density, radius-25*density, 1*density, moonriseHeading-90, 360, 1, Color.LTGRAY);
						drawTicks(canvas, width/2, height/2, radius-20*density, radius-25*density, 1*density, moonsetHeading-90, 360, 1, Color.LTGRAY);

						// Picks the icon by moon age: below 10 gives the right half, below 19.5
						// gives full, and anything else gives the left half; an age of 15 shows
						// the full moon.
						int resId = moonAge < 10 ? R.drawable.action_moon_half_right : moonAge < 19.5f ? R.drawable.action_moon_full : R.drawable.action_moon_half_left;
						drawArcIcon(canvas, width/2, height/2, radius-16*density, 10*density, moonHeading - 90, resId, ambient ? Color.BLACK : Color.YELLOW);
					}
					drawArcIcon(canvas, width/2, height/2, radius-16*density, 12*density, sunHeading - 90, R.drawable.action_sun, ambient ? Color.BLACK : Color.YELLOW);
					canvas.restore();
				}
				if (hasCompass)
				{
					// The canvas is not rotated here, so angle 270 (the N position) stays at the
					// top of the screen and marks the current heading.
					drawArcPointer(canvas, width/2, height/2, radius-25*density, 10*density, 10*density, 2*density, 270, ambient ? Color.LTGRAY : Color.WHITE);
				}

			}
		});
		drawNumbers(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
			@Override
			public void onDraw(Canvas canvas, float width, float height,
					boolean ambient, int selectedButton) {
				if (hasCompass)
				{
					drawTime(canvas, width / 2, height / 2 - 40 * density, 25 * density, false, ambient);
					if (drawLocationCircles)
					{
						// %03.0f rounds and zero-pads to three digits, so 7.4 shows as "007". The
						// next call draws blank padding so the T unit lands after the digits.
						drawTextWithUnit(canvas, width / 2, height / 2, 45 * density, String.format("%03.0f", heading), 45 * density, "°");
						drawTextWithUnit(canvas, width / 2, height / 2, 45 * density, "       ", 20 * density, "T");
						drawTextWithUnit(canvas, width / 2, height / 2 + 40 * density, 25*density, String.format("%03.0f", compHeading), 25*density, "°");
						drawTextWithUnit(canvas, width / 2, height / 2 + 40 * density, 25*density, "       ", 10*density, "M");
					}
					else
					{
						// Without a known location only the magnetic heading is shown, labelled M.
						drawTextWithUnit(canvas, width / 2, height / 2, 45 * density, String.format("%03.0f", compHeading), 45 * density, "°");
						drawTextWithUnit(canvas, width / 2, height / 2, 45 * density, "       ", 20 * density, "M");
					}
				}
				else
				{
					drawTime(canvas, width / 2, height / 2 - 40 * density, 25 * density, false, ambient);
					drawText(canvas, width / 2, height / 2, 10*density, R.string.no_compass);
				}

			}
		});
	}

	@Override
	@MethodMetadata(method = -3345182562551985239L)
	public long getScreenTimeout() {
		// The screen times out after 60000 ms, which is one minute.
		return 60000;
	}

	@Override
	@MethodMetadata(method = -4773905686422098553L)
	public void setSensorModes(boolean ambient) {
		// Passes seven sensor modes in a fixed order; the first and fourth follow ambient mode, and
		// the fifth uses Background only when background location is enabled.
		controller.setSensorModes(
				ambient ? SensorMode.Ambient : SensorMode.UI,
						SensorMode.Invisble,
						SensorMode.Invisble,
						ambient ? SensorMode.Ambient : SensorMode.UI,
								controller.isBackgroundLocationEnabled() ? SensorMode.Background : SensorMode.Invisble,
										SensorMode.Invisble,
										SensorMode.Invisble);
	}
}
