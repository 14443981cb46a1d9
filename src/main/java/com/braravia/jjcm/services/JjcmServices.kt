/*
 * Declares a Retrofit API whose calls return RxJava Singles; create() combines an OkHttp client, a
 * Gson converter and the RxJava2 call adapter into one Retrofit instance, which builds the
 * implementation of this interface.
 */
package com.braravia.jjcm.services

import com.braravia.jjcm.model.AdvancedSearchChoices

import io.reactivex.Single

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface JjcmServices {
    @GET("cuisine-list")
    fun getCuisineList(): Single<List<AdvancedSearchChoices>>

    /**
     * The token travels as a URL query parameter, so the POST carries no body, and the raw
     * ResponseBody comes back unparsed.
     */
    @POST("check-token")
    fun checkAccessToken(@Query("token") token: String):
            Single<ResponseBody>

    companion object {
        // Retrofit resolves relative paths such as "cuisine-list" against this base, giving
        // .../api/2.0/cuisine-list, which is why it ends with a slash.
        private val BASE_URL = "https://api.example/api/2.0/"

        fun create(): JjcmServices {
            val logging = HttpLoggingInterceptor()
            // set your desired log level
            logging.level = HttpLoggingInterceptor.Level.NONE

            // add logging as last interceptor
            val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)

            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .baseUrl(BASE_URL)
                .build()

            return retrofit.create(JjcmServices::class.java)

        }
    }
}
