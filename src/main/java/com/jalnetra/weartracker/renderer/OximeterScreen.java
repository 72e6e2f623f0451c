/*
 * Draws an oximeter gauge: a 90-degree arc covering 75% to 100% oxygen, a pointer for the latest
 * SpO2 reading, the reading as text, heart rate and the time. onDraw reads every sensor value from
 * the controller once and captures them in three DrawRunnable callbacks passed to drawBackground,
 * drawForeground and drawNumbers. A reading counts as present only if it is nonzero and under 20
 * seconds old, and missing readings show animated placeholders. Button 1, near the left edge,
 * restarts the SpO2 and heart-rate listeners.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -5516205629524735221L, container = -5516205629524735221L, user = true)
public class OximeterScreen extends InstrumentScreenBase {

	@MethodMetadata(method = 1890399908248139577L)
	public OximeterScreen(Context context, InstrumentApplicationController controller) {
		super(context, controller);
	}

	@Override
	@MethodMetadata(method = 5844024177946210077L)
	public void onDraw(Canvas canvas, float width, float height, boolean ambient,
			int selectedButton) {
		
		final boolean hasSPO2Meter = controller.hasSPO2Meter();
		final float spo2 = controller.getSPO2();
		// A value of 0 means no reading; a reading stamped at time T is shown until T + 20000 ms,
		// after which the placeholders return.
		final boolean hasSPO2 = spo2 != 0 && System.currentTimeMillis() < controller.getSPO2Time() + 20000;
		final float heartRate = controller.getHeartRate();
		final boolean hasHeartRate = heartRate != 0 && System.currentTimeMillis() < controller.getHeartRateTime() + 20000;
		// Taken once so both placeholder animations in drawNumbers step on the same second.
		final long timeMillis = System.currentTimeMillis();
		final float lineWeight = 10 * density;
		final float arcDistance = 12 * density;
		
		drawBackground(canvas, width, height, ambient, selectedButton,
			new DrawRunnable() {
				@Override
				public void onDraw(Canvas canvas, float width, float height,
						boolean ambient, int selectedButton) {
					float widthCenter = width / 2.0f;
					float heightCenter = height / 2.0f;
					// The arc sits 12 dp inside the top and bottom edges, since its radius is half
					// the height minus arcDistance.
					float radius = heightCenter - arcDistance;
					
					// Outside ambient mode the arc blends from green through yellow to red; in
					// ambient mode it is a flat grey.
					if (!ambient)
						drawArc(canvas, widthCenter, heightCenter, radius, lineWeight, -45, 90, new int[] {0xff00ff00, 0xffffff00, 0xffff0000});
						else
					drawArc(canvas, widthCenter, heightCenter, radius, lineWeight, -45, 90, 0xff666666);
					
					drawTicks(canvas, widthCenter, heightCenter, heightCenter, heightCenter - 5 * density, 1 * density, -45, 90, 5, 0xffcccccc);
					
					drawTickNumbers(canvas, widthCenter, heightCenter, radius, 10 * density, -35, 60, new String[] {"100%"}, 0xff000000);
					// The 100% label is always black. The 75% label turns white outside ambient mode,
					// presumably to contrast with the coloured arc.
					drawTickNumbers(canvas, widthCenter, heightCenter, radius, 10 * density, 35, 60, new String[] {"75%"}, ambient ? 0xff000000 : 0xffffffff);
				}
			});
		
		drawForeground(canvas, width, height, ambient, selectedButton,
			new DrawRunnable() {
				@Override
				public void onDraw(Canvas canvas, float width, float height,
						boolean ambient, int selectedButton) {
					float widthCenter = width / 2.0f;
					float heightCenter = height / 2.0f;
					float radius = heightCenter - arcDistance;
					float pointerWidth = 8 * density;
					
					if (hasSPO2) {
						// The reading is clamped to 75..99 and scaled to 0..1, then turned into an
						// angle; e.g. 95 gives rate 0.8 and angle (0.2 * 90) - 45 = -27, 75 gives
						// 45, and 99 gives -41 after the int cast truncates -41.4, so the pointer
						// stops short of the -45 end.
						float rate = (Math.max(75, Math.min(99, spo2)) - 75) / 25.0f;
						int angle = (int)((1 - rate) * 90 + 45 - 90);
						drawArcPointer(canvas, widthCenter, heightCenter, radius - pointerWidth, pointerWidth, pointerWidth, 2 * density, angle, ambient ? 0xffcccccc : 0xffffffff);
					}
					
					drawButton(canvas, getButtonPosition(width, height, 1), 0xff50e639, R.drawable.action_refresh, ambient, selectedButton == 1);
				}
			});
		
		drawNumbers(canvas, width, height, ambient, selectedButton,
			new DrawRunnable() {
				@Override
				public void onDraw(Canvas canvas, float width, float height,
						boolean ambient, int selectedButton) {
					if (hasSPO2Meter) {
						if (hasSPO2) {
							String oxygen = String.format("%.1f", spo2);
							drawTextWithUnit(canvas, width / 2.0f, height / 2.0f, 45 * density, oxygen, 20 * density, "% O²");
						} else {
							// Cycles through one, two and three dashes once per second; e.g.
							// timeMillis / 1000 = 7 gives 7 % 3 = 1 and shows "--".
							String oxygen = timeMillis / 1000 % 3 == 0 ? "-" : timeMillis / 1000 % 3 == 1 ? "--" : "---";
							drawTextWithUnit(canvas, width / 2.0f, height / 2.0f, 45 * density, oxygen, 20 * density, "% O²");
						}
					} else {
						// Without an oximeter, a text message from the string resources replaces
						// the oxygen value.
						drawText(canvas, width / 2.0f, height / 2.0f, 10 * density, R.string.no_oximeter);
					}
					
					if (hasHeartRate) {
						String rate = String.format("%.0f", heartRate);
						drawIconTextWithUnit(canvas, width / 2.0f, height / 2.0f + 45 * density, 25 * density, R.drawable.action_heart, rate, 10 * density, "BPM");
					} else {
						// With no fresh heart rate, the icon alternates between filled and outline
						// every second while the value shows "--".
						int icon = timeMillis / 1000 % 2 == 0 ? R.drawable.action_heart : R.drawable.action_heart_outline;
						drawIconTextWithUnit(canvas, width / 2.0f, height / 2.0f + 45 * density, 25 * density, icon, "--", 10 * density, "BPM");
					}

					
					drawTime(canvas, width / 2.0f, height / 2.0f - 45 * density, 25 * density, false, ambient);
				}
			});
	}

	@Override
	@MethodMetadata(method = 1133768789295687897L)
	public RectF getButtonPosition(float width, float height, int index) {
		switch (index) {
		case 1:
			// Button 1 is centred 27 dp from the left edge at half the height; every other index
			// uses the base class position.
			return centeredAt(27 * density, height / 2.0f);
		default:
			return super.getButtonPosition(width, height, index);
		}
	}
	
	@Override
	@MethodMetadata(method = 6012544651216232448L)
	public void onButtonClicked(int index) {
		// Index 1 restarts both listeners and then still falls through to the base handling below.
		if (index == 1) {
			vibrate();
			controller.restartSPO2Listener();
			controller.restartHeartRateListener();
		}
		
		super.onButtonClicked(index);
	}
	
	@Override
	@MethodMetadata(method = 597453875848065440L)
	public long getScreenTimeout() {
		// 20000 ms, the same window used in onDraw to decide whether a reading is still fresh.
		return 20000;
	}

	@Override
	@MethodMetadata(method = 1843832349575772528L)
	public boolean invalidateOnLocationChanged() {
		// Location changes do not trigger a redraw, since none of the values drawn here come from
		// location.
		return false;
	}

	@Override
	@MethodMetadata(method = 2351359886562354552L)
	public void setSensorModes(boolean ambient) {
		// Only the first and the last two sensor slots stay active. They use the Ambient mode
		// while ambient and the UI mode otherwise. The remaining slots are set to Invisble.
		controller.setSensorModes(ambient ? SensorMode.Ambient : SensorMode.UI, SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble, ambient ? SensorMode.Ambient : SensorMode.UI, ambient ? SensorMode.Ambient : SensorMode.UI);
	}
	
}
