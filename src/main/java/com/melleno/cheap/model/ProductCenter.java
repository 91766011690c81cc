/*
 * Process-wide holder for the product list currently in use. Each category maps to a list type,
 * and one list per type is created lazily and then reused. The three browse categories therefore
 * share one NormalProductList, and all searches share one SearchProductList. reset must run before
 * getBaseProductList or getUrl, because the current list is null until then.
 */
package com.melleno.cheap.model;

import com.melleno.cheap.model.ProductUrl.Category;

import java.util.HashMap;

public class ProductCenter {
	private static ProductCenter instance = new ProductCenter();
	private HashMap<Category, ProductType> map;
	private HashMap<ProductType, BaseProductList> productLists;
	private BaseProductList productList;
	
	
	public static ProductCenter getInstance() {
		return instance;
	}
	
	private ProductCenter() {
		map = new HashMap<Category, ProductType>();
		map.put(Category.RECOMMEND, ProductType.NORMAL);
		map.put(Category.CHINESE, ProductType.NORMAL);
		map.put(Category.ABOARD, ProductType.NORMAL);
		map.put(Category.SEARCH, ProductType.SEARCH);
		
		productLists = new HashMap<ProductType, BaseProductList>();
	}
	
	public void reset(Category category, String searchText) {
		// Switching to another category of the same type reuses the cached list, and that list's
		// own reset decides whether to clear its products.
		switch(map.get(category)) {
		case NORMAL:
			productList = productLists.get(ProductType.NORMAL);
			if (productList == null) {
				productList = new NormalProductList();
				productLists.put(ProductType.NORMAL, productList);
			}
			((NormalProductList)productList).reset(category);
			
			break;
		case SEARCH:
			productList = productLists.get(ProductType.SEARCH);
			if (productList == null) {
				productList = new SearchProductList();
				productLists.put(ProductType.SEARCH, productList);
			}
			((SearchProductList)productList).reset(searchText);
			break;
		}
	}

	public BaseProductList getBaseProductList() {
		return productList;
	}
	
	/**
	 * Only browse lists honour the load-more flag; a search list always returns its base search
	 * url.
	 */
	public String getUrl(boolean isUpdateUrl) {
		String url = productList.getUrl();
		
		if (productList instanceof NormalProductList) {
			if (isUpdateUrl) {
				url = ((NormalProductList)productList).getUrlMore();
			}
		}
		
		return url;
	}
	
	private enum ProductType {
		NORMAL,
		SEARCH;
	}
}
