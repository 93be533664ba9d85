/*
 * Receives a pay's outcome; DPSAPI.pay maps the channel's results onto these methods.
 */
package soltetec.anysdk.api.listener;

public interface PurchaseCallBackListener {

    void onFailure(int errorCode, String errorMSG);

    void onSuccess();

    void onCancel();

    void onComplete();

    void onOrderId(String orderId);
}
