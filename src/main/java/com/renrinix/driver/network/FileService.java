package com.renrinix.driver.network;

import com.dralalia.xldutils.bean.ResultData;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * File uploads to the app's server; the answer's {@code data.str} is the stored file's URL.
 */
public interface FileService {

    @Multipart
    @POST("app.upload")
    Observable<ResultData<JsonObject>> uploadFilesWithPart(@Part MultipartBody.Part file);

    @Multipart
    @POST("app.upload")
    Observable<ResultData<JsonObject>> uploadFilesWithParts(@Part List<MultipartBody.Part> files);
}
