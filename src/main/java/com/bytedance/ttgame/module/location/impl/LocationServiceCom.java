/*
 * Serves location requests and point-of-interest (POI) data for the game SDK. Each location fetch
 * first passes a runtime permission check through LocationPermissionUtil. It then starts a fresh
 * one-shot BDLocationClient, moves the result onto an executor thread and either converts it to a
 * Location or uses its coordinates in a POI request. POI requests go through a retrofit instance
 * built once in the constructor against the SDK server URL. Results and failures reach callers
 * only through LbsCallback, with negative error codes in the -211xxx range or derived from the
 * location library's own code. initLocationSDK stores the application context and pulls remote
 * settings into the static BDLocationConfig.
 */
package com.bytedance.ttgame.module.location.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;
import com.bytedance.ttgame.module.location.impl.permission.LocPermCallback;
import com.bytedance.ttgame.module.location.impl.permission.LocationPermissionUtil;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds one retrofit instance that all POI calls share, while each location fetch builds its own
 * BDLocationClient, so no location state is kept between calls.
 */
public class LocationServiceCom implements ILocationService {
    /**
     * Static initialisers run in textual order, so TAG is set before logUtil below is built with
     * it. Reassigning TAG later changes the Timber tag but not the logger's name.
     */
    public static String TAG = "gsdk_location_service";

    /**
     * Resolved once at class load through ModuleManager and shared by every instance and callback
     * in this class.
     */
    public static final @NotNull IModuleLogger logUtil = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(TAG);


    /**
     * Stays null when no IRetrofitService is registered at construction time. reportPoiData
     * answers -211003 in that case.
     */
    private IRetrofit retrofit;

    /**
     * Null until initLocationSDK runs, then it holds the application context rather than the
     * Application passed in.
     */
    protected Context mContext;

    public LocationServiceCom() {
        IRetrofitService iRetrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        if (iRetrofitService != null) {
            // All Request calls made through this instance resolve against
            // ChannelConstants.GSDK_SERVER_URL.
            retrofit = iRetrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
            logUtil.d("LocationServiceCom", "retrofit uri: " + ChannelConstants.GSDK_SERVER_URL);
        }
    }

    @Override
    public void initLocationSDK(Application application) {
        mContext = application.getApplicationContext();
        logUtil.i("LocationServiceCom", "initLocationSDK:" + application);
        // The settings fetch is asynchronous, so BDLocationConfig may still hold its defaults when
        // the first location request starts.
        requestLocationSetting();
    }

