// Stand-in for the ICBC pay SDK's location helper: only its listener type.
package com.icbc.pay.common.utils;

import android.location.Location;

public class LocationUtil {
    public interface OnLocationResultListener {
        void OnLocationChange(Location location);

        void onLocationResult(Location location);
    }
}
