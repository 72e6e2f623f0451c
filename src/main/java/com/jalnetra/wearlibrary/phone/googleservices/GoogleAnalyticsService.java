package com.jalnetra.wearlibrary.phone.googleservices;

/** The phone's analytics stand-in: the watch's, under the phone library's name (only logs). */
public class GoogleAnalyticsService extends com.jalnetra.wearlibrary.wear.util.GoogleAnalyticsService {
}
