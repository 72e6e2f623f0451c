/*
 * Keeps three collections of places and finds the nearest one to a position. Saved places are read
 * from and written to PersistantData under "SavedPlaces" on the constructing thread. Airports
 * (from a JSON asset) and cities (from a binary asset) are loaded on a background thread, each
 * when its JalnetraWearInstrumentsApps check passes, and then onLoaded is posted back through a
 * Handler. Until each list is swapped in, lookups search an empty list and return null. A lookup
 * first filters to a latitude/longitude box around the position, then picks the closest place
 * whose distance lies strictly inside a band.
 */
package com.jalnetra.weartracker.app;

import android.content.Context;
import android.os.Handler;
import android.util.JsonReader;

import com.jalnetra.util.PersistantData;
import com.jalnetra.weartracker.JalnetraWearInstrumentsApps;
import com.jalnetra.weartracker.calc.Coordinates;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class PlacesDatabase {
    public static class Place implements Serializable{
        public float latitude;
        public float longitude;
    }

    public static class Airport extends Place implements Serializable {
        public String icaoCode;
        public String iataCode;
        public float elevation;
    }

    public static class City extends Place  implements Serializable{
        public String name;
        public String countryCode;
    }

    public static class SavedPlace extends Place implements Serializable{
        public long time;
        public float elevation;
    }

    private final Context context;

    private List<Airport> airports = new ArrayList<Airport>();
    private List<City> cities = new ArrayList<>();
    /**
     * Every change to this list rewrites the whole list to storage under the same key it was
     * loaded from.
     */
    private ArrayList<SavedPlace> savedPlaces;

    public PlacesDatabase(Context context) {
        this.context = context;
        savedPlaces = PersistantData.load(context, "SavedPlaces", new ArrayList<SavedPlace>());
        // The no-argument Handler binds to the constructing thread's Looper, so onLoaded runs on
        // that thread and the constructor must be called on a thread that has one.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                if (JalnetraWearInstrumentsApps.requiresAirports(context)) {
                    loadAirports();
                }
                if (JalnetraWearInstrumentsApps.requiresCities(context)) {
                    loadCities();
                }

                handler.post(new Runnable() {
                    public void run() {
                        onLoaded();
                    }
                });
            }

            private void loadCities() {
                long t1 = System.currentTimeMillis();
                List<City> cities = new ArrayList<>();

                try {
                    // Each record is a country code and a name as modified-UTF-8 strings, then
                    // longitude before latitude as doubles, and it must be read in exactly this
                    // order. A city is added only after all four fields are read, so a record cut
                    // short by end of file is dropped.
                    DataInputStream is = new DataInputStream(new BufferedInputStream(context.getAssets().open("cities.dat")));
                    try {
                        // records are read until the end of the file is reached
                        for(;;) {
                            City city = new City();
                            city.countryCode = is.readUTF();
                            city.name = is.readUTF();
                            city.longitude = (float) is.readDouble();
                            city.latitude = (float) is.readDouble();
                            cities.add(city);
                        }
                    } catch (EOFException e) {
                        is.close();
                    }
                } catch (IOException e) {
                }

                // The field is replaced in one assignment, so lookups keep using the previous list
                // until then.
                PlacesDatabase.this.cities = cities;
                System.out.println("Cities " + cities.size() + " " + (System.currentTimeMillis() - t1));
            }

            private void loadAirports() {
                long t1 = System.currentTimeMillis();
                List<Airport> airports = new ArrayList<Airport>();

                try {
                    // The asset is one object keyed by ICAO code, and each value is an object
                    // whose "elevation", "iata", "lat" and "lon" keys are read while any other key
                    // is skipped. Elevation is read as a long and stored as a float.
                    JsonReader reader = new JsonReader(new InputStreamReader(context.getAssets().open("airports.json")));
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String icaoCode = reader.nextName();
                        Airport airport = new Airport();
                        airport.icaoCode = icaoCode;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("elevation")) {
                                airport.elevation = reader.nextLong();
                            } else if (name.equals("iata")) {
                                airport.iataCode = reader.nextString();
                            } else if (name.equals("lat")) {
                                airport.latitude = (float) reader.nextDouble();
                            } else if (name.equals("lon")) {
                                airport.longitude = (float) reader.nextDouble();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // Airports without an IATA code, empty or missing, are left out.
                        if (airport.iataCode != null && airport.iataCode.length() > 0) {
                            airports.add(airport);
                        }
                    }
                    reader.endObject();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                PlacesDatabase.this.airports = airports;
                System.out.println("Airports " + airports.size() + " " + (System.currentTimeMillis() - t1));
            }

        }).start();
    }

    /**
     * Coordinates are compared with exact float equality, and time and elevation are ignored.
     */
    public static boolean isSamePlace(Place place1, Place place2) {
        return place2.longitude == place1.longitude && place2.latitude == place1.latitude;
    }

    public List<SavedPlace> getSavedPlaces() {
        return savedPlaces;
    }

    public SavedPlace savePlace(long time, float latitude, float longitude, float elevation) {
        SavedPlace place = new SavedPlace();
        place.latitude = latitude;
        place.longitude = longitude;
        place.time = time;
        place.elevation = elevation;
        savedPlaces.add(place);
        PersistantData.save(context, "SavedPlaces", savedPlaces);
        return place;
    }

    /**
     * Matching is by coordinates, not identity, so the first saved place at the same position is
     * removed. Breaking straight after remove stops the iterator from being advanced over a
     * changed list. The list is saved even when nothing matched.
     */
    public void removeSavedPlace(SavedPlace place) {
        for (SavedPlace p : savedPlaces) {
            if (isSamePlace(p, place)) {
                savedPlaces.remove(p);
                break;
            }
        }
        PersistantData.save(context, "SavedPlaces", savedPlaces);
    }

    protected abstract void onLoaded();

    public City getNearCity(float latitude, float longitude) {
        // A minimum of -1 lets any distance from zero up to, but not including, 20 qualify.
        return getNearPlace(latitude, longitude, -1, 20, cities);
    }

    public Airport getNearAirport(float latitude, float longitude, float minDistance, float maxDistance) {
        return getNearPlace(latitude, longitude, minDistance, maxDistance, airports);
    }

    /**
     * Both bounds are exclusive, -1 marks that nothing has been found yet, and on a tie the
     * earlier place in the list is kept.
     */
    private <T extends Place> T getNearPlace(float latitude, float longitude, float minDistance, float maxDistance, List<T> places) {
        float bestDistance = -1;
        T bestPlace = null;
        for (T place : getPlacesAround(latitude, longitude, maxDistance, places)) {
            float d = Coordinates.getDistance(latitude, longitude, place);
            if (d > minDistance && d < maxDistance) {
                if (bestDistance == -1 || d < bestDistance) {
                    bestPlace = place;
                    bestDistance = d;
                }
            }
        }
        return bestPlace;
    }

    private <T extends Place> List<T> getPlacesAround(float latitude, float longitude, float distance, List<T> places) {
        // a degree of longitude shrinks with the cosine of the latitude
        float longitudeFactor = (float) Math.cos(latitude / 180 * Math.PI);
        // The box treats distance as minutes of arc. For distance 20 at latitude 60, latitudeDelta
        // is 20/60 = 0.333 degrees, and with cos 60 = 0.5, longitudeDelta is 20/0.5/60 = 0.667
        // degrees.
        float latitudeDelta = distance / 60;
        float longitudeDelta = distance / longitudeFactor / 60;
        // The corners are passed as maximum latitude, minimum longitude, minimum latitude, maximum
        // longitude, which is the parameter order of the overload.
        return getPlacesAround(latitude + latitudeDelta, longitude - longitudeDelta, latitude - latitudeDelta, longitude + longitudeDelta, places);
    }

    private <T extends Place> List<T> getPlacesAround(float maxLatitude, float minLongitude, float minLatitude, float maxLongitude, List<T> places) {
        List<T> l = new ArrayList<>();
        for (T place : places) {
            // a place across the 180 degree meridian is compared on the box's side of it
            float longitude = place.longitude < minLongitude ? place.longitude + 360 : place.longitude > maxLongitude ? place.longitude - 360 : place.longitude;
            // The box only narrows the candidates, and the caller still checks the actual distance
            // of each place it returns.
            if (place.latitude >= minLatitude && place.latitude <= maxLatitude && longitude >= minLongitude && longitude <= maxLongitude) {
                l.add(place);
            }
        }
        return l;
    }

}
