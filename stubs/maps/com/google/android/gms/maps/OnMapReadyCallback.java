/* Stand-in for Google Maps, which needs the Google Play services app (README.md). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
