/*
 * Checks the pieces the end-to-end jobs depend on without a running server: the URLs ProductUrl
 * builds for categories, search, the app version and product details; how Product words its
 * creation time; and what ProductUrlTargetHandler does with a reply that is not JSON.
 */
package com.melleno.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melleno.cheap.model.Product;
import com.melleno.cheap.model.ProductCenter;
import com.melleno.cheap.model.ProductUrl;
import com.melleno.cheap.model.ProductUrl.Category;
import com.melleno.cheap.network.ProductUrlTargetHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: the URLs, the dates of the rows and a reply that is no JSON. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Shared prefix of list and search URLs; category, product id and type follow as path
     * segments.
     */
    private static final String API = "http://www.deals.example/index.php?s=/home/article/getArticleData/";

    private static Product productCreatedSecondsAgo(long seconds) throws Exception {
        // create_time is in Unix seconds, so subtracting from the current second makes a product
        // created that long ago.
        return new Product(new JSONObject().put("id", "7").put("pid_path", "icons/1.png").put("title", "t")
                .put("price", "¥1").put("site", "s").put("content", "c").put("url", "u")
                .put("create_time", String.valueOf(System.currentTimeMillis() / 1000 - seconds)));
    }

    @Test
    public void urlsForEachCategorySearchAndLoadingMode() {
        // Category numbers are not in enum order: RECOMMEND is 1, CHINESE 3, ABOARD 2; a first
        // page uses product id 0 and type/2, while a more-page uses type/1 with the given id.
        assertEquals(API + "category/1/productid/0/type/2", ProductUrl.getApiUrlByCategory(Category.RECOMMEND, 0));
        assertEquals(API + "category/3/productid/0/type/2", ProductUrl.getApiUrlByCategory(Category.CHINESE, 0));
        assertEquals(API + "category/2/productid/0/type/2", ProductUrl.getApiUrlByCategory(Category.ABOARD, 0));
        assertEquals(API + "category/2/productid/120/type/1", ProductUrl.getApiUrlMoreByCategory(Category.ABOARD, 120));
        // Search puts the raw text in the path, with product id 0, type 1 and category 1.
        assertEquals(API + "searchtext/耳机/productid/0/type/1/category/1", ProductUrl.getSearchUrl("耳机"));
        assertEquals("http://www.deals.example/app/android/latest.html", ProductUrl.getAppVersionUrl());
        assertEquals("http://www.deals.example/home/index/articledetails/id/7.html", ProductUrl.getDetailUrl(7));
    }

    @Test
    public void dateShowsMinutesHoursOrTheDay() throws Exception {
        // Five minutes ago reads 6分钟前, one more than the elapsed minutes, three hours reads 3小时前,
        // and two days falls back to a four-two-two digit date.
        assertEquals("6分钟前", productCreatedSecondsAgo(5 * 60).getDate());
        assertEquals("3小时前", productCreatedSecondsAgo(3 * 60 * 60).getDate());
        assertTrue(productCreatedSecondsAgo(2 * 24 * 60 * 60).getDate().matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void replyThatIsNotJsonKeepsTheShownList() throws Exception {
        // ProductCenter is a singleton the other tests also use, so it is reset before being
        // seeded with one product.
        ProductCenter.getInstance().reset(Category.RECOMMEND, "");
        List<Product> shown = new ArrayList<>();
        shown.add(productCreatedSecondsAgo(60));
        ProductCenter.getInstance().getBaseProductList().setProducts(shown);
        List<Object> told = new ArrayList<>();
        ProductUrlTargetHandler handler = new ProductUrlTargetHandler(ProductCenter.getInstance().getUrl(false), false);
        handler.setOnPostListener(told::add);
        // onPostExecute is called directly with HTML bytes, so no network is involved.
        handler.onPostExecute("<html>busy</html>".getBytes());
        // The same list object with its one product shows nothing replaced it, and the listener
        // was still called exactly once.
        assertSame(shown, ProductCenter.getInstance().getBaseProductList().getProducts());
        assertEquals(1, shown.size());
        assertEquals(1, told.size());
    }
}
