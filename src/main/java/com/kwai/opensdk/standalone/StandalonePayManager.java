/*
 * Runs a payment end to end. pay converts the caller's PayInfo to a PayModel and fills channel,
 * app id and user IP on a background thread. startPay then runs on the main thread, signs the
 * parameters with an RSA private key and hands the model to AllInSDKClient.pay. When that client
 * reports finish, the order is checked against the order query endpoint on a background thread,
 * with up to two checks a second apart. The caller receives finish only if the order counts as
 * paid, and an error otherwise. The private key lives in a static field, and all callbacks reach
 * the caller through one shared main-thread handler.
 */
package com.kwai.opensdk.standalone;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class StandalonePayManager {
    /**
     * Set by pay when a non-null key is passed and kept for later calls that pass null. startPay
     * refuses to continue while it is empty.
     */
    private static String privateKey;
    /**
     * Read once, when the class is loaded.
     */
    private static String orderQueryUrl= Constant.getOrderQueryUrl();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * listener is used directly when the model cannot be built, so it must not be null there,
     * whereas the later callbacks check it for null.
     */
    public static void pay(String key, PayInfo payInfo, final PayListener listener) {
        if (key != null) {
            privateKey=key;
        }
        final PayModel model = StandalonePayManager.toPayModel(payInfo);
        if (model==null) {
            listener.onError(3021,"pay fail ,please set payinfo");
            Flog.e("paymananger", " pay fail with not login");
            return;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(model.getPayNotifyUrl()) || !model.getPayNotifyUrl().startsWith("https")) {
                    model.setPayNotifyUrl("https://pay.example/rest/n/pay/notify/allin");
                }
                // These fields are set on the background thread before startPay is posted, so the
                // model is complete when it is signed.
                model.setChannel(AllInSDKClient.getChannel());
                model.setAppID(DataUtil.getAppId());
                model.setUserIp(getUserIp());
                model.setServerInfo(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startPay(model,listener);
                    }
                });
            }
        });
    }

    private static void startPay(final PayModel model, final PayListener listener) {
        // Checks run on the main thread just before paying. An empty game id ends with error 2004,
        // and an empty private key ends with 3021.
        if (TextUtils.isEmpty(AllInSDKClient.getGameId())) {
            listener.onError(2004,"pay fail with not login");
            Flog.e("paymananger", " pay fail with not login");
            return;
        }
        if (TextUtils.isEmpty(privateKey)) {
            listener.onError(3021," please set privatekey");
            Flog.e("paymananger", " pay fail  please set privatekey");
            return;
        }
        // A sign already on the model is kept. Otherwise the sign covers buildPayParams' output,
        // which includes the notify URL and user IP filled in by pay.
        if (TextUtils.isEmpty(model.getSign())) {
            Map<String, String> payMap = buildPayParams(model);
            model.setSign(signParams(privateKey,payMap));
        }

        AllInSDKClient.pay(model, new AllInPayListener() {
            @Override
            public void finish(final PayResultModel resultModel) {
                // This order id is what the query endpoint is asked about, and an empty one makes
                // the order count as unpaid.
                final String orderId = model.getOrderId();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A negative first check is retried once after a one-second pause. Two
                        // negatives give error 3002 even though the client reported finish.
                        boolean result = isOrderPaid(orderId);
                        if (!result) {
                            try {
                                Thread.currentThread().sleep(1000);
                                result = isOrderPaid(orderId);
                            } catch (Exception e) {
                                Flog.e("paymananger", e.getMessage());
                            }
                        }
                        if (null != listener) {
                            final boolean finalResult = result;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalResult) {
                                        Flog.v("testData", "支付完成,准备回调");
                                        listener.finish(resultModel);
                                    } else {
                                        listener.onError(3002, "支付失败");
                                    }
                                }
                            });
                        }
                    }
                });
            }
            // Client errors are forwarded unchanged on the main thread, with no order check.
            @Override
            public void onError(final int code, final String message) {
                if (null != listener) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(code, message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts allin_trade_no and app_id as a form to the query URL and resends the same request once
     * if the first call returns null or an unsuccessful status. The order counts as paid only when
     * the reply's code is "1" and its data's status is 2 or 3. Every other outcome, including an
     * exception, gives false.
     */
    private static boolean isOrderPaid(String userOrderId) {
        if (TextUtils.isEmpty(userOrderId)) {
            return false;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("allin_trade_no", userOrderId);
            params.put("app_id", DataUtil.getAppId());

            Response response;
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> stringObjectEntry : params.entrySet()) {
                fb.add(stringObjectEntry.getKey(), stringObjectEntry.getValue());
            }
            RequestBody requestBody=fb.build();
            Request request = OkHttpManager.getDefaultRequestBuild().post(requestBody).url(orderQueryUrl).build();
            try {
                response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
                if (null == response || !response.isSuccessful()) {
                    if (null != response) {
                        response.close();
                    }
                    response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
                }
                if (null == response || !response.isSuccessful()) {
                    if (null != response) {
                        response.close();
                    }
                    return false;
                } else {
                    // data arrives as a JSON string and is parsed a second time. A missing status
                    // makes getInt throw, and the catch below turns that into false.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (TextUtils.equals("1", jsonObject.optString("code"))) {
                        JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
                        if (dataObject.getInt("status") == 3 || dataObject.getInt("status") == 2) {
                            return true;
                        }
                    }
                    return false;
                }
            } catch (Exception e) {
                Flog.e("PayManager", e.getMessage());
            }
            return false;
        }
    }

    /**
     * Collects the fields that get signed. Null or empty values may be stored here, and signParams
     * drops them.
     */
    private static Map<String, String> buildPayParams(PayModel model) {
        Map<String, String> params = new HashMap();
        params.put("app_id", DataUtil.getAppId());
        params.put("channel_id", AllInSDKClient.getChannel());
        params.put("role_id", model.getRoleId());
        params.put("role_name", model.getRoleName());
        params.put("role_level", model.getRoleLevel());
        params.put("server_id", model.getServerId());
        params.put("server_name", model.getServerName());
        params.put("product_id", model.getProductId());
        params.put("product_name", model.getProductName());
        params.put("product_desc", model.getProductDesc());
        params.put("money", String.valueOf(model.getPrice()));
        params.put("currency_type", model.getCoinName());
        params.put("notify_url", model.getPayNotifyUrl());
        params.put("user_ip", model.getUserIp());
        params.put("extension", model.getExtension());
        params.put("game_id", AllInSDKClient.getGameId());
        return params;
    }
    private static String getUserIp() {
        return AllInSdkUtil.getIpFromNet();
    }
    /**
     * Keeps only non-empty values, sorts the whole "key=value" strings and joins them with "&", so
     * {b=2, a=1, c=""} gives "a=1&b=2". Because whole pairs are compared, "a=..." sorts before
     * "a_b=..." since '=' is lower than '_'.
     */
    private static String signParams(String privateKey ,Map<String, String> params) {
        List<String> paramsList = new ArrayList();
        Iterator iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                paramsList.add(key + "=" + value);
            }
        }

        Collections.sort(paramsList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return this.compareStrings(o1, o2);
            }
            public int compareStrings(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        String toBeSigned = TextUtils.join("&", paramsList);
        return StandalonePayManager.rsaSign(toBeSigned,  privateKey, "utf-8");
    }
    /**
     * Decodes the Base64 PKCS#8 key and signs the content's bytes in the given charset with
     * SHA512withRSA. Any failure, such as a bad key, is rethrown unchecked and propagates out of
     * startPay on the main thread.
     */
    public static String rsaSign(String content, String privateKeyBase64, String charset) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKeyBase64, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA512WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));
            byte[] signed = signature.sign();
            // Base64.DEFAULT inserts line breaks, so they are stripped to keep the signature on
            // one line.
            return Base64.encodeToString(signed, Base64.DEFAULT).replaceAll("(\r\n|\r|\n|\n\r)", "");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null for a null PayInfo or when any step throws, and pay reports that as error 3021.
     */
    private static PayModel toPayModel(PayInfo payInfo) {
        PayModel model = null;
        if (null!=payInfo) {
            try {
                model = new PayModel();
                model.setRoleId(payInfo.getRoleId());
                model.setRoleName(payInfo.getRoleName());
                model.setRoleLevel(payInfo.getRoleLevel());
                model.setServerId(payInfo.getServerId());
                model.setServerName(payInfo.getServerName());
                model.setProductId(payInfo.getProductId());
                model.setProductName(payInfo.getProductName());
                model.setProductDesc(payInfo.getProductDesc());
                model.setPrice(payInfo.getPrice());
                model.setCoinName(payInfo.getCoinName());

                // The user id is put into PayInfo's extensions before they are copied, so
                // game_user_id goes into the extension JSON along with the caller's own entries.
                payInfo.putExtensions("game_user_id",payInfo.getUserId());
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : payInfo.getExtensions().entrySet()) {
                    json.put(entry.getKey(),entry.getValue());
                }
                model.setExtension(json.toString());

            } catch (Exception e) {
                Flog.e("paymananger", e.getMessage());
                model = null;
            }
        }
        return model;
    }
}
