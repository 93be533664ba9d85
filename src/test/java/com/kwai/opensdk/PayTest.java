/*
 * Robolectric tests of the SDK's payment flow: game order parameters go to a provider screen, then
 * to a provider page, and back with a result. The device has the Kwai app installed and signed in
 * as "erin", and the stub server records orders, can mark them paid and can refuse the next
 * prepay. Tests log in stand-alone, call pay, pick a provider with take and finish with leavePage,
 * then compare IPayListener events in heard. Also covered: refusal of pay without login, gateway
 * error codes, the WeChat page's certificate and wallet-scheme handling, the Lua pay path and
 * StandalonePayManager's key and payment checks.
 */
package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;
import com.kwai.opensdk.pay.activity.GatewayH5PayActivity;
import com.kwai.opensdk.pay.activity.GatewayPayActivity;
import com.kwai.opensdk.standalone.PayInfo;
import com.kwai.opensdk.standalone.PayListener;
import com.kwai.opensdk.standalone.StandalonePayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnolin.anysdk.example.GameActivity;
import org.pelnolin.anysdk.example.GameApplication;
import org.pelnolin.anysdk.example.LuaGame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.Device;
import stubs.KwaiApp;
import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PayTest {
    private final List<String> heard = new ArrayList<>();
    private final IPayListener listener = new IPayListener() {
        @Override
        public void onSuccess(String outTradeNo) {
            heard.add("success " + outTradeNo);
        }

        @Override
        public void onFail(String errorCode, String errorMsg) {
            heard.add("fail " + errorCode);
        }
    };
    private PlatformServer server;
    private ActivityController<GameActivity> gameController;
    private Activity game;
    private Device device;
    private IKwaiAPI api;

    @Before
    public void start() {
        server = PlatformServer.start();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        device = new Device(game, KwaiApp.install(server, "erin"));
        api = KwaiAPIFactory.createKwaiAPI();
        api.registerPayListener(listener);
    }

    @After
    public void stop() {
        api.unRegisterPayListener(listener);
        gameController.pause().stop().destroy();
    }

    /**
     * Builds an order with a fixed merchant id, the current timestamp and a bizContent JSON
     * holding the trade number and a total_amount of 600; the sign is a literal placeholder.
     */
    private static PayParams order(String outTradeNo) {
        PayParams params = new PayParams();
        params.setMerchantId("1000001");
        params.setTimestamp(System.currentTimeMillis());
        params.setVersion("1.0");
        params.setFormat("json");
        params.setSign("sign");
        params.setBizContent("{\"out_trade_no\":\"" + outTradeNo + "\",\"total_amount\":600}");
        return params;
    }

    /** The user takes a provider on the pay screen. */
    private void take(String provider) {
        // Finds the running provider screen, fails if it did not open, then clicks the button
        // whose tag equals the provider name.
        GatewayPayActivity screen = device.find(GatewayPayActivity.class);
        assertNotNull(screen);
        ViewGroup providers = (ViewGroup) ResourceUtil.findViewByResName(screen, "provider_list");
        View button = providers.findViewWithTag(provider);
        assertNotNull(provider, button);
        button.performClick();
        device.run();
    }

    /** The user leaves the provider's page, having paid or not. */
    private String leavePage(boolean pay) {
        GatewayH5PayActivity page = device.find(GatewayH5PayActivity.class);
        assertNotNull(page);
        // Strips everything up to "gateway_trade_no=G" from the loaded URL; for a URL ending
        // "gateway_trade_no=GP1" this gives "P1", so the parameter has to end the URL.
        String outTradeNo = Device.loadedUrl(page).replaceAll(".*gateway_trade_no=G", "");
        if (pay) {
            // The server must see the order paid before the back click, because leaving the page
            // reports the result.
            server.markPaid(outTradeNo);
        }
        ResourceUtil.findViewByResName(page, "back_iv").performClick();
        device.run();
        return outTradeNo;
    }

    private void login() {
        api.login(game, KwaiLoginType.STAND_ALONE);
        device.run();
    }

    @Test
    public void unpaidOrderFails() {
        login();
        api.pay(game, order("U1"));
        device.run();
        // Choosing KSCOIN for an unpaid order fails at once with FAILURE, but the server still
        // keeps the order.
        take("KSCOIN");
        assertEquals(Arrays.asList("fail FAILURE"), heard);
        assertTrue(server.hasOrder("U1"));
    }

    @Test
    public void orderPaidOnThePageSucceeds() {
        login();
        api.pay(game, order("P1"));
        device.run();
        take("ALIPAY");
        leavePage(true);
        assertEquals(Arrays.asList("success P1"), heard);
    }

    @Test
    public void wechatPageWithABadCertificateOrNoWechat() {
        login();
        api.pay(game, order("W1"));
        device.run();
        take("WECHAT");
        GatewayH5PayActivity page = device.find(GatewayH5PayActivity.class);
        WebView webView = (WebView) ResourceUtil.findViewByResName(page, "webview");
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Calls the page's WebViewClient SSL callback directly with an untrusted certificate; the
        // page must answer cancel, never proceed.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("pay", "unknown CA", new Date(), new Date()),
                        Device.loadedUrl(page)));
        assertEquals(Arrays.asList("cancel"), answers);
        // no app on the device opens the wallet's scheme
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(Device.navigate(page, "weixin://wap/pay?prepayid=W1"));
        // The scheme is still handled (true) and the page stays open instead of finishing.
        assertFalse(page.isFinishing());
    }

    @Test
    public void payWithoutLoginIsRefused() {
        api.pay(game, order("N1"));
        device.run();
        assertEquals(Arrays.asList("fail NOT LOGIN"), heard);
    }

    @Test
    public void refusedPrepayGivesTheGatewayCode() {
        login();
        api.pay(game, order("R1"));
        device.run();
        // Set after the provider screen opens, so the prepay triggered by the next tap is the
        // refused one and its code reaches the listener.
        server.refuseNextPay("SIGN_INVALID_SIGN");
        take("ALIPAY");
        assertEquals(Arrays.asList("fail SIGN_INVALID_SIGN"), heard);
    }

    @Test
    public void payFromLuaReachesTheLuaHandle() throws Exception {
        login();
        LuaGame lua = new LuaGame();
        lua.command("pay {\"appId\":\"1000001\",\"productId\":\"p1\",\"productName\":\"Gems\",\"payMoney\":\"600\","
                + "\"payTime\":\"1\",\"gameMoney\":\"60\",\"tradeNo\":\"L1\",\"sign\":\"s\"}");
        device.run();
        take("ALIPAY");
        leavePage(true);
        lua.settle();
        // The Lua side receives event 1009 and then 1012 for this order, in that order.
        assertEquals(Arrays.asList("{\"eventType\":1009}", "{\"eventType\":1012}"), new ArrayList<>(lua.received()));
    }

    @Test
    public void standAlonePayNeedsAKeyAndAPaidOrder() throws Exception {
        final List<String> standAlone = new ArrayList<>();
        PayListener payListener = new PayListener() {
            @Override
            public void finish(PayResultModel resultModel) {
                standAlone.add("finish " + resultModel.getOrderId());
            }

            @Override
            public void onError(int code, String message) {
                standAlone.add("error " + code);
            }
        };
        User.visitorLoginFromLua(device);
        PayInfo info = new PayInfo();
        info.setProductName("Gems");
        info.setPrice(600);
        info.setUserId("u1");

        // Without a key the stand-alone pay fails with 3021 before any screen opens.
        StandalonePayManager.pay(null, info, payListener);
        device.run();
        assertEquals(Arrays.asList("error 3021"), standAlone);

        // A freshly generated 1024-bit RSA private key, Base64 encoded, is what the later calls
        // use as the key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String key = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.DEFAULT);
        StandalonePayManager.pay(key, info, payListener);
        device.run();
        take("ALIPAY");
        leavePage(false);
        // Leaving without paying gives error 3002 as the second entry.
        assertEquals("error 3002", standAlone.get(1));

        StandalonePayManager.pay(key, info, payListener);
        device.run();
        take("ALIPAY");
        String paid = leavePage(true);
        // A paid order finishes with the trade number taken from the page URL as its order id.
        assertEquals("finish " + paid, standAlone.get(2));
    }
}
