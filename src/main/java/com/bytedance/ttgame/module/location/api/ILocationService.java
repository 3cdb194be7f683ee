/*
 * Callers get a Location straight back from the two Context methods, while the LbsCallback methods
 * return nothing and answer through the callback; those taking an Activity work from the device's
 * own fix.
 */
package com.bytedance.ttgame.module.location.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.List;
import java.util.Map;

/**
 * The location module's service: device location, location by IP, and POI report, near query and
 * delete on the SDK server. Results and errors reach the caller through LbsCallback.
 */
public interface ILocationService {
    void initLocationSDK(Application application);

    /**
     * Tests expect a permission prompt first when location permission is missing, -211001 if it is
     * denied, and -21 joined to a numeric location SDK code when locating fails.
     */
    void requestAndUpdateCurrentLocation(Activity activity, LbsCallback<LocationDataResult> callback);

    Location getLocationByIp(Context context);

    Location getLocationInfo(Context context);

    void reportPoiData(Activity context, String dataSet, String primaryKey, Map<String, String> properties, LbsCallback<NoDataResult> callback);

    void getNearPoiData(Activity context, String dataSet, double minDistance, double maxDistance, int num, List<PoiFilter> filter, LbsCallback<NearPoiDataResult> callback);

    /**
     * Centres the search on the given longitude and latitude instead of the device's fix.
     */
    void getNearPoiData(String dataSet, double minDistance, double maxDistance, double longitude, double latitude, int num, List<PoiFilter> filter, LbsCallback<NearPoiDataResult> callback);

    void deletePoiPoint(String dataSet, List<String> keys, LbsCallback<NoDataResult> callback);
}
