/*
 * Holds two blocking HTTP helpers. One fetches an image over HttpURLConnection and decodes it to a
 * Bitmap. The other posts a form carrying a device code through OkHttp and returns the response
 * text. Both catch every exception, so callers learn of failure only through the return value: a
 * null bitmap, or the exception text in place of the reply.
 */
package com.galtevel.player.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Returns null when the URL is malformed, the connection fails, or the stream is not a
     * decodable image, because decodeStream yields null for data it cannot decode.
     */
    public static Bitmap downloadBitmap(String strUrl){
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        Bitmap map = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect phase is capped, at 6000 ms; no read timeout is set here.
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            inputStream = connection.getInputStream();
            map = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure; the connection is null only if the URL constructor
            // or openConnection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return map;
    }

    /**
     * Sends tvcode, require=seller_ad and a fixed access_token as a URL-encoded form, and returns
     * the body as text. Any failure, including a null body, returns e.toString() instead, so an
     * error and a server reply are both plain strings.
     */
    public static String postSellerAd(String url, String tvCode) {
        String result = "";
        try {
            // A fresh client is built on every call, so nothing is shared between calls.
            OkHttpClient client = new OkHttpClient();

            // 构建后未被使用的 multipart 请求体
            MultipartBody.Builder multipartBuilder =new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            multipartBuilder.addFormDataPart("tvcode", "TVCODE_PLACEHOLDER");
            multipartBuilder.addFormDataPart("require", "seller_ad");
            multipartBuilder.addFormDataPart("access_token", "ACCESS_TOKEN_PLACEHOLDER");
            multipartBuilder.build();
            FormBody.Builder formBuilders = new FormBody.Builder();
            formBuilders.add("tvcode",tvCode);
            formBuilders.add("require","seller_ad");
            formBuilders.add("access_token","ACCESS_TOKEN_PLACEHOLDER");
            FormBody formBody = formBuilders.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("POST", RequestBody.create((MediaType) null, new byte[0]));
            // The three form fields become the POST body of the request that is sent.
            requestBuilder.post(formBody);

            Request request = requestBuilder.build();

            // execute() blocks until the response arrives, and string() reads the whole body into
            // memory.
            result  = client.newCall(request).execute().body().string();
        }catch (Exception e){
            result = e.toString();
        }
        return result;
    }
}
