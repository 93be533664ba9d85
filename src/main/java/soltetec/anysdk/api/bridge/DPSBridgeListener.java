/*
 * Callback that receives a single result as a JSON object.
 */
package soltetec.anysdk.api.bridge;

import org.json.JSONObject;

public interface DPSBridgeListener {

    void onSuccess(JSONObject object);
}
