/*
 * Immutable post record carrying an integer id and user number plus caption, name, picture
 * reference, coordinates and timestamp as text, readable both through public final fields and
 * matching getters.
 */
package com.eldetix.qvacay.responses;

public class Post
{
    public final int id;
    public final String Caption;
    public final String Name;
    public final String Picture;
    public final String Latitude;
    public final String Longitude;
    public final String Timestamp;
    /**
     * User is an int here, whereas PostResponse holds it as a String.
     */
    public final int User;

    /**
     * Unlike Event, Latitude and Longitude precede Timestamp in this argument order; the String
     * parameters are easy to swap unnoticed.
     */
    public Post(int id, String Caption, String Name, String Picture, String Latitude, String Longitude, String Timestamp, int User) {
        this.id = id;
        this.Caption = Caption;
        this.Name = Name;
        this.Picture = Picture;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Timestamp = Timestamp;
        this.User = User;
    }

    public int getId()
    {
        return this.id;
    }

    public String getCaption()
    {
        return this.Caption;
    }

    public String getName()
    {
        return this.Name;
    }

    public String getPicture()
    {
        return this.Picture;
    }

    public String getLatitude()
    {
        return this.Latitude;
    }

    public String getLongitude()
    {
        return this.Longitude;
    }

    public String getTimestamp()
    {
        return this.Timestamp;
    }

    public int getUser()
    {
        return this.User;
    }
}
