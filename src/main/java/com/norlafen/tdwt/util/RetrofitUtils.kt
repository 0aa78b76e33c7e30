package com.norlafen.tdwt.util

import android.util.Log
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtils {
    private var builder: OkHttpClient.Builder? = null

    /**
     * The platform server's base URL, read by every caller (accounts, live rooms, files, emergency
     * contacts, static map); tests and the start command point it at the loopback stand-in.
     */
    @JvmField
    var baseUrl = "https://api.example"

    /**
     * Must run before retrofit or getRetrofit, whose builder!! throws otherwise.
     */
    fun init() {
        builder = OkHttpClient.Builder()
        val loggingInterceptor =
            HttpLoggingInterceptor { message -> Log.e("返回数据", message) }
        // BODY logs full request and response bodies at error level; it is used only when the tag is enabled for debug logging.
        loggingInterceptor.level = if (Log.isLoggable("返回数据", Log.DEBUG)) HttpLoggingInterceptor.Level.BODY
        else HttpLoggingInterceptor.Level.NONE
        builder!!.addInterceptor(loggingInterceptor).connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
    }

    /**
     * Every access builds a new Retrofit and a new OkHttpClient.
     */
    val retrofit: Retrofit
        get() = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .baseUrl(baseUrl)
            .client(builder!!.build()).build()

    /**
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    fun getRetrofit(url: String): Retrofit {
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .baseUrl(url)
            .client(builder!!.build()).build()
    }

}
