/*
 * Gathers UI wiring used by the screens: a JavaScript-enabled WebView whose link clicks and load
 * progress can be routed to callers, a compound-drawable setter for buttons, and an image loader.
 * The loader serves bitmaps from the BitmapCache singleton or downloads them through
 * UrlTargetHandler, shrinks them to the app's image bounds, caches them by URL and shows them only
 * on a view still tagged with that URL.
 */
package com.melleno.cheap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melleno.cheap.R;
import com.melleno.cheap.io.BitmapCache;
import com.melleno.cheap.network.UrlTargetHandler;

public class UiHelper {

	public interface UrlLoadingListener {
		void urlLoadingListener(WebView view, String url);
	}

	/**
	 * Links go to the listener when there is one, else the WebView loads them; the progress bar,
	 * when there is one, follows the page.
	 */
	public static WebView setWebView(final String tag, View view, final UrlLoadingListener listener,
			final ProgressBar progressBar) {
		WebView webView = view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogHelper.d(tag, "url loading: " + url);
				// Returning false lets the WebView navigate itself; returning true after calling
				// the listener keeps the WebView on its current page.
				if (listener == null) {
					return false;
				}
				listener.urlLoadingListener(view, url);
				return true;
			}
		});
		if (progressBar != null) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progressBar.setProgress(newProgress);
				}
			});
		}
		return webView;
	}

	public static void setButtonDrawable(Context context, Button button, int drawableId, String side) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);
		// Any other side, null included, leaves the button's drawables unchanged.
		if ("left".equals(side)) {
			button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else if ("right".equals(side)) {
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
	}

	/**
	 * Shows the icon from BitmapCache, or fetches it; a recycled row shows only its own product's icon.
	 */
	public static void fetchImageView(final ImageView imageView, final String url) {
		// The tag is set before the cache check, so a slower download started earlier for this
		// recycled view finds a different tag and does not overwrite it.
		imageView.setTag(url);
		Bitmap bitmap = BitmapCache.getInstance().get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new UrlTargetHandler(url) {
			@Override
			public void onPostExecute(byte[] bytes) {
				Bitmap bitmap = decodeBitmap(bytes);
				// Bytes that do not decode give no bitmap, so nothing is cached or shown.
				if (bitmap != null) {
					BitmapCache.getInstance().put(url, bitmap);
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}.addQueueAndStart();
	}

	private static Bitmap decodeBitmap(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the image size into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = 1;
		// Doubles the sample size until both sides fit; with bounds of 256 by 256, a 1000x600
		// image tries 1 and 2, then stops at 4, giving 250x150.
		while (options.outWidth / options.inSampleSize > AppConstants.IMAGE_BOUNDS_WIDTH
				|| options.outHeight / options.inSampleSize > AppConstants.IMAGE_BOUNDS_HEIGHT) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
