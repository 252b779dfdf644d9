package com.galtevel.player.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import j.FormBody;
import j.MediaType;
import j.MultipartBody;
import j.OkHttpClient;
import j.Request;
import j.RequestBody;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    static {
        MediaType.a("application/json; charset=utf-8");
    }

    /**
     * Returns null on any failure, including an undecodable image, since the exception is only
     * printed. The 6000 ms limit applies to connecting.
     */
    public static Bitmap downloadBitmap(String strUrl){
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        Bitmap map = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            inputStream = connection.getInputStream();
            map = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * On failure the result is the exception's text instead of a response body, so a caller gets
     * either one as a plain String. A new client is built for every call.
     */
    public static String postSellerAd(String url, String tvCode) {
        String result = "";
        try {
            OkHttpClient client = new OkHttpClient();

            // 构建后未被使用的 multipart 请求体
            MultipartBody.Builder multipartBuilder =new MultipartBody.Builder();
            multipartBuilder.a(MultipartBody.f);
            multipartBuilder.a("tvcode", "TVCODE_PLACEHOLDER");
            multipartBuilder.a("require", "seller_ad");
            multipartBuilder.a("access_token", "ACCESS_TOKEN_PLACEHOLDER");
            multipartBuilder.a();
            // The form carries tvcode from the argument plus fixed require and access_token
            // values.
            FormBody.Builder formBuilders = new FormBody.Builder();
            formBuilders.a("tvcode",tvCode);
            formBuilders.a("require","seller_ad");
            formBuilders.a("access_token","ACCESS_TOKEN_PLACEHOLDER");
            FormBody formBody = formBuilders.a();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.b(url);
            requestBuilder.a("POST", RequestBody.a(null, new byte[0]));
            requestBuilder.b(formBody);

            Request request = requestBuilder.a();

            result  = client.a(request).c().a().f();
        }catch (Exception e){
            result = e.toString();
        }
        return result;
    }
}
