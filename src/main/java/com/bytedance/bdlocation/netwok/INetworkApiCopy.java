/*
 * Declares a single form-encoded POST call whose target URL, query map, form fields, headers,
 * extra info and maximum length are all given per call, and whose body comes back as a String.
 */
package com.bytedance.bdlocation.netwok;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

public interface INetworkApiCopy {
    @POST
    @FormUrlEncoded
    Call<String> doPost(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap, @FieldMap(encode = true) Map<String, String> fieldMap, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo,@AddCommonParam boolean isSyncRequest);
}
