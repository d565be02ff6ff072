/* Stand-in for Google Maps, which needs the Google Play services app (README.md). */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to set up here; 0 is success. */
    public static int initialize(Context context) {
        return 0;
    }
}
