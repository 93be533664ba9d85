package soltetec.anysdk.api.listener;

public interface AccountCallBackLister {

    /**
     * @param accounts the account event as JSON object text
     */
    void onAccountEventCallBack(String accounts);
}
