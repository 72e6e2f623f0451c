package com.jalnetra.wearlibrary.phone.connection;

/** The phone end of the link: the same class as the watch's, under the phone library's name. */
public class Connection extends com.jalnetra.wearlibrary.wear.connection.Connection {
}
