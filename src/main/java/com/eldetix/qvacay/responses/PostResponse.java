/*
 * Mutable bag of post fields, all Strings including User, with no id.
 */
package com.eldetix.qvacay.responses;

public class PostResponse
{
    public String Caption;
    public String Name;
    public String Picture;
    public String Latitude;
    public String Longitude;
    public String Timestamp;
    public String User;
}
