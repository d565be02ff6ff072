/*
 * Immutable record of a named event at a location, with its time and coordinates all held as text
 * and exposed through getters.
 */
package com.eldetix.qvacay.responses;

public class Event
{
    /**
     * Fields are package-visible and final, set once by the constructor.
     */
    final String Name;
    final String Info;
    final String LocationName;
    final String LocationNotes;
    final String Timestamp;
    final String Latitude;
    final String Longitude;

    /**
     * Every argument is a String, so swapping two compiles silently; note that Timestamp comes
     * before Latitude and Longitude here.
     */
    public Event(String Name, String Info, String LocationName, String LocationNotes, String Timestamp, String Latitude, String Longitude) {
        this.Name = Name;
        this.Info = Info;
        this.LocationName = LocationName;
        this.LocationNotes = LocationNotes;
        this.Timestamp = Timestamp;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
    }

    public String getName()
    {
        return this.Name;
    }

    public String getInfo()
    {
        return this.Info;
    }

    public String getLocationName() { return this.LocationName; }

    public String getLocationNotes() { return this.LocationNotes; }

    public String getTimestamp() { return this.Timestamp; }

    public String getLatitude() { return this.Latitude; }

    public String getLongitude() { return this.Longitude; }
}
