/*
 * Builds every server url from one fixed host: list api urls for categories and search, plus
 * banner, latest version, detail page and full-path urls. Categories and loading modes are mapped
 * to numeric ids that are placed into path patterns.
 */
package com.melleno.cheap.model;

public class ProductUrl {
	public enum Category {
		RECOMMEND, CHINESE, ABOARD, SEARCH;
	}

	private enum LOADING_MODE {
		REFRESH, LOADING_MORE;
	}

	public static final String HOST_BASE = "http://www.deals.example";
	private static final String API_BASE = "index.php?s=/home/article/getArticleData";
	private static final String BANNER = "home/article/getbannerdata";
	private static final String UPDATE = "app/android/latest.html";
	private static final String SEARCH_PATTERN = "searchtext/%s/productid/0/type/1/category/1";
	private static final String CATEGORY_PATTERN = "category/%d/productid/%d/type/%d";
	private static final String DETAIL = "home/index/articledetails/id/%d.html";

	public static String getSearchUrl(String keyword) {
		// A search always uses product id 0, type 1 and category 1, with the keyword inserted as
		// given.
		String url = String.format(SEARCH_PATTERN, keyword);
		return String.format("%s/%s/%s", HOST_BASE, API_BASE, url);
	}

	public static String getBannerUrl() {
		return String.format("%s/%s", HOST_BASE, BANNER);
	}

	public static String getUrl(String path) {
		return String.format("%s/%s", HOST_BASE, path);
	}

	public static String getApiUrlByCategory(Category category, int productId) {
		return urlFormat(category, productId, LOADING_MODE.REFRESH);
	}

	public static String getApiUrlMoreByCategory(Category category,
			int productId) {
		return urlFormat(category, productId, LOADING_MODE.LOADING_MORE);
	}

	private static String urlFormat(Category category, int productId,
			LOADING_MODE mode) {
		// For example, CHINESE with product 57 in load-more mode gives
		// HOST_BASE/API_BASE/category/3/productid/57/type/1. A refresh of RECOMMEND from 0 gives
		// category/1/productid/0/type/2.
		String url = String.format(CATEGORY_PATTERN, getCategoryId(category),
				productId, getLoadingMode(mode));
		return String.format("%s/%s/%s", HOST_BASE, API_BASE, url);
	}

	private static int getCategoryId(Category category) {
		int categoryId;
		// RECOMMEND and SEARCH both fall to the default id 1.
		switch (category) {
		case CHINESE:
			categoryId = 3;
			break;
		case ABOARD:
			categoryId = 2;
			break;
		default:
			categoryId = 1;
			break;
		}

		return categoryId;
	}

	private static int getLoadingMode(LOADING_MODE mode) {
		int modeId;
		// REFRESH maps to 2, and every other mode maps to 1.
		switch (mode) {
		case REFRESH:
			modeId = 2;
			break;
		default:
			modeId = 1;
			break;
		}

		return modeId;
	}

	public static String getAppVersionUrl() {
		return String.format("%s/%s", HOST_BASE, UPDATE);
	}

	public static String getDetailUrl(int uid) {
		// For example, uid 42 gives HOST_BASE/home/index/articledetails/id/42.html.
		String path = String.format(DETAIL, uid);
		return String.format("%s/%s", HOST_BASE, path);
	}
}
