/*
 * Holds the products of one browse category and builds its refresh and load-more urls. The uid of
 * the last loaded product is used as the paging cursor, and paging is enabled from construction.
 */
package com.melleno.cheap.model;

import com.melleno.cheap.model.ProductUrl.Category;

import java.util.List;

public class NormalProductList extends BaseProductList {

	private Category category;

	public NormalProductList() {
		setCanUpdate(true);
	}
	
	@Override
	public String getUrl() {
		// A refresh always starts from product id 0.
		return ProductUrl.getApiUrlByCategory(category, 0);
	}
	
	public String getUrlMore() {
		return ProductUrl.getApiUrlMoreByCategory(category, getLastProductId());
	}
	
	public void addProducts(List<Product> products) {
		List<Product> rawProducts = getProducts();
		for (Product p : products) {
			rawProducts.add(p);
		}
	}
	
	/**
	 * An empty list gives 0; otherwise a last uid of 57 yields a load-more url containing
	 * productid/57.
	 */
	private int getLastProductId() {
		return getProducts().isEmpty()?0:getProducts().get(getProducts().size() - 1).getUid();
	}
	
	public void reset(Category category) {
		// Products are cleared only when the category changes, so reselecting the same category
		// keeps the pages already loaded.
		if (this.category!= category) {
			this.category = category;
			reset();
		}
	}

}
