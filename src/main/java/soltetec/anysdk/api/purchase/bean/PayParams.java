/*
 * Holds one pay order as plain fields that the game sets; DPSAPI.pay reads the getters into the
 * map the channel takes. No setter checks its value, so null text, or a zero or negative payMoney,
 * passes through as given.
 */
package soltetec.anysdk.api.purchase.bean;

/**
 * The pay order as the game gives it; amounts are in the smallest unit (fen).
 */
public class PayParams {
    /**
     * DPSAPI.pay sends this under the key appID, with a capital D.
     */
    private String appId;
    private String merchantId;
    private String productName;
    private String productDesc;
    private String productId;
    /**
     * An int count of fen: 600 is six yuan and reaches the channel as "600".
     */
    private int payMoney;
    private int payTime;
    private int gameMoney;
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Sent under the key payNotifyUrl.
     */
    private String notifyUrl;
    /**
     * Sent under the key extension.
     */
    private String extensionInfo;
    /**
     * The game's own order number; it goes out as orderId and is separate from the order_id that
     * the channel returns.
     */
    private String tradeNo;
    /**
     * Passed to the channel as given; nothing here computes or checks it.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }

    public void setGameMoney(int gameMoney) {
        this.gameMoney = gameMoney;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtensionInfo() {
        return extensionInfo;
    }

    public void setExtensionInfo(String extensionInfo) {
        this.extensionInfo = extensionInfo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
