/*
 * Each call POSTs one request object as its body and gets back the server's Response envelope.
 */
package com.bytedance.ttgame.module.location.impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;

/**
 * POI calls to the SDK server, relative to ChannelConstants.GSDK_SERVER_URL.
 */
public interface Request {
    @POST("gsdk/lbs/poi/report")
    Call<Response<Object>> reportPOIData(@Body ReportDataRequest request);

    /**
     * Only this call gives the envelope's data a type; report and delete take it as plain Object.
     */
    @POST("gsdk/lbs/poi/near")
    Call<Response<NearPoiDataResult>> getPOIDataList(@Body GetNearRequest request);

    @POST("gsdk/lbs/poi/delete")
    Call<Response<Object>> deletePOIData(@Body DelDataRequest request);
}
