/*
 * Shows a short toast at the top of the screen greeting the user. It uses a generic welcome string
 * when the name is empty or null, and otherwise formats the name into the personalised string
 * resource. The text is centred and black on the kwai_tip_bg background, padded 36dp horizontally
 * and 11dp vertically.
 */
package com.kwai.opensdk.tip;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.common.util.DensityUtils;
import com.kwai.opensdk.common.util.ResourceUtil;

public class WelcomeToast {
	public static void showWelcome(String userName,Context context) {
		Toast toast = new Toast(context);
		TextView textView = new TextView(context);
		if(TextUtils.isEmpty(userName)){
			textView.setText(ResourceUtil.getStringByResName(context,"kwai_opensdk_welcome"));
		}else{
			// The name appears only where the resource string has a format specifier for it.
			textView.setText(String.format(ResourceUtil.getStringByResName(context,"kwai_opensdk_welcome_user"),userName));
		}
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(DensityUtils.dip2px(context, 36.0F), DensityUtils.dip2px(context, 11.0F),
				DensityUtils.dip2px(context, 36.0F), DensityUtils.dip2px(context, 11.0F));
		textView.setBackgroundResource(ResourceUtil.getDrawableId(context,"kwai_tip_bg"));
		textView.setTextColor(0xff000000);
		toast.setView(textView);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
