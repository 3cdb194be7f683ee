// Stand-in for the location SDK's global config: it keeps each value where the host can read it.
package com.bytedance.bdlocation.client;

public final class BDLocationConfig {
    public static boolean upload;
    public static boolean uploadPoi;
    public static long uploadInterval;
    public static boolean uploadMccAndSystemRegionInfo;
    public static boolean uploadBaseSite;
    public static int wifiNum;
    public static boolean uploadGPS;
    public static boolean reportAtStart;

    private BDLocationConfig() {
    }

    public static void setUpload(boolean value) {
        upload = value;
    }

    public static void setUploadPoi(boolean value) {
        uploadPoi = value;
    }

    public static void setUploadInterval(long millis) {
        uploadInterval = millis;
    }

    public static void setUploadMccAndSystemRegionInfo(boolean value) {
        uploadMccAndSystemRegionInfo = value;
    }

    public static void setUploadBaseSite(boolean value) {
        uploadBaseSite = value;
    }

    public static void setWifiNum(int value) {
        wifiNum = value;
    }

    public static void setIsUploadGPS(boolean value) {
        uploadGPS = value;
    }

    public static void setReportAtStart(boolean value) {
        reportAtStart = value;
    }
}
