/*
 * Shows a share dialog for one item. The share library is initialised with the context first. The
 * app name is used as both the title and the site name, the given url as the title, target and
 * site link, and the text and image url come from the arguments.
 */
package com.melleno.cheap.helper;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melleno.cheap.R;

public class ShareHelper {
	public static void share(Context context, String url, String imageUrl,
			String content) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(context.getResources().getString(R.string.app_name));
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setSite(context.getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(context);
	}
}
