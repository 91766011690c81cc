/*
 * Stand-in for ShareSDK's one-key share panel, which no registry serves here: show() passes the
 * title, text, image and URL on to Android's own share sheet. Only the members the app calls.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {
	private String title;
	private String text;
	private String imageUrl;
	private String url;

	/**
	 * Ignored here; in ShareSDK this turns off single sign-on authorization through the platform's
	 * client app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Android's share sheet has no place for the title's link, the site or its link. */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
