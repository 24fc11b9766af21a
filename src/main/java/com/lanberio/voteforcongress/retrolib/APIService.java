/*
 * Retrofit endpoint declarations for the app's settings, image, text, video, sticker and campaign
 * lists, plus a raw streaming file download. Each method returns an unexecuted Call that callers
 * run with execute or enqueue, and Gson converts JSON bodies into the model types.
 */
package com.lanberio.voteforcongress.retrolib;

import android.support.annotation.Keep;

import com.lanberio.voteforcongress.model.DownloadList;
import com.lanberio.voteforcongress.model.FrameListResponse;
import com.lanberio.voteforcongress.model.MessageList;
import com.lanberio.voteforcongress.model.StickerCollection;
import com.lanberio.voteforcongress.model.StickerList;
import com.lanberio.voteforcongress.model.StickerPackList;
import com.lanberio.voteforcongress.model.TutorialList;
import com.lanberio.voteforcongress.stickermodels.StickerPackResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@Keep
public interface APIService {
    /**
     * Paths that begin with a slash resolve against the host root of the base URL, while paths
     * without one resolve under the base URL's own path.
     */
    @GET("/AppSetting/apis/app.php?action=getAppSetting")
    Call<ResponseBody> getAppSetting();

    @GET("/AppSetting/apis/app.php?action=getMoreApp")
    Call<ArrayList<StickerCollection>> getMoreApps();

    @GET("AppSetting/apis/imagesapp.php?action=getAllStatusCategoryList")
    Call<StickerList> getCategoryStatus(@Query("type")String type);

    /**
     * Uses the same getImagesList action as getFrameList and the sticker query. The type parameter
     * selects the list, and the return type picks the model that Gson fills.
     */
    @GET("AppSetting/apis/imagesapp.php?action=getImagesList")
    Call<DownloadList> getImagesDpList(@Query("type")String type, @Query("cat_id")String cat_id);

    @GET("AppSetting/apis/imagesapp.php?action=getTextStatusList")
    Call<MessageList> getTextStatusList(@Query("type")String type,@Query("cat_id") String cat_id);

    @GET("AppSetting/apis/imagesapp.php?action=getImagesList")
    Call<FrameListResponse> getFrameList(@Query("type")String type, @Query("cat_id")String cat_id);
    @GET("AppSetting/apis/imagesapp.php?type=videostatus&action=getVideoStatusList")
    Call<TutorialList> getVideoStatusList(@Query("cat_id") String cat_id);

    @GET("AppSetting/apis/imagesapp.php?type=stickers&action=getImagesList")
    Call<StickerPackResponse> getStickerJson();

    @GET("/AppSetting/apis/app.php?action=getCampaignList")
    Call<StickerPackList> getCampaignList();
    @GET
    @Streaming
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
}
