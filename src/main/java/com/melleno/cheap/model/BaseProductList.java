/*
 * Base for a list of products fetched from a url that each subclass supplies, with a flag telling
 * whether more pages may be loaded.
 */
package com.melleno.cheap.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseProductList {
	private List<Product> products = new ArrayList<Product>();
	private boolean canUpdate;

	public void reset() {
		products.clear();
	}

	public boolean canUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public abstract String getUrl();

	/**
	 * Returns the live list, so addProducts in subclasses and any other caller change the stored
	 * products directly.
	 */
	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	/**
	 * Searches linearly by the per-instance random UUID and returns null when no product matches.
	 */
	public Product getProduct(UUID productId) {
		for (Product p : products) {
			if (p.getId().equals(productId)) {
				return p;
			}
		}

		return null;
	}

}
