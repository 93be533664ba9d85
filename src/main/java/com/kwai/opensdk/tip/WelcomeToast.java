package com.kwai.opensdk.tip;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.common.util.DensityUtils;
import com.kwai.opensdk.common.util.ResourceUtil;

public class WelcomeToast {
	/**
	 * Shows a short toast at the top of the screen. A null or empty userName shows the generic
	 * welcome text. Otherwise the name is formatted into the user template, so that resource needs
	 * exactly one string placeholder.
	 */
	public static void showWelcome(String userName,Context context) {
		Toast mToast = new Toast(context);
		TextView mTextView = new TextView(context);
		if(TextUtils.isEmpty(userName)){
			mTextView.setText(ResourceUtil.getStringByResName(context,"kwai_opensdk_welcome"));
		}else{
			mTextView.setText(String.format(ResourceUtil.getStringByResName(context,"kwai_opensdk_welcome_user"),userName));
		}
		mTextView.setGravity(Gravity.CENTER);
		// Left and right padding is 36dp and top and bottom is 11dp, converted to pixels for this
		// device's density.
		mTextView.setPadding(DensityUtils.dip2px(context, 36.0F), DensityUtils.dip2px(context, 11.0F),
				DensityUtils.dip2px(context, 36.0F), DensityUtils.dip2px(context, 11.0F));
		mTextView.setBackgroundResource(ResourceUtil.getDrawableId(context,"kwai_tip_bg"));
		mTextView.setTextColor(0xff000000);
		mToast.setView(mTextView);
		mToast.setGravity(Gravity.TOP, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}
}
