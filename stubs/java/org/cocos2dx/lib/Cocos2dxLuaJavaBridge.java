/*
 * Stand-in for the cocos2d-x Lua bridge (in the engine it is native code over the Lua VM, which
 * is the host): the Lua side registers a function under a handle, Java retains and releases the
 * handle, and a call for a retained handle reaches the registered function.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

    /** A Lua function as the Lua side registers it. */
    public interface LuaFunction {
        int call(String value);
    }

    private static final Map<Integer, LuaFunction> FUNCTIONS = new HashMap<Integer, LuaFunction>();
    private static final Map<Integer, Integer> RETAINS = new HashMap<Integer, Integer>();

    /** The Lua side's part: makes a function callable under the handle. */
    public static synchronized void registerLuaFunction(int handle, LuaFunction function) {
        FUNCTIONS.put(handle, function);
    }

    public static synchronized int retainLuaFunction(int handle) {
        Integer count = RETAINS.get(handle);
        int retains = count == null ? 1 : count + 1;
        RETAINS.put(handle, retains);
        return retains;
    }

    /** The last release of a handle frees its function. */
    public static synchronized int releaseLuaFunction(int handle) {
        Integer count = RETAINS.get(handle);
        if (count == null) {
            return 0;
        }
        if (count <= 1) {
            RETAINS.remove(handle);
            FUNCTIONS.remove(handle);
            return 0;
        }
        RETAINS.put(handle, count - 1);
        return count - 1;
    }

    /** Calls the function under a retained handle; -1 when there is none. */
    public static int callLuaFunctionWithString(int handle, String value) {
        LuaFunction function;
        synchronized (Cocos2dxLuaJavaBridge.class) {
            function = RETAINS.containsKey(handle) ? FUNCTIONS.get(handle) : null;
        }
        return function == null ? -1 : function.call(value);
    }
}
