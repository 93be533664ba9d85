package org.pelnolin.anysdk.example;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.pelnolin.anysdk.DPSLuaHelper;
import org.robolectric.Shadows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game's Lua side: registers its callback, then sends each line "command {json}" through
 * DPSLuaHelper, and prints every JSON that reaches the callback.
 */
public class LuaGame {
    /** The Lua VM gives each function its own handle. */
    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);
    private static final long QUIET_MS = 300;
    private static final long MAX_WAIT_MS = 5000;

    private final int handle;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    public LuaGame() {
        handle = NEXT_HANDLE.getAndIncrement();
        Cocos2dxLuaJavaBridge.registerLuaFunction(handle, new Cocos2dxLuaJavaBridge.LuaFunction() {
            @Override
            public int call(String value) {
                System.out.println("lua <- " + value);
                received.add(value);
                return 0;
            }
        });
        DPSLuaHelper.setLuaCallBack(handle);
    }

    /** Sends one line; blank lines and lines that start with # are skipped. */
    public void command(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        int space = trimmed.indexOf(' ');
        String command = space < 0 ? trimmed : trimmed.substring(0, space);
        String json = space < 0 ? "" : trimmed.substring(space + 1).trim();
        System.out.println("lua -> " + command + " " + json);
        if (!query(command, json)) {
            DPSLuaHelper.commandFunction(command, json);
        }
        settle();
    }

    /** The static queries Lua calls directly; their answers are printed. */
    private boolean query(String name, String argument) {
        Object answer;
        if ("getChannelID".equals(name)) {
            answer = DPSLuaHelper.getChannelID();
        } else if ("getSdkSource".equals(name)) {
            answer = DPSLuaHelper.getSdkSource();
        } else if ("getGameId".equals(name)) {
            answer = DPSLuaHelper.getGameId();
        } else if ("getPlayerId".equals(name)) {
            answer = DPSLuaHelper.getPlayerId();
        } else if ("isInstallApp".equals(name)) {
            answer = DPSLuaHelper.isInstallApp(argument);
        } else {
            return false;
        }
        System.out.println("lua <- " + name + " = " + answer);
        return true;
    }

    public int handle() {
        return handle;
    }

    /** What has reached the callback so far, oldest first; empty after this call. */
    public BlockingQueue<String> received() {
        return received;
    }

    /**
     * Lets the main thread and the SDK's threads work until nothing has reached the callback for
     * a while.
     */
    public void settle() {
        long end = System.currentTimeMillis() + MAX_WAIT_MS;
        long quietSince = System.currentTimeMillis();
        int seen = received.size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                TimeUnit.MILLISECONDS.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (received.size() != seen) {
                seen = received.size();
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
