/*
 * Receives init's outcome; failure carries the channel's code and message.
 */
package soltetec.anysdk.api.listener;

public interface InitCallBackLister {

    void onSuccess();

    void onFailure(int errorCode, String errorMSG);
}
