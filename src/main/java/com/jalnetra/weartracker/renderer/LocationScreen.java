/*
 * Draws a location screen in three layers through the base class's background, foreground and
 * numbers callbacks. The fix state, elevation, nearest city, coordinates and accuracy are read
 * from the controller once, before any callback runs, so all three layers show the same snapshot.
 * The background draws an accuracy scale, the foreground draws its pointer and two buttons, and
 * the numbers layer draws the place, coordinates, elevation and time. Button 1 opens the map and
 * button 2 saves the current position as a place. The screen also asks to be redrawn on location
 * changes and sets the sensor modes it needs.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.activities.MapActivity;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.PlacesDatabase;
import com.jalnetra.weartracker.calc.Coordinates;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = 1201774835495952803L,container = 1201774835495952803L, user = true)
public class LocationScreen extends InstrumentScreenBase {
    @MethodMetadata(method = -6020468538431805324L)
	public LocationScreen(Context context, InstrumentApplicationController controller) {
		super(context, controller);
	}
	
	@Override
    @MethodMetadata(method = -465969591701460000L)
	public void onDraw(Canvas canvas, float width, float height, boolean ambientMode, int selectedButton) {
        final boolean hasLocationFix = controller.hasLocationFix();
        final float elevation = controller.getElevationInUnits();
        final PlacesDatabase.City city = controller.getNearCity();
        final float latitude = controller.getLatitude();
        final float longitude = controller.getLongitude();
        // Without a fix the accuracy is set to 50, which puts the pointer at the far end of the
        // scale.
        final float accuracy = hasLocationFix ? controller.getAccuracy() : 50.0f;
        final float arcWidth = density * 10.0f;
        final float arcDistance = density * 12.0f;

        drawBackground(canvas, width, height, ambientMode, selectedButton, new DrawRunnable() {
			@Override
            @MethodMetadata(method = 2517535374128837600L)
			public void onDraw(Canvas canvas, float width, float height, boolean ambientMode, int selectedButton) {
				float cy = height / 2;

	            if (!ambientMode) {
	                // In interactive mode the arc runs through green, yellow and red across the
	                // same 90 degree sweep, while ambient mode uses a single grey.
	                drawArc(canvas, width / 2, cy, cy - arcDistance, arcWidth, -45, 90, new int[] { 0xff00ff00, 0xffffff00, 0xffff0000 });
	            } else {
	                drawArc(canvas, width / 2, cy, cy - arcDistance, arcWidth, -45, 90, 0xff666666);
	            }

	            drawTicks(canvas, width / 2, cy, cy, cy - 5 * density, 1 * density, -45, 90, 5, 0xffcccccc);
	            // The "5m" and "50m" labels sit at -35 and 35 degrees, just inside the arc ends at
	            // -45 and 45.
	            drawTickNumbers(canvas, width / 2, cy, cy - arcDistance, density * 10.0f, -35, 60, new String[] { "5m" }, ambientMode ? Color.BLACK : Color.WHITE);
	            drawTickNumbers(canvas, width / 2, cy, cy - arcDistance, density * 10.0f, 35, 60, new String[] { "50m" }, ambientMode ? Color.BLACK : Color.WHITE);
	        }
        });

        drawForeground(canvas, width, height, ambientMode, selectedButton, new DrawRunnable() {
			@Override
            @MethodMetadata(method = -3632486656283483857L)
			public void onDraw(Canvas canvas, float width, float height, boolean ambientMode, int selectedButton) {
				float cy = height / 2;

	            // Pointer angle for accuracy (-45 to 45 degrees):
	            int angle = (int)(Math.max(0, Math.min(1, accuracy / 50)) * 90 + 45 - 90);
	            // Accuracy is clamped to 0..50 and mapped linearly onto -45..45. For example, 25
	            // gives 0.5*90+45-90 = 0, 0 gives -45, and 100 is clamped to 1 and gives 45.
	            drawArcPointer(canvas, width / 2, cy, cy - arcDistance - density * 8.0f, density * 8.0f,
	                    density * 8.0f, density * 2.0f, angle, ambientMode ? 0xffcccccc : 0xffffffff);

	            // The fix indicator is drawn only while there is no location fix, and the pointer
	            // then rests at 45.
	            if (!hasLocationFix)
	                drawLocationFix(canvas, width / 2, cy, density * 20.0f, ambientMode);

	            drawButton(canvas, getButtonPosition(width, height, 1), 0xff50e639, R.drawable.action_google_maps, ambientMode, selectedButton == 1);
	            drawButton(canvas, getButtonPosition(width, height, 2), 0xff50e639, R.drawable.action_location_plus, ambientMode, selectedButton == 2);
	        }
        });

        drawNumbers(canvas, width, height, ambientMode, selectedButton, new DrawRunnable() {
			@Override
            @MethodMetadata(method = -670152613588956288L)
			public void onDraw(Canvas canvas, float width, float height, boolean ambientMode, int selectedButton) {
				 // Without a fix this layer shows only the time.
				 if (hasLocationFix) {
	                    if (city != null) {
	                        String cityName = city.name;
	                        // A name longer than 10 characters is cut to its first 10, prefixed
	                        // with two spaces and followed by an ellipsis. A 14 character name
	                        // therefore becomes 13 characters.
	                        if (cityName.length() > 10) {
	                            cityName = "  " + cityName.substring(0, 10) + "\u2026";
	                        }
	                        drawTextWithUnit(canvas, width / 2, height / 2 - density * 20.0f, density * 18.0f, cityName, 0, null);
	                    }
	                    drawTextWithUnit(canvas, width / 2, height / 2 + density * 4.0f, density * 18.0f, Coordinates.latitudeToStr(latitude), 0, null);
	                    drawTextWithUnit(canvas, width / 2, height / 2 + density * 28.0f, density * 18.0f, Coordinates.longitudeToStr(longitude), 0, null);
	                    // The int cast truncates the unit-converted elevation toward zero, so
	                    // 123.9 is shown as "123".
	                    drawIconTextWithUnit(canvas, width / 2, height / 2 + density * 52.0f, density * 18.0f, R.drawable.action_mountains, "" + (int)elevation, density * 8.0f, controller.getAltitudeUnitsText());
	                }

	                drawTime(canvas, width / 2, height / 2 - density * 50.0f, density * 25.0f, false, ambientMode);

			}
        });
	}
	
	@Override
	@MethodMetadata(method = 1297200336781964112L)
	public RectF getButtonPosition(float width, float height, int button) {
		switch (button) {
			case 1: {
				// Buttons 1 and 2 share the same horizontal offset and sit 22 density units above
				// and below the vertical centre. Any other button number falls back to the base
				// class layout.
				return centeredAt(density * 27, height / 2 - density * 22);
			}
			case 2: {
				return centeredAt(density * 27, height / 2 + density * 22);
			}
			
			default: {
				return super.getButtonPosition(width, height, button);
			}
		}
	}

	@Override
	@MethodMetadata(method = -1230758817781745849L)
	public void onButtonClicked(int button) {
		switch (button) {
			case 1: {
				vibrate();
				Analytics.logEvent(context, "Location", "Show map");
				MapActivity.showCurrentLocation(context);				
				break;
			}
			
			case 2: {
				// The place is saved from fresh controller readings, not from the snapshot taken
				// at draw time. It stores getElevation() rather than the unit-converted value
				// shown on screen, and uses the current time in milliseconds.
				controller.getPlacesDatabase().savePlace(System.currentTimeMillis(), controller.getLatitude(), controller.getLongitude(), controller.getElevation());
				ConfirmAnimation.showSuccess(context, R.string.location_saved);
				break;
			}
		}

		// The base class is notified of every click, including button numbers this screen does not
		// handle.
		super.onButtonClicked(button);
	}	

	@Override
	@MethodMetadata(method = 1962667541735446689L)
	public long getScreenTimeout() {
		return 20000;
	}
	
	@Override
	@MethodMetadata(method = -1632202836436451961L)
	public boolean invalidateOnLocationChanged() {
		// Returning true makes location updates redraw the coordinates, city and accuracy pointer.
		return true;
	}	
	
	@Override
	@MethodMetadata(method = 5200359618483973791L)
	public void setSensorModes(boolean ambientMode) {
		// Only the first slot changes with ambient mode, switching between Ambient and UI. The
		// fifth slot stays at Background and every other slot stays Invisble.
		controller.setSensorModes(ambientMode ? SensorMode.Ambient : SensorMode.UI, SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble, SensorMode.Background, SensorMode.Invisble, SensorMode.Invisble);
	}
}
