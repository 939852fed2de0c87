package com.renvolia.entertainment.http.repository

import com.renvolia.entertainment.App
import com.renvolia.entertainment.R
import com.renvolia.entertainment.http.data.ApiResponse
import com.renvolia.entertainment.http.data.entity.AppProgramEntity
import com.renvolia.entertainment.http.data.entity.BingeWatchingEntity
import com.renvolia.entertainment.http.data.entity.DramaMemberEntity
import com.renvolia.entertainment.http.data.entity.MemberCoinInfo
import com.renvolia.entertainment.http.data.entity.PayRecommonEntity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app server's API, at the base URL that the api_base_url setting holds.
 */
val httpRequestManger: HttpRequestManger by lazy {
    Retrofit.Builder()
        .baseUrl(App.getInstance().getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(HttpRequestManger::class.java)
}

interface HttpRequestManger {
    @GET("app/program")
    suspend fun appProgram(): ApiResponse<AppProgramEntity>

    @GET("vip/packages")
    suspend fun vipPackageList(): ApiResponse<List<PayRecommonEntity>>

    /**
     * Answers the member id of [phone]; the server makes a new member for a phone it doesn't know.
     */
    @FormUrlEncoded
    @POST("member/login")
    suspend fun login(@Field("phone") phone: String): ApiResponse<String>

    @FormUrlEncoded
    @POST("member/delete")
    suspend fun deleteMember(@Field("memberId") memberId: String): ApiResponse<Boolean>

    /**
     * Records [fromId] as the inviter of [myId]; answers the server's message.
     */
    @FormUrlEncoded
    @POST("member/bind")
    suspend fun bindInviter(@Field("fromId") fromId: String, @Field("myId") myId: String): ApiResponse<String>

    @GET("member/info")
    suspend fun filmDramaMember(@Query("memberId") memberId: String): ApiResponse<DramaMemberEntity>

    /**
     * True while the member has no active VIP.
     */
    @GET("member/overdueState")
    suspend fun memberOverdueState(@Query("memberId") memberId: String): ApiResponse<Boolean>

    @GET("member/coinInfo")
    suspend fun memberCoinInfo(@Query("memberId") memberId: String): ApiResponse<MemberCoinInfo>

    @FormUrlEncoded
    @POST("member/coinToCash")
    suspend fun coinToCash(@Field("memberId") memberId: String, @Field("coin") coin: Int): ApiResponse<MemberCoinInfo>

    @GET("history/list")
    suspend fun filmViewHistoryList(@Query("memberId") memberId: String): ApiResponse<BingeWatchingEntity>

    /**
     * Answers the episode's video address; the server adds the episode to the member's history.
     */
    @GET("drama/episode")
    suspend fun dramaEpisode(
        @Query("memberId") memberId: String,
        @Query("dramaId") dramaId: String,
        @Query("series") series: Int
    ): ApiResponse<String>
}
