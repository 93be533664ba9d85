/*
 * A mutable bean for one order, filled by the game one setter at a time. No value is checked here,
 * and every field starts as null or 0. AllInSDKClient.pay hands it to the pay plug-in and may
 * write the assigned order id back into it when the pay finishes. serverInfo has a setter but no
 * getter, so within this class only toString reads it.
 */
package com.kwai.opensdk.allin.client.model;

/**
 * An order as the game gives it to the all-in pay; price is in fen.
 */
public class PayModel {
    /**
     * An int count of fen: 600 is 6.00 yuan, and the most it can hold is Integer.MAX_VALUE fen,
     * 21,474,836.47 yuan.
     */
    private int price;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String payNotifyUrl;
    private String appID;
    private String coinName;
    private String channel;
    private String userIp;
    /**
     * Null until the game sets it or a finished pay copies the result's id in; an id the game set
     * is kept.
     */
    private String orderId;
    private String sign;
    private String serverInfo;

    /**
     * Returns fen, not yuan; divide by 100 for display, so 600 shows as 6.00.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * AllInSDKClient.pay's listener also calls this, so after finish the game can read the
     * assigned id from its own model.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    @Override
    public String toString() {
        // Lists all eighteen fields in declaration order, with unset strings printed as null and
        // price as the raw fen count, for example price=600.
        return "PayModel{price=" + price
                + ", extension=" + extension
                + ", productId=" + productId
                + ", productName=" + productName
                + ", productDesc=" + productDesc
                + ", roleId=" + roleId
                + ", roleLevel=" + roleLevel
                + ", roleName=" + roleName
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", payNotifyUrl=" + payNotifyUrl
                + ", appID=" + appID
                + ", coinName=" + coinName
                + ", channel=" + channel
                + ", userIp=" + userIp
                + ", orderId=" + orderId
                + ", sign=" + sign
                + ", serverInfo=" + serverInfo
                + '}';
    }
}
