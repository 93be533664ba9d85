/*
 * Wraps the Kanas analytics library. init builds a KanasConfig from an optional kanas.properties
 * asset, with built-in defaults, and starts Kanas. reportData routes each LogData by its type to a
 * page, task, element, launch or custom-event call. Crash details are flattened to one line before
 * being recorded. Every call goes through the Kanas.get() singleton, and isFirst is the only
 * mutable state here.
 */
package com.kwai.sdk.allin.log;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.interfaces.Task;
import com.kwai.opensdk.allin.client.enums.LogType;
import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class KanasHelper {

    /**
     * Cleared the first time reportData finds Kanas configured, so the ready message is logged
     * once.
     */
    private static boolean isFirst = true;

    public static void disableAutoPageView() {
        Kanas.get().disableAutoPageView();
    }

    public static void ApiTest() {
    }

    public static void reportData(LogData data) {
        if (isFirst && Kanas.get().getConfig() != null) {
            Flog.d("Kanas", "初始化完成：");
            isFirst = false;
        }
        // data must not be null. Types other than the five handled, and a null type, match no
        // branch, so nothing is sent.
        LogType kanasType = data.getKanasType();
        if (kanasType == LogType.Element) {
            sendElement(data);
        } else if (kanasType == LogType.TASK) {
            sendTask(data);
        } else if (kanasType == LogType.PAGE) {
            sendPage(data);
        } else if (kanasType == LogType.LAUNCH) {
            sendLaunch(data);
        } else if (kanasType == LogType.CUSTOM) {
            sendCustom(data);
        }
    }

    private static void sendCustom(LogData data) {
        Bundle bundle = data.getParams();
        // Each key becomes its own custom stat event, with the value turned into text by
        // String.valueOf. A bundle of a=1 and b=null sends a="1" and b="null"; an empty or missing
        // bundle sends nothing.
        if (bundle != null && bundle.size() > 0) {
            Set<String> strings = bundle.keySet();
            for (String key : strings) {
                Kanas.get().addCustomStatEvent(key, String.valueOf(bundle.get(key)));
            }
        }
    }

    private static void sendPage(LogData kanasData) {
        Page.Builder builder = Page.builder();
        builder.actionType(kanasData.getActionType())
                .name(kanasData.getName())
                .status(kanasData.getStatus())
                .createDuration(kanasData.getCreateTime())
                .params(kanasData.getParams())
                .details(kanasData.getDetails());

        // A page report replaces the current page rather than adding an event.
        Kanas.get().setCurrentPage(builder.build());
    }

    private static void sendTask(LogData kanasData) {
        Task.Builder builder = Task.builder();
        builder.action(kanasData.getAction())
                .details(kanasData.getDetails())
                .realtime(kanasData.isRealTime())
                .params(kanasData.getParams())
                .operationType(kanasData.getOperationType())
                .sessionId(kanasData.getSessionId())
                .status(kanasData.getStatus())
                .type(kanasData.getType());
        Kanas.get().addTaskEvent(builder.build());
    }

    private static void sendElement(LogData kanasData) {
        Element.Builder builder = Element.builder();
        builder.action(kanasData.getAction())
                .details(kanasData.getDetails())
                .realtime(kanasData.isRealTime())
                .params(kanasData.getParams());
        // Element reports are recorded as element show events.
        Kanas.get().addElementShowEvent(builder.build());
    }

    private static void sendLaunch(LogData kanasData) {
        // Only detail, mode and source are copied into the launch event.
        ClientStat.LaunchEvent event = new ClientStat.LaunchEvent();
        event.detail = kanasData.getDetails();
        event.mode = kanasData.getMode();
        event.source = kanasData.getSource();

        Kanas.get().addAppLaunchEvent(event);
    }

    /**
     * Asset read by init; if it is absent, every setting below takes its default.
     */
    private static final String PROPERTIES_FILENAME = "kanas.properties";

    private static final String KEY_PRODUCT_NAME = "key_product_name";
    private static final String KEY_HOSTS = "key_hosts";
    private static final String KEY_CLIENT_ID = "key_client_id";
    private static final String KEY_PLATFORM = "key_platform";
    private static final String KEY_PRODUCT = "key_product";
    private static final String KEY_AGENT = "key_agent";
    private static final String KEY_CHANNEL = "key_channel";
    private static final String KEY_APP_DISK_USAGE_ADDITIONAL_DIRS = "key_app_disk_usage_additional_dirs";
    private static final String KEY_API_SUCCESS_SAMPLE_RATIO = "key_api_success_sample_ratio";
    private static final String KEY_AUTO_LAUNCH_EVENT = "key_auto_launch_event"; // 默认true
    private static final String KEY_FAILED_LOG_RETENTION_TIME_MS = "key_failed_log_retention_time_ms";
    private static final String KEY_LOG_REPORT_INTERVAL_MS = "key_log_report_interval_ms"; // 默认2min
    private static final String KEY_MAX_RETRY_COUNT = "key_max_retry_count";
    private static final String KEY_MONITOR_JAVA_CRASH = "key_monitor_java_crash";
    private static final String KEY_MONITOR_NATIVE_CRASH = "key_monitor_native_crash";
    private static final String KEY_ENCRYPT_LOG = "key_encrypt_log"; // 默认true
    private static final String KEY_DEBUG_MODE = "key_debug_mode"; // 默认false

    public static void init(Application application, String channel) {
        // A missing file becomes an empty map, so the loop below copies nothing and each
        // getProperty returns its default.
        Map<String, String> config = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        if (config == null) {
            config = new HashMap<>();
            Flog.d("klog", "未发现配置文件：" + PROPERTIES_FILENAME);
        }

        // Copied into Properties so that getProperty can supply a default per key.
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            properties.setProperty(entry.getKey(), entry.getValue());
        }

        String productName = properties.getProperty(KEY_PRODUCT_NAME, "");
        String[] hosts = createHost(properties.getProperty(KEY_HOSTS));
        String clientId = properties.getProperty(KEY_CLIENT_ID, "");
        // A missing key gives -1, which becomes 2 on a pad and 1 otherwise. A non-numeric value
        // throws NumberFormatException.
        int platform = Integer.valueOf(properties.getProperty(KEY_PLATFORM, "-1"));
        if (platform == -1) {
            if (AllInSdkUtil.isPad(application)) {
                platform = 2;
            } else {
                platform = 1;
            }
        }
        // key_channel overrides the channel passed in. If both are missing or invalid, the name
        // falls back to "ks".
        String channelName = properties.getProperty(KEY_CHANNEL, channel);
        if(!NoneUtil.isValidString(channelName)){
            channelName = "ks";
        }

        // Float.parseFloat accepts the trailing F, so the default "0.01F" parses to 0.01. The
        // Boolean.valueOf calls below yield false for anything but "true" in any letter case, so a
        // misspelled value turns that option off.
        float apiSuccessSampleRatio = Float.parseFloat(properties.getProperty(KEY_API_SUCCESS_SAMPLE_RATIO, "0.01F"));
        boolean autoLaunchEvent = Boolean.valueOf(properties.getProperty(KEY_AUTO_LAUNCH_EVENT, "true"));
        long logReportIntervalMs = Long.parseLong(properties.getProperty(KEY_LOG_REPORT_INTERVAL_MS, "120000"));
        boolean encryptLog = Boolean.valueOf(properties.getProperty(KEY_ENCRYPT_LOG, "true"));
        boolean debugMode = Boolean.valueOf(properties.getProperty(KEY_DEBUG_MODE, "false"));
        KanasConfig.Builder kanasConfigBuilder = KanasConfig.builder(application);
        // Without a product name in the file, the kwai_app_id property from GlobalData is used,
        // with "" passed as its fallback.
        if (NoneUtil.isValidString(productName)) {
            kanasConfigBuilder.productName(productName);
        } else {
            kanasConfigBuilder.productName(GlobalData.getPropertieByKey("kwai_app_id", ""));
        }

        // hosts is never null here, because createHost supplies defaults when the key is missing.
        kanasConfigBuilder.hosts(Arrays.asList(hosts));

        // An empty or missing client id leaves the builder's own setting untouched.
        if (NoneUtil.isValidString(clientId)) {
            kanasConfigBuilder.clientId(clientId);
        }
        kanasConfigBuilder.platform(platform);

        if (NoneUtil.isValidString(channelName)) {
            kanasConfigBuilder.channel(channelName);
        }
        // debug mode is only enabled when the SDK itself runs in debug or the log tag allows it
        kanasConfigBuilder.debugMode(debugMode && (Constant.DEBUG || Log.isLoggable("All_", Log.DEBUG)))
                .logReportIntervalMs(logReportIntervalMs)
                .encryptLog(encryptLog)
                .apiSuccessSampleRatio(apiSuccessSampleRatio)
                .autoLaunchEvent(autoLaunchEvent)
                .showPageInfoView(false)
                .agent(ConfigKanas.getAgent());
        // The supplier reads DataUtil.getGlobalId each time Kanas calls get, so a global id stored
        // after init is still picked up.
        kanasConfigBuilder.globalId(new Supplier<String>() {
            @Override
            public String get() {
                return DataUtil.getGlobalId();
            }
        });

        KanasConfig kanasConfig = kanasConfigBuilder.build();
        Kanas.get().startWithConfig(application, kanasConfig);
    }

    /**
     * Splits on commas without trimming, so "a,b" gives two hosts but "a, b" keeps a leading space
     * on the second. A null value returns the two built-in hosts.
     */
    private static String[] createHost(String hosts) {
        if (hosts != null) {
            return hosts.split(",");
        }
        return new String[]{"ulog-sdk.gifshow.com", "ulog-sdk.ksapisrv.com"};
    }

    public static void unCaughtException(Thread t, Throwable throwable) {
        // Records the flattened stack trace as an exception event; a null throwable records an
        // empty string.
        Kanas.get().addExceptionEvent(getCrashDetails(throwable), 1);
    }

    private static String getCrashDetails(Throwable throwable) {
        String result = "";
        if (throwable == null) {
            return result;
        } else {
            StringWriter writer = null;
            try {
                writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                throwable.printStackTrace(printWriter);
                result = writer.toString();
                // Newlines and tabs become '#', so "E\n\tat f" turns into "E##at f" and the whole
                // trace fits on one line.
                result = result.replace('\n', '#');
                result = result.replace('\t', '#');
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }
}
