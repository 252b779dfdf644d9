/*
 * Declares the Retrofit endpoints for code renewal: looking up a sync code, fetching renewal info
 * and product lists, and placing orders through several payment routes. Each method returns an
 * RxJava Observable that makes its HTTP call when subscribed and emits the parsed response type.
 * Paths are relative to the base URL of the Retrofit instance that creates this service. The order
 * methods send form-encoded POST fields named exactly as the server reads them, so renaming an
 * @Field or @Query string changes the wire format, not just the Java API.
 */
package com.galtevel.player.network;

import com.galtevel.player.DB.OnLinePaypalResult;
import com.galtevel.player.DB.RenewInfoQHD;
import com.galtevel.player.DB.RenewProductsNew;
import com.galtevel.player.DB.RenewResult;
import com.galtevel.player.model.NewCodeEntry;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RenewService {

    /**
     * The argument is sent under the query name code; the Java parameter name does not appear on
     * the wire.
     */
    @GET("sync_code/get")
    Observable<NewCodeEntry> fetchSyncCode(@Query("code") String paymentSecret);

    /**
     * The trailing slash is part of the relative path, so the request goes to getrew.php/ with
     * code, lan and token appended as query parameters.
     */
    @GET("getrew.php/")
    Observable<RenewInfoQHD> fetchRenewInfo(
            @Query("code") String code,
            @Query("lan") String lan,
            @Query("token") String token
    );

    /**
     * Paypal 支付下单
     */
    @FormUrlEncoded
    @POST("order/paypal_api")
    Observable<RenewResult> createPaypalOrder(
            @Field("userToken") String userToken,
            @Field("product_price") String productPrice,
            @Field("order_quantity") String orderQuantity,
            @Field("currency") String currency,
            @Field("old_code") String oldCode,
            @Field("order_no") String orderNo,
            @Field("product_model") String productModel,
            @Field("product_name") String productName,
            @Field("ip_address") String ipAddress,
            @Field("pay_id") String payId
    );

    /**
     * 在线支付 Stripe
     */
    @FormUrlEncoded
    @POST("order/online_stripe_api")
    Observable<OnLinePaypalResult> createStripeOrder(
            @Field("userToken") String userToken,
            @Field("holder_name") String holderName,
            @Field("product_price") String productPrice,
            @Field("order_quantity") String orderQuantity,
            @Field("currency") String currency,
            @Field("old_code") String oldCode,
            @Field("orders_id") String ordersId,
            @Field("product_model") String productModel,
            @Field("product_name") String productName,
            @Field("ip_address") String ipAddress,
            @Field("customer_firstname") String customerFirstname,
            @Field("customer_lastname") String customerLastname,
            @Field("customer_email_address") String customerEmailAddress,
            @Field("products") String products
    );
    /**
     * 在线支付 Paypal
     */
    @FormUrlEncoded
    @POST("order/onlinepaypal_api")
    Observable<OnLinePaypalResult> createOnlinePaypalOrder(
            @Field("userToken") String userToken,
            @Field("holder_name") String holderName,
            @Field("product_price") String productPrice,
            @Field("order_quantity") String orderQuantity,
            @Field("currency") String currency,
            @Field("old_code") String oldCode,
            @Field("orders_id") String ordersId,
            @Field("product_model") String productModel,
            @Field("product_name") String productName,
            @Field("ip_address") String ipAddress,
            @Field("customer_firstname") String customerFirstname,
            @Field("customer_lastname") String customerLastname,
            @Field("customer_email_address") String customerEmailAddress,
            @Field("products") String products
    );
    /**
     * 按支付网关下单
     */
    @FormUrlEncoded
    @POST("order/post")
    Observable<RenewResult> createOrder(
            @Field("userToken") String userToken,
            @Field("product_price") String productPrice,
            @Field("order_quantity") String orderQuantity,
            @Field("currency") String currency,
            @Field("old_code") String oldCode,
            @Field("order_no") String orderNo,
            @Field("product_model") String productModel,
            @Field("product_name") String productName,
            @Field("ip_address") String ipAddress,
            @Field("email") String email,
            @Field("stripeToken") String stripeToken,
            @Field("GatewayType") String gatewayType,
            @Field("GatewayMethod") String gatewayMethod,
            @Field("holder_name") String holderName,
            @Field("customers_city") String customersCity,
            @Field("customers_postcode") String customersPostcode,
            @Field("customers_state") String customersState,
            @Field("customers_country") String customersCountry
    );

    /**
     * Sends the buyer's names, telephone, street address, city, postcode, state, country and email
     * alongside the order data. It also sends card number, CVV, and expiry month and year as
     * separate form fields. Every value is a String and is sent as given, so any formatting, such
     * as a two-digit month, has to happen before the call. The response parses into the same
     * RenewResult type as createOrder.
     */
    @FormUrlEncoded
    @POST("order/eccpay_api")
    Observable<RenewResult> createEccPayOrder(
            @Field("userToken") String userToken,
            @Field("holder_name") String holderName,
            @Field("product_price") String productPrice,
            @Field("order_quantity") String orderQuantity,
            @Field("currency") String currency,
            @Field("old_code") String oldCode,
            @Field("order_no") String orderNo,
            @Field("product_model") String productModel,
            @Field("product_name") String productName,
            @Field("ip_address") String ipAddress,
            @Field("customers_f_name") String customersFName,
            @Field("customers_l_name") String customersLName,
            @Field("telephone") String telephone,
            @Field("customers_street_address") String customersStreetAddress,
            @Field("customers_city") String customersCity,
            @Field("customers_postcode") String customersPostcode,
            @Field("customers_state") String customersState,
            @Field("customers_country") String customersCountry,
            @Field("customers_email_address") String customersEmailAddress,
            @Field("c_number") String cNumber,
            @Field("cvv_number") String cvvNumber,
            @Field("c_expiry_month") String cExpiryMonth,
            @Field("c_expiry_year") String cExpiryYear
    );

    /**
     * Unlike the order endpoints, which name the token field userToken, this one posts it under
     * the name token. The reply is parsed into RenewProductsNew.
     */
    @FormUrlEncoded
    @POST("product/post")
    Observable<RenewProductsNew> fetchProducts(@Field("token") String userToken);
}
