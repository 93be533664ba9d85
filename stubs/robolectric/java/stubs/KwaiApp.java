/*
 * Stand-in for the Kwai app (package com.smile.gifmaker) on the device: installs the package
 * with the certificate and the API level that the SDK checks, and answers the SDK's requests
 * (login, bind, live, watch live) the way the app does, at the game's KwaiHandlerActivity, for
 * the user logged in to it. The sign-in codes come from PlatformServer.
 */
package stubs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.kwai.opensdk.common.BaseRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public final class KwaiApp {
    public static final String PACKAGE = BaseRequest.KWAI_PACKAGE;
    private static final String CERTIFICATE = "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163";
    private static final ComponentName REQUEST_ACTIVITY = new ComponentName(PACKAGE, PACKAGE + ".OpenSdkActivity");
    private static final ComponentName PAY_ACTIVITY = new ComponentName(PACKAGE, PACKAGE + ".KsCoinPayActivity");

    private final PlatformServer server;
    private final String user;

    private KwaiApp(PlatformServer server, String user) {
        this.server = server;
        this.user = user;
    }

    /** Installs the app, logged in as the user. */
    public static KwaiApp install(PlatformServer server, String user) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 1;
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("authorizationSdkVersionNumber", 2);
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        addActivity(packages, REQUEST_ACTIVITY, new IntentFilter(BaseRequest.KWAI_ACTION));
        IntentFilter pay = new IntentFilter(Intent.ACTION_VIEW);
        pay.addCategory(Intent.CATEGORY_DEFAULT);
        pay.addDataScheme("kwai");
        pay.addDataAuthority("kscoinpay", null);
        addActivity(packages, PAY_ACTIVITY, pay);
        return new KwaiApp(server, user);
    }

    private static void addActivity(ShadowPackageManager packages, ComponentName component, IntentFilter filter) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = component.getPackageName();
        activity.name = component.getClassName();
        activity.exported = true;
        packages.addOrUpdateActivity(activity);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** True for an intent that the app handles. */
    public static boolean handles(Intent intent) {
        return PACKAGE.equals(intent.getPackage())
                || (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName()));
    }

    /**
     * The app's answer to a request: the user agrees, and the app sends the game a one-time
     * code with the request's command and extra data.
     */
    public Intent answer(Intent request) {
        Intent answer = reply(request);
        answer.putExtra("kwai_response_error_code", 1);
        answer.putExtra("kwai_response_code", server.issueCode(user));
        answer.putExtra("kwai_response_open_id", "open-" + user);
        answer.putExtra("kwai_response_service_token", "service-" + user);
        answer.putExtra("kwai_response_extra_data", request.getStringExtra("kwai_request_extra_data"));
        return answer;
    }

    /** The app's answer when the user says no: error 1002. */
    public Intent refuse(Intent request) {
        Intent answer = reply(request);
        answer.putExtra("kwai_response_error_code", 1002);
        answer.putExtra("kwai_response_error_msg", "cancel by user");
        return answer;
    }

    private static Intent reply(Intent request) {
        String game = request.getStringExtra("kwai_request_calling_package");
        Intent answer = new Intent();
        answer.setClassName(game, game + ".kwai.KwaiHandlerActivity");
        answer.putExtra("kwai_command", request.getStringExtra("kwai_command"));
        return answer;
    }
}
