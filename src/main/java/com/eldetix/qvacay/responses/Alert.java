/*
 * Holds one alert message in a public field that callers set directly.
 */
package com.eldetix.qvacay.responses;

public class Alert
{
    public String alert;
}
