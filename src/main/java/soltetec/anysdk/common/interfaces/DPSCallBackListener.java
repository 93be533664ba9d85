/*
 * Channel callback: success carries a result map, failure a code and message.
 */
package soltetec.anysdk.common.interfaces;

import java.util.HashMap;

public interface DPSCallBackListener {

    void onSuccess(HashMap<String, Object> mapParams);

    void onFailure(int errorCode, String errorMessage);
}
