/*
 * Renders a product into an HTML detail page by filling placeholders in a template read from the
 * asset file detail.html. initDetailTemplate must be called with a context before format, which
 * otherwise returns a fixed 404 page. The shared instance keeps the template once it has loaded.
 */
package com.melleno.cheap.model;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.cheap.helper.AssetReaderHelper;

import java.io.UnsupportedEncodingException;

public class ProductDetailFormatter {
	private String detailTemplate;
	private static ProductDetailFormatter instance = new ProductDetailFormatter();
	public static ProductDetailFormatter getInstance() {
		return instance;
	}

	private ProductDetailFormatter() {
		detailTemplate = "";
	}
	
	public ProductDetailFormatter initDetailTemplate(Context context) {
		// Loads only while the template is empty. A failed read yields an empty array, which
		// leaves the template empty, so a later call tries again.
		if (detailTemplate.isEmpty()) {
			byte[] ret = AssetReaderHelper.readAssetFile(context, "detail.html");
			try {
				detailTemplate = new String(ret, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				detailTemplate = "";
			}
		}
		
		return this;
	}
	
	public String format(Product product) {
		if (detailTemplate.isEmpty()) {
			return "<html><h1>404</h1></html>";
		}
		// Each plain field is HTML-encoded before replacing its placeholder. replace substitutes
		// every occurrence of a placeholder.
		String result = detailTemplate.replace("[:imageURL]", TextUtils.htmlEncode(product.getIconUrl()));
		result = result.replace("[:title]", TextUtils.htmlEncode(product.getTitle()));
		result = result.replace("[:price]", TextUtils.htmlEncode(product.getPrice()));
		result = result.replace("[:from]", TextUtils.htmlEncode(product.getShop()));
		result = result.replace("[:time]", TextUtils.htmlEncode(product.getDate()));
		// The intro is inserted as raw HTML from getContent, unlike the encoded fields above.
		result = result.replace("[:intro]", product.getContent());
		
		return result;
	}
}
