/*
 * Turns string commands with JSON-text parameters into calls on DPSAPI and returns results to one
 * DPSBridgeListener as JSONObjects. commandAPI parses the params into a map, remembers the command
 * name, then dispatches on the names in DPSBridgeConfig and sends any other name to
 * externFunction. Results come back by three routes: mCommandCallBack for extern commands, the
 * purchase listener built in callPay, and mAccountCallBackLister for account events, which
 * init(Activity) registers with DPSAPI together with mInitCallBackLister. setBridgeListener should
 * be called before any result arrives, since all three routes forward to mBridgeListener.
 */
package soltetec.anysdk.api.bridge;

import android.app.Activity;

import soltetec.anysdk.api.DPSAPI;
import soltetec.anysdk.api.listener.AccountCallBackLister;
import soltetec.anysdk.api.listener.InitCallBackLister;
import soltetec.anysdk.api.listener.PurchaseCallBackListener;
import soltetec.anysdk.api.purchase.bean.PayParams;
import soltetec.anysdk.common.base.utils.JsonUtils;
import soltetec.anysdk.common.base.utils.LogUtils;
import soltetec.anysdk.common.interfaces.DPSCallBackListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DPSPlatformBridge {
	private final String	TAG							= this.getClass().getSimpleName();
	private Activity		mActivity;

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile DPSPlatformBridge INSTANCE;

	private DPSPlatformBridge() {
	}

	/**
	 * The unlocked check skips the lock once the instance exists. The second check inside the lock
	 * stops two threads that both saw null from each creating one.
	 */
	public static DPSPlatformBridge getInstance() {
		if (INSTANCE == null) {
			synchronized (DPSPlatformBridge.class) {
				if (INSTANCE == null) {
					INSTANCE = new DPSPlatformBridge();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Tags each extern-command success with mRunCommand, which holds the last command passed to
	 * commandAPI when the callback fires. A failure sends nothing to the bridge listener.
	 */
	private DPSCallBackListener mCommandCallBack = new DPSCallBackListener() {

		@Override
		public void onSuccess(HashMap<String, Object> mapParams) {
			// Writes into the result map before wrapping it, so a cmd key already in the result is
			// replaced.
			mapParams.put("cmd", mRunCommand);
			JSONObject mParams = new JSONObject(mapParams);
			if (null != mBridgeListener) {
				mBridgeListener.onSuccess(mParams);
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {

		}
	};
	private DPSBridgeListener mBridgeListener = null;
	private String mRunCommand = "";

	/**
	 * A null or empty params string gives an empty map, so every branch gets a non-null map.
	 * Non-empty text is parsed by JsonUtils.jsonStrToMap.
	 */
	public void commandAPI(String cmd, String params) {

		LogUtils.d(TAG, "!!!!!!====commandAPI===\n" + "cmd: " + cmd + "\n" + "params: " + params);
		mRunCommand = cmd;
		HashMap<String, Object> mapParams;
		if (params == null || "".equals(params)) {
			mapParams = new HashMap<String, Object>();
		} else {
			mapParams = JsonUtils.jsonStrToMap(params);
		}

		// cmd must not be null, because a switch on a null String throws NullPointerException.
		switch (cmd) {
		case DPSBridgeConfig.INIT:
			DPSAPI.getInstance().initEnter(mapParams);
			break;
		case DPSBridgeConfig.LOGIN:
			DPSAPI.getInstance().login(mapParams);
			break;
		case DPSBridgeConfig.PAY:
			getInstance().callPay(mapParams);
			break;
		case DPSBridgeConfig.LOGOUT:
			DPSAPI.getInstance().logout();
			break;
		case DPSBridgeConfig.SWITCH_ACCOUNT:
			DPSAPI.getInstance().switchAccount();
			break;
		case DPSBridgeConfig.EXIT:
			DPSAPI.getInstance().exit(null);
			break;
		case DPSBridgeConfig.CHECK_REALNAME_AUTH:
			DPSAPI.getInstance().checkRealNameAuth();
			break;
		case DPSBridgeConfig.SHOW_FLOAT_VIEW:
			DPSAPI.getInstance().showFloatView();
			break;
		case DPSBridgeConfig.HIDE_FLOAT_VIEW:
			DPSAPI.getInstance().hideFloatView();
			break;
		case DPSBridgeConfig.REPORT_DATA:
			DPSAPI.getInstance().reportData(mapParams);
			break;
		case DPSBridgeConfig.PAY_INIT:
			DPSAPI.getInstance().payInit(mapParams);
			break;
		case DPSBridgeConfig.PAY_INCOMPLETE:
			DPSAPI.getInstance().payIncomplete(mapParams);
			break;
		case DPSBridgeConfig.SHOW_BIND_PHONE:
			DPSAPI.getInstance().showBindPhone();
			break;
		// Any name not listed in DPSBridgeConfig goes to externFunction with its params, and its
		// success comes back through mCommandCallBack.
		default:
			DPSAPI.getInstance().externFunction(cmd, mapParams, mCommandCallBack);
			break;
		}

	}

	/**
	 * Copies fields from the parsed command map into PayParams and starts payment. Each present
	 * key must hold a String, since values are cast directly. payMoney, payTime and gameMoney are
	 * parsed as decimal text, so "600" becomes 600, while a missing or non-numeric value throws
	 * NumberFormatException before DPSAPI.pay is reached.
	 */
	public void callPay(HashMap<String, Object> mHashMap) {

		// All five purchase callbacks share this one object and each sets eventType on it: 1009
		// for an order id, 1010 for failure, 1011 for cancel, 1012 for success and 1013 for
		// complete. Each sends it through the listener's onSuccess, and the error code and order
		// id are only logged.
		final JSONObject jsonObject = new JSONObject();

		// 构建支付参数
		PayParams mPayParams = new PayParams();

		mPayParams.setAppId((String) mHashMap.get("appId"));// 应用ID
		mPayParams.setMerchantId((String) mHashMap.get("merchantId"));// 业务ID
		mPayParams.setProductName((String) mHashMap.get("productName"));// 商品名称
		mPayParams.setProductDesc((String) mHashMap.get("productDesc"));// 商品描述
		mPayParams.setProductId((String) mHashMap.get("productId"));// 商品ID

		int payMoney = Integer.valueOf((String)mHashMap.get("payMoney"));// 支付价格
		int payTime = Integer.valueOf((String)mHashMap.get("payTime"));// 支付时间
		int gameMoney = Integer.valueOf((String)mHashMap.get("gameMoney"));// 游戏货币

		mPayParams.setPayMoney(payMoney);
		mPayParams.setPayTime(payTime);
		mPayParams.setGameMoney(gameMoney);

		mPayParams.setUid((String) mHashMap.get("uid"));// 用户ID
		mPayParams.setRoleId((String) mHashMap.get("roleId"));// 角色ID
		mPayParams.setRoleName((String) mHashMap.get("roleName"));// 角色名称
		mPayParams.setRoleLevel((String) mHashMap.get("roleLevel"));// 角色等级

		mPayParams.setServerId((String) mHashMap.get("serverId"));// 角色游戏区服ID
		mPayParams.setServerName((String) mHashMap.get("serverName"));// 角色游戏区服名称

		mPayParams.setNotifyUrl((String) mHashMap.get("notifyUrl"));// 通知地址
		mPayParams.setExtensionInfo((String) mHashMap.get("extensionInfo"));// 扩展信息
		mPayParams.setTradeNo((String) mHashMap.get("tradeNo"));// 订单号
		
		mPayParams.setSign((String) mHashMap.get("sign"));// 签名
		
		
		// 开始支付
		DPSAPI.getInstance().pay(mPayParams, new PurchaseCallBackListener() {


			@Override
			public void onFailure(int errorCode, String errorMSG) {
				LogUtils.d(TAG, "支付失败\n:\n错误:\n" + errorCode);
				try {
					jsonObject.put("eventType", 1010);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				mBridgeListener.onSuccess(jsonObject);
			}

			@Override
			public void onSuccess() {
				LogUtils.d(TAG, "支付成功");
				try {
					jsonObject.put("eventType", 1012);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				mBridgeListener.onSuccess(jsonObject);
			}

			@Override
			public void onCancel() {
				LogUtils.d(TAG, "支付取消\n:\n错误:\n");
				try {
					jsonObject.put("eventType", 1011);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				mBridgeListener.onSuccess(jsonObject);
			}

			@Override
			public void onComplete() {
				LogUtils.d(TAG, "支付完成\n");
				try {
					jsonObject.put("eventType", 1013);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				mBridgeListener.onSuccess(jsonObject);
			}

			@Override
			public void onOrderId(String orderId) {
				LogUtils.d(TAG, orderId);
				try {
					jsonObject.put("eventType", 1009);
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mBridgeListener.onSuccess(jsonObject);

			}
		});
	}

	/**
	 * Keeps the activity and registers the account and init listeners with DPSAPI. Account events
	 * reach the bridge only through the listener registered here.
	 */
	public void init(Activity activity) {
		this.mActivity = activity;
		DPSAPI.getInstance().init(mActivity, mAccountCallBackLister, mInitCallBackLister);
	}

	public void setBridgeListener(DPSBridgeListener mBridgeListener) {
		this.mBridgeListener = mBridgeListener;
	}

	/**
	 * Only logs the init result; nothing reaches mBridgeListener.
	 */
	private InitCallBackLister mInitCallBackLister = new InitCallBackLister() {

		@Override
		public void onSuccess() {
			LogUtils.d(TAG, "DPSANY初始化成功");
		}

		@Override
		public void onFailure(int errorCode, String errorMSG) {
			LogUtils.d(TAG, "DPSANY初始化失败\n错误码:\n" + errorCode + "\n错误信息:\n" + errorMSG);
		}
	};

	private AccountCallBackLister mAccountCallBackLister = new AccountCallBackLister() {

		// accounts must be JSON object text. Anything else raises JSONException, which is printed,
		// and the event is dropped without calling the listener.
		@Override
		public void onAccountEventCallBack(String accounts) {

			// 登录登出返回值 accounts
			try {
				JSONObject mParams = new JSONObject(accounts);
				if (null != mBridgeListener) {
					mBridgeListener.onSuccess(mParams);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
}