    @Override
    public void requestAndUpdateCurrentLocation(Activity activity, LbsCallback<LocationDataResult> callback) {
        String[] permissions = getLocationPermissions();
        // The lambda's second argument is ignored. Only the granted flag decides between a
        // location fetch and -211001.
        LocationPermissionUtil.INSTANCE.checkAndRequest(activity, permissions, (isGranted, message) -> {
            if (isGranted) {
                // Picks the LbsCallback overload of getLocationPoint, which converts the fix into
                // a Location rather than passing the raw BDLocation on.
                getLocationPoint(callback);
            } else {
                callback.onFailed(new ErrorRep(-211001, "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
            // The permission callback is a function type with a return value, so the Java lambda
            // has to return something. It returns null.
            return null;
        });
    }

    private String[] getLocationPermissions() {
        String[] permissions;
        // On API 28 and above, coarse location is requested together with fine location. Below
        // that, only fine location is asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }

        return permissions;
    }
    /**
     * Delegates to ILocationCommonService and returns null when that service is not registered.
     */
    @Override
    public Location getLocationByIp(Context context) {
        Location result = null;
        ILocationCommonService service = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        if (null != service) {
            result = service.getLocationByIpSync(context);
        }
        return result;
    }

    /**
     * Not the same as the protected getLocationInfo(BDLocation): this one asks
     * ILocationCommonService and returns null when that service is absent.
     */
    @Override
    public Location getLocationInfo(Context context) {
        Location result = null;
        ILocationCommonService service = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        if (null != service) {
            result = service.getLocationInfo(context);
        }
        return result;
    }

    @Override
    public void reportPoiData(Activity context, String dataSet, String primaryKey, Map<String, String> properties, LbsCallback<NoDataResult> callback) {
        // Logs the arguments before validation, so rejected calls are also recorded.
        logUtil.d("reportPoiData", "dataSet: " + dataSet + " primaryKey: " + primaryKey + " properties:" + LocationUtilKt.map2String(properties));
        // Failures are checked in a fixed order. Empty dataSet or key gives -211007, then denied
        // permission -211001, GPS off -211002, no unique id -211004, location failure -211005,
        // missing retrofit or a network error -211003, and a server or HTTP failure -211006.
        if (TextUtils.isEmpty(dataSet) || TextUtils.isEmpty(primaryKey)) {
            callback.onFailed(new ErrorRep(-211007, "dataSet or primaryKey should not be empty"));
            return;
        }
        checkGPSPermission(context, new LocPermCallback() {
            @Override
            public void locPermGranted() {
                if (isGPSDisabled(context)) {
                    callback.onFailed(new ErrorRep(-211002, "please open gps"));
                    return;
                }

                IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
                // A user counts as logged in only when the config service returns a non-empty
                // unique id.
                if (TextUtils.isEmpty(gameSdkConfigService.getUniqueId())) {
                    callback.onFailed(new ErrorRep(-211004, "please login"));
                    return;
                }

                // The callback runs on the executor thread used by getLocationPoint, so the
                // request below is built off the location client's callback thread.
                getLocationPoint(new LocationCallback() {
                    @Override
                    public void onGetLocation(BDLocation location) {
                        List<Point> list = new ArrayList<>();
                        // LatLng takes longitude first and latitude second, matching the order
                        // used in getNearPoiRequest.
                        list.add(new Point(primaryKey, properties, new LatLng(location.getLongitude(), location.getLatitude())));
                        // The app id and access token are read at the moment of the request, so a
                        // token refreshed after login is picked up.
                        ReportDataRequest request = new ReportDataRequest(dataSet,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken(),
                            list);
                        logUtil.d("reportPoiData", String.valueOf(request));
                        if (null == retrofit) {
                            callback.onFailed(new ErrorRep(-211003, ""));
                            return;
                        }

                        Request requestApi = retrofit.create(Request.class);
                        Call<Response<Object>> reportPOIData = requestApi.reportPOIData(request);
                        // Enqueued asynchronously, so callback fires later on the network
                        // library's callback thread.
                        reportPOIData.enqueue(new Callback<Response<Object>>() {
                            @Override
                            public void onResponse(Call<Response<Object>> call, SsResponse<Response<Object>> response) {
                                if (null != response) {
                                    logUtil.d("reportPoiData", response.body() + ";" + response.errorBody());
                                }

                                // Success needs both an HTTP success and a body code of 0. A body
                                // code of 1001 with message "bad" fails with the text "1001bad",
                                // because the code and message are concatenated with no separator.
                                if (response != null && response.isSuccessful()) {
                                    if (response.body().code == 0) {
                                        callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                                    } else {
                                        callback.onFailed(new ErrorRep(-211006, response.body().code + response.body().message));
                                    }
                                } else {
                                    // For a non-success HTTP reply, the status is put into the
                                    // message, for example "report data failed,http status:500".
                                    callback.onFailed(new ErrorRep(-211006, "report data failed,http status:" + response.code()));
                                }
                            }

                            @Override
                            public void onFailure(Call<Response<Object>> call, Throwable t) {
                                // Transport errors share -211003 with the missing-retrofit case,
                                // so callers cannot tell the two apart by code.
                                logUtil.w("reportPoiData", String.valueOf(t), null);
                                callback.onFailed(new ErrorRep(-211003, "network abnormal,request failed"));
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        logUtil.w("reportPoiData", msg, null);
                        // The location library's message is kept after a fixed prefix, so a detail
                        // of "timeout" becomes "get location failed:timeout".
                        callback.onFailed(new ErrorRep(-211005, "get location failed:" + msg));
                    }
                });
            }

            @Override
            public void locPermNotGranted() {
                callback.onFailed(new ErrorRep(-211001, "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
        });
    }

    /**
     * Makes a one-shot fix with a new client tagged "projectG-lbs", mode 2 and a LOCATION_TIMEOUT
     * limit. Either outcome is delivered to locationCallback on the executor obtained with 3. If
     * IMainInternalService is not registered, locationCallback is never called.
     */
    private void getLocationPoint(LocationCallback locationCallback) {
        BDLocationClient bdLocationClient = new BDLocationClient("projectG-lbs");
        bdLocationClient.setLocationMode(2)
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .getLocation(new BDLocationClient.Callback() {
                    @Override
                    public void onLocationChanged(@Nullable BDLocation location) {
                        logUtil.d("getLocationPoint1", String.valueOf(location));
                        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                        if (null != mainInternalService) {
                            // The null check on location happens inside the task, so both success
                            // and failure reach locationCallback on the same executor thread.
                            mainInternalService.getExecutor(3).execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (location == null) {
                                        locationCallback.onFailed("get location failed");
                                        return;
                                    }

                                    locationCallback.onGetLocation(location);
                                }
                            });
                        }
                        // Stops this call's client once it has reported, whichever outcome it
                        // gave.
                        bdLocationClient.stopLocation();
                    }

                    @Override
                    public void onError(@Nullable BDLocationException error) {
                        if (null != error) {
                            logUtil.d("getLocationPoint1:error", String.valueOf(error.getMessage()));
                        }
                        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                        if (null != mainInternalService) {
                            mainInternalService.getExecutor(3).execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != error) {
                                        // The detail message, not getMessage, goes to the caller.
                                        // A null error is reported as the literal text "null".
                                        locationCallback.onFailed(error.getDetailMessage());
                                    }else {
                                        locationCallback.onFailed("null");
                                    }
                                }
                            });
                        }
                        bdLocationClient.stopLocation();
                    }

                });
    }

    /**
     * Same fetch as the LocationCallback overload, but it answers the public LbsCallback directly.
     * A fix becomes a LocationDataResult with code 0, and a null fix fails with -211003.
     */
    private void getLocationPoint(LbsCallback<LocationDataResult> callback) {
        BDLocationClient bdLocationClient = new BDLocationClient("projectG-lbs");
        bdLocationClient.setLocationMode(2)
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .getLocation(new BDLocationClient.Callback() {
                    @Override
                    public void onLocationChanged(@Nullable BDLocation location) {
                        logUtil.d("getLocationPoint2", String.valueOf(location));
                        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                        if (null != mainInternalService) {
                            mainInternalService.getExecutor(3).execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (location != null) {
                                        // Goes through the protected getLocationInfo(BDLocation),
                                        // so a subclass that overrides it changes what callers
                                        // receive.
                                        Location locationInfo = getLocationInfo(location);
                                        callback.onSuccess(new LocationDataResult(0, locationInfo));
                                        return;
                                    }

                                    callback.onFailed(new ErrorRep(-211003, "network abnormal,request failed"));
                                }
                            });
                        }

                        bdLocationClient.stopLocation();
                    }

                    @Override
                    public void onError(@Nullable BDLocationException error) {
                        if (null != error) {
                            logUtil.d("getLocationPoint2:error", String.valueOf(error.getMessage()));
                        }
                        // Here the client is stopped before the task is scheduled, the reverse of
                        // the success path. The task needs only the captured error, not the
                        // client.
                        bdLocationClient.stopLocation();
                        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                        if (null != mainInternalService) {
                            mainInternalService.getExecutor(3).execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The default is -211005. A non-empty library code is appended
                                    // to LOCATION_PREFIX and parsed, so "3005" gives "-213005" and
                                    // becomes -213005. A code such as "abc" fails to parse and
                                    // leaves -211005.
                                    int errorCode = -211005;
                                    if (null != error) {
                                        if (!TextUtils.isEmpty(error.getCode())) {
                                            try {
                                                errorCode = Integer.parseInt(LOCATION_PREFIX + error.getCode());
                                            } catch (Exception e) {
                                            }
                                        }
                                        // With a non-null error, the library's detail message is
                                        // passed through even when the code fell back to -211005.
                                        callback.onFailed(new ErrorRep(errorCode, error.getDetailMessage()));
                                        return;
                                    }

                                    callback.onFailed(new ErrorRep(errorCode, "get location failed"));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * This is the override point for the conversion, and it currently delegates unchanged to
     * bdLocationToLocation.
     */
    @NotNull
    protected Location getLocationInfo(BDLocation location) {
        return bdLocationToLocation(location);
    }

    /**
     * Copies names and coordinates field by field. The province comes from the administrative
     * area, and the ASCII province name comes from the subdivision ASCII name. Geo name ids are
     * copied only for whitelisted games and are otherwise left unset.
     */
    protected Location bdLocationToLocation(BDLocation location) {
        Location result = new Location();
        result.setCountry(location.getCountry());
        result.setCountryCode(location.getCountryCode());
        result.setProvince(location.getAdministrativeArea());
        result.setCity(location.getCity());
        result.setDistrict(location.getDistrict());
        result.setDisputed(location.getIsDisputed());
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());

        result.setCountryAsci(location.getCountryAsciName());
        result.setProvinceAsci(location.getSubdivisionAsciName());
        result.setCityAsci(location.getCityAsciName());
        result.setDistrictAsci(location.getDistrictAsciName());
        // The whitelist is read from IMainInternalService on every conversion, not cached.
        if (gameWhiteList()) {
            result.setCountryGeoNameId(location.getCountryId());
            result.setAdministrativeAreaGeoNameId(location.getSubdivisionId());
            result.setCityGeoNameId(location.getCityId());
            result.setDistrictGeoNameId(location.getDistrictId());
        }

        return result;
    }

    @Override
    public void getNearPoiData(Activity context, String dataSet, double minDistance, double maxDistance, int num, List<PoiFilter> filter, LbsCallback<NearPoiDataResult> callback) {
        logUtil.d("getNearPoiData", "dataSet:" + dataSet + " min:" + minDistance + " max:" + maxDistance + " num:" + num + " filter:" + filter);
        if (TextUtils.isEmpty(dataSet)) {
            callback.onFailed(new ErrorRep(-211007, "dataSet should not be empty"));
            return;
        }
        checkGPSPermission(context, new LocPermCallback() {
            @Override
            public void locPermGranted() {
                if (isGPSDisabled(context)) {
                    callback.onFailed(new ErrorRep(-211002, "please open gps"));
                    return;
                }

                IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
                if (TextUtils.isEmpty(gameSdkConfigService.getUniqueId())) {
                    callback.onFailed(new ErrorRep(-211004, "please login"));
                    return;
                }
                getLocationPoint(new LocationCallback() {
                    @Override
                    public void onGetLocation(BDLocation location) {
                        logUtil.d("getNearPoiData", String.valueOf(location));
                        // Passes the fix's longitude before its latitude, matching the parameter
                        // order of getNearPoiRequest.
                        getNearPoiRequest(dataSet, minDistance, maxDistance, location.getLongitude(), location.getLatitude(), num, filter, callback);
                    }

                    @Override
                    public void onFailed(String msg) {
                        callback.onFailed(new ErrorRep(-211005, "get location failed:" + msg));
                    }
                });
            }

            @Override
            public void locPermNotGranted() {
                callback.onFailed(new ErrorRep(-211001, "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
        });
    }

    /**
     * The coordinate overload skips the dataSet, permission, GPS and login checks and sends the
     * request with the caller's coordinates at once.
     */
    @Override
    public void getNearPoiData(String dataSet, double minDistance, double maxDistance, double longitude, double latitude, int num,
                               List<PoiFilter> filter, LbsCallback<NearPoiDataResult> callback) {
        getNearPoiRequest(dataSet, minDistance, maxDistance, longitude, latitude, num, filter, callback);
    }

    private void getNearPoiRequest(String dataSet, double minDistance, double maxDistance, double longitude, double latitude, int num,
                                   List<PoiFilter> filter, LbsCallback<NearPoiDataResult> callback) {
        // The constructor takes maxDistance before minDistance, the reverse of this method's
        // parameters, and LatLng takes longitude before latitude.
        GetNearRequest request = new GetNearRequest(
                dataSet,
            ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken(),
            maxDistance, minDistance, num, new LatLng(longitude, latitude), filter);

        Request requestApi = retrofit.create(Request.class);
        Call<Response<NearPoiDataResult>> getPOIDataList = requestApi.getPOIDataList(request);

        getPOIDataList.enqueue(new Callback<Response<NearPoiDataResult>>() {
            @Override
            public void onResponse(Call<Response<NearPoiDataResult>> call, SsResponse<Response<NearPoiDataResult>> response) {
                if (null != response) {
                    logUtil.d("getNearPoiData", response.body() + " " + response.errorBody());
                }

                if (response != null && response.isSuccessful()) {
                    if (response.body().code == 0) {
                        // On success the body's data object is handed over as is, not wrapped in a
                        // new result.
                        callback.onSuccess(response.body().data);
                    } else {
                        // A server code other than 0 fails with -211008, with the code and message
                        // joined as in reportPoiData.
                        callback.onFailed(new ErrorRep(-211008, response.body().code + response.body().message));
                    }
                } else {
                    callback.onFailed(new ErrorRep(-211008, "get near poi data failed,http status:" + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Response<NearPoiDataResult>> call, Throwable t) {
                // Transport errors map to -211003, the same code the other network calls use.
                logUtil.d("getNearPoiData", String.valueOf(t));
                callback.onFailed(new ErrorRep(-211003, "network abnormal,request failed"));
            }
        });
    }

    @Override
    public void deletePoiPoint(String dataSet, List<String> keys, LbsCallback<NoDataResult> callback) {
        logUtil.d("deletePoiPoint", "dataSet:" + dataSet + " primary:" + keys);
        // A null keys list and an empty one are both rejected with -211007. No permission or
        // location is needed for deletion.
        if (TextUtils.isEmpty(dataSet) || keys == null || keys.size() <= 0) {
            callback.onFailed(new ErrorRep(-211007, "dataSet and primaryKeys should not be empty"));
            return;
        }
        IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        // Deletion still requires a non-empty unique id, or it fails with -211004.
        if (TextUtils.isEmpty(gameSdkConfigService.getUniqueId())) {
            callback.onFailed(new ErrorRep(-211004, "please login"));
            return;
        }

        DelDataRequest request = new DelDataRequest(dataSet,
            ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken(),
            keys);

        Request requestApi = retrofit.create(Request.class);
        Call<Response<Object>> deletePOIData = requestApi.deletePOIData(request);

        deletePOIData.enqueue(new Callback<Response<Object>>() {
            @Override
            public void onResponse(Call<Response<Object>> call, SsResponse<Response<Object>> response) {
                if (null != response) {
                    logUtil.d("deletePoiPoint", String.valueOf(response.body()));
                }
                if (response != null && response.isSuccessful()) {
                    if (response.body().code == 0) {
                        callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                    } else {
                        // A server code other than 0 fails with -211009, with the code and message
                        // concatenated.
                        callback.onFailed(new ErrorRep(-211009, response.body().code + response.body().message));
                    }
                } else {
                    callback.onFailed(new ErrorRep(-211009, "delete poi data failed,http status:" + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Response<Object>> call, Throwable t) {
                logUtil.d("deletePoiPoint", String.valueOf(t));
                callback.onFailed(new ErrorRep(-211003, "network abnormal,request failed"));
            }
        });
    }

    // GPS未开启时返回true
    private boolean isGPSDisabled(Activity lbsUiContext) {
        // Only the GPS provider is checked, so network-based location does not count.
        LocationManager locationManager = (LocationManager) lbsUiContext.getSystemService(Context.LOCATION_SERVICE);
        boolean open = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // reportPoiData and getNearPoiData stop with -211002 on a true result, before any location
        // fetch starts.
        if (!open) {
            logUtil.i("checkGPSOpen", "open: true");
            return true;
        }
        logUtil.i("checkGPSOpen", "open: false");
        return false;
    }

    /**
     * Requests the same permission set as requestAndUpdateCurrentLocation and turns the granted
     * flag into a call to locPermGranted or locPermNotGranted. The second lambda argument is
     * ignored.
     */
    private void checkGPSPermission(Activity lbsUiContext, LocPermCallback callback) {
        String[] permissions = getLocationPermissions();

        LocationPermissionUtil.INSTANCE.checkAndRequest(lbsUiContext, permissions, (isGranted, code) -> {
            if (isGranted) {
                callback.locPermGranted();
            } else {
                callback.locPermNotGranted();
            }
            return null;
        });
    }

    /**
     * 拉取locationsdk配置并应用到BDLocationConfig
     */
    protected void requestLocationSetting() {


        // The settings arrive in a callback. A null settings object is ignored, leaving
        // BDLocationConfig unchanged.
        IGsdkSettingsService iGsdkSettingsService = ModuleManager.INSTANCE.getService(IGsdkSettingsService.class);

        iGsdkSettingsService.initAPPSettings(null).requestAPPSettings(appSettings -> {
                if( appSettings == null){
                    return;
                }
                logUtil.d("requestLocationSetting", String.valueOf(appSettings));

                try {
                    // org.json's getJSONObject throws rather than returning null when the key is
                    // missing or not an object, so that case ends in the catch below.
                    JSONObject liveSetting = appSettings.getJSONObject(KEY);
                    if(liveSetting == null){
                        return;
                    }

                    Timber.tag(TAG).i(liveSetting.toString());
                    // Each value is applied only when its key is present. For flags, exactly 1
                    // means true, and any other number, or a non-numeric value (read by optInt as
                    // 0), means false.
                    if (liveSetting.has(REPORT_AT_START)) {
                        BDLocationConfig.setUpload(liveSetting.optInt(REPORT_AT_START) == 1);
                    }
                    if (liveSetting.has(REPORT_POI_MAX)) {
                        BDLocationConfig.setUploadPoi(liveSetting.optInt(REPORT_POI_MAX) == 1);
                    }
                    if (liveSetting.has(REPORT_INTERVAL_SECONDS)) {
                        // The setting is given in seconds and scaled by 1000, so 60 becomes 60000.
                        BDLocationConfig.setUploadInterval(liveSetting.optLong(REPORT_INTERVAL_SECONDS)*1000);
                    }
                    if (liveSetting.has(REPORT_DEVICE_INFO)) {
                        BDLocationConfig.setUploadMccAndSystemRegionInfo(liveSetting.optInt(REPORT_DEVICE_INFO) == 1);
                    }
                    if (liveSetting.has(REPORT_BSS_MAX)) {
                        BDLocationConfig.setUploadBaseSite(liveSetting.optInt(REPORT_BSS_MAX) == 1);
                    }
                    if (liveSetting.has(REPORT_WIFI_MAX)) {
                        // The Wi-Fi count is passed as a raw integer, not turned into a flag like
                        // the other entries.
                        BDLocationConfig.setWifiNum(liveSetting.optInt(REPORT_WIFI_MAX));
                    }
                    if (liveSetting.has(REPORT_GPS)) {
                        BDLocationConfig.setIsUploadGPS(liveSetting.optInt(REPORT_GPS) == 1);
                    }
                    if (liveSetting.has(REPORT_DEVICE_INFO_AT_START)) {
                        BDLocationConfig.setReportAtStart(liveSetting.optInt(REPORT_DEVICE_INFO_AT_START) == 1);
                    }

                }catch (JSONException e){
                    // Only getJSONObject can throw in this block, so a failure happens before any
                    // setter runs and leaves BDLocationConfig untouched.
                    Timber.tag(TAG).d(e);
                    return;
                }
        });
    }


    /**
     * Same value as KEY, which is the name requestLocationSetting reads.
     */
    public static final String SETTINGS_ID = "locationsdk";

    /**
     * Each of these keys feeds one BDLocationConfig setter in requestLocationSetting.
     */
    public static final String REPORT_AT_START = "report_at_start";
    public static final String REPORT_POI_MAX = "report_poi_max";
    public static final String REPORT_INTERVAL_SECONDS = "report_interval_seconds";
    public static final String REPORT_DEVICE_INFO = "report_device_info";
    public static final String REPORT_BSS_MAX = "report_bss_max";
    public static final String REPORT_WIFI_MAX = "report_wifi_max";
    public static final String REPORT_GPS = "report_gps";
    public static final String REPORT_DEVICE_INFO_AT_START = "report_device_info_at_start";

    /**
     * Read on every conversion, so a change in IMainInternalService takes effect on the next
     * location.
     */
    private boolean gameWhiteList() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).geoNameIdWhiteList();
    }

    public static final String KEY = "locationsdk";
    /**
     * 30,000, used by both getLocationPoint overloads as the client timeout.
     */
    private static final int LOCATION_TIMEOUT = 30 * 1000;
    /**
     * Prepended to the location library's error code, so "3005" becomes the code -213005.
     */
    public static final String LOCATION_PREFIX = "-21";

}
