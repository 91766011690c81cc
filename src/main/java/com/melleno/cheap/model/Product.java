/*
 * Parses one deal item from a server JSON object and formats it for display. The icon path is
 * turned into a full url, the content is wrapped in an HTML page, and the Unix-seconds timestamp
 * becomes a relative or absolute date string. parseProductList turns a JSON array string into a
 * list of these objects.
 */
package com.melleno.cheap.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	private static final String JSON_UID = "id";
	private static final String JSON_ICON_URL = "pid_path";
	private static final String JSON_TITLE = "title";
	private static final String JSON_CONTENT = "content";
	private static final String JSON_DATE = "create_time";
	private static final String JSON_PRICE = "price";
	private static final String JSON_SHOP = "site";
	private final static String JSON_TARGET_URL = "url";
	
	private static final String TAG = "Product";
	
	private static final long SECONDS_OF_DAY = 60 * 60 * 24;
	private static final long SECONDS_OF_HOUR = 60 * 60;
	private static final long SECONDS_OF_MINUTE = 60;
	
	/**
	 * This id is random per instance and not taken from server data, so parsing the same item
	 * twice gives two different ids; uid holds the server id.
	 */
	private final UUID id = UUID.randomUUID();
	private final String iconUrl;
	private final String title;
	private final String content;
	private final String date;
	private final String price;
	private final String shop;
	private final int uid;
	private final String targetUrl;
	
	public Product(JSONObject jsonObject) throws JSONException {
		this.iconUrl = ProductUrl.getUrl(jsonObject.getString(JSON_ICON_URL));
		this.title = jsonObject.getString(JSON_TITLE);
		this.price = jsonObject.getString(JSON_PRICE);
		this.shop = jsonObject.getString(JSON_SHOP);
		this.content = jsonObject.getString(JSON_CONTENT);
		this.date = jsonObject.getString(JSON_DATE);
		// The id arrives as a string, and a non-numeric value throws NumberFormatException rather
		// than JSONException.
		this.uid = Integer.parseInt(jsonObject.getString(JSON_UID));
		this.targetUrl = jsonObject.getString(JSON_TARGET_URL);
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return String.format("<html><meta charset=\"utf-8\" /><body>%s</body></html>",
				content);
	}

	/**
	 * Treats date as seconds since the epoch, measured against the current time. A gap of at least
	 * one day (86400 s) prints yyyy-MM-dd. A gap of at least an hour prints whole hours, so 7300 s
	 * gives 2. Anything shorter prints whole minutes plus one, so 90 s gives 2 and 0 s gives 1.
	 */
	public String getDate() {
		long longDate = Long.parseLong(date);
		long deltaTime = new Date().getTime() / 1000 - longDate;
		String dateStr;
		if ((deltaTime / SECONDS_OF_DAY) > 0) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = formatter.format(new Date(longDate * 1000));
		} else if ((deltaTime / SECONDS_OF_HOUR) > 0) {
			dateStr = String.format("%d小时前", deltaTime / SECONDS_OF_HOUR);
		} else {
			dateStr = String.format("%d分钟前", (deltaTime / SECONDS_OF_MINUTE) + 1);
		}
		return dateStr;
	}

	public String getPrice() {
		return price;
	}

	public String getShop() {
		return shop;
	}

	public UUID getId() {
		return id;
	}
	
	public int getUid() {
		return uid;
	}

	/**
	 * The input must be a top-level JSON array, and one malformed element aborts the whole parse
	 * with JSONException.
	 */
	public static List<Product> parseProductList(String jsonStr) throws JSONException {
		List<Product> products = new ArrayList<Product>();
		JSONArray productListJson = new JSONArray(jsonStr);
		for (int index = 0; index < productListJson.length(); index++) {
			JSONObject productJson = productListJson.getJSONObject(index);
			products.add(new Product(productJson));
		}
		
		return products;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
	
	public String getDetailUrl() {
		return ProductUrl.getDetailUrl(uid);
	}
}
