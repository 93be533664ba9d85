package soltetec.anysdk.api.bridge;

/**----------------------------
 * 桥接命令行
 *
 */
public class DPSBridgeConfig {

	/** 初始化 */
	public static final String INIT = "init";

	/** 登录 */
	public static final String LOGIN = "login";

	/** 切换账号 */
	public static final String SWITCH_ACCOUNT = "switchAccount";
	
	/** 登出 */
	public static final String LOGOUT = "logout";
	
	/** 退出 */
	public static final String EXIT = "exit";

	/** 实名认证 */
	public static final String CHECK_REALNAME_AUTH = "checkRealNameAuth";

	/** 支付 */
	public static final String PAY = "pay";

	/** 显示悬浮窗 */
	public static final String SHOW_FLOAT_VIEW = "showFloatView";

	/** 隐藏悬浮窗 */
	public static final String HIDE_FLOAT_VIEW = "hideFloatView";

	/** 上报 */
	public static final String REPORT_DATA = "reportData";

	/** 支付初始化 */
	public static final String PAY_INIT = "payInit";
	
	/** 未完成支付 */
	public static final String PAY_INCOMPLETE = "payIncomplete";
	
	/** 绑定手机 */
	public static final String SHOW_BIND_PHONE = "showBindPhone";

}
