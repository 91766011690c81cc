/*
 * Holds search results for one keyword. Paging is disabled, and the url is built from the current
 * search text.
 */
package com.melleno.cheap.model;

public class SearchProductList extends BaseProductList {

	private String searchText;
	
	public SearchProductList() {
		setCanUpdate(false);
	}
	@Override
	public String getUrl() {
		return ProductUrl.getSearchUrl(searchText);
	}
	

	/**
	 * Always clears the results, even when the text is unchanged.
	 */
	public void reset(String searchText) {
		this.searchText = searchText;
		reset();
	}

}
