/*
 * Shows ProductCenter's current product list in a RecyclerView and loads it one page at a time.
 * reset points the shared ProductCenter at the category for a tab or for search, and once a view
 * exists it cancels pending HTTP work and requests the first page. Scrolling near the end requests
 * the next page, and pull-to-refresh requests the first page again. Every request is a
 * ProductUrlTargetHandler that calls back onPostListener, which rebinds the adapter and clears the
 * loading flag and the spinner. The loading flag lets only one request start at a time.
 */
package com.melleno.cheap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.LogHelper;
import com.melleno.cheap.helper.UiHelper;
import com.melleno.cheap.model.BaseProductList;
import com.melleno.cheap.model.Product;
import com.melleno.cheap.model.ProductCenter;
import com.melleno.cheap.model.ProductUrl;
import com.melleno.cheap.network.HttpHelper;
import com.melleno.cheap.network.ProductUrlTargetHandler;
import com.melleno.cheap.network.UrlTargetHandler;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends ToolbarFragment implements UrlTargetHandler.OnPostListener {
    private static final String TAG = "ProductListFragment";
    private RecyclerView productRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set when a request starts; while it is set, refresh and loadingMore do nothing. It is
     * cleared by onPostListener or by reset.
     */
    private volatile boolean loading = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Chooses both the ProductCenter category and the toolbar title. reset must set it before the
     * view is created, because getTitle and getCategoryByFragmentTag switch on it.
     */
    private FragmentMap.FragmentTag fragmentTag;

    public ProductListFragment() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected int getTitle() {
        return getToolbarTitle();
    }

    @Override
    protected void afterCreateView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.fragment_product_list_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh does nothing when the list cannot update, and the spinner is
                // then cleared at once; otherwise onPostListener clears it.
                if (getBaseProductList().canUpdate()) {
                    refresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        productRecyclerView = view.findViewById(R.id.fragment_product_list_recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        productRecyclerView.setLayoutManager(linearLayoutManager);
        productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getBaseProductList().canUpdate()) {
                    // Load the next page when scrolling down close to the end of the list
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and the last visible position at 17, 20 < 21, so the
                    // next page loads; at position 15, 20 < 19 is false. dy > 0 stops upward
                    // scrolls and layout passes with no scroll from triggering a load.
                    if (productRecyclerView.getAdapter().getItemCount() < lastVisiblePosition + 4 && dy > 0) {
                        loadingMore();
                    }
                }
            }
        });

        // The adapter is installed first so reset has one to rebind. reset then requests the first
        // page for the current fragmentTag.
        setupAdapter();
        reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // A retained instance keeps fragmentTag and the loading flag across configuration changes.
        // Only the view is rebuilt, and that runs afterCreateView and its reset again.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows to ProductCenter's current list on every resume.
        setupAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpHelper.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpHelper.cancel();
    }

    /**
     * Does nothing unless the fragment is attached. The first call creates the adapter. Later
     * calls hand the adapter an empty list and then ProductCenter's list, and each setProducts
     * redraws all rows.
     */
    private void setupAdapter() {
        if (isAdded()) {
            if (productRecyclerView.getAdapter() == null) {
                productRecyclerView.setAdapter(new ProductAdapter());
            } else {
                ((ProductAdapter) productRecyclerView.getAdapter()).setProducts(new ArrayList<Product>());
                ((ProductAdapter) productRecyclerView.getAdapter()).setProducts(getBaseProductList().getProducts());
            }
        }
    }

    /**
     * Holds only the list it was last given; it sees new ProductCenter data only when setProducts
     * is called.
     */
    private class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Product> products = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.fragment_product_list_item, parent, false);
            return new ProductHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItem maps an adapter position directly to the same list index.
            Product product = products.get(getItem(position));
            ((ProductHolder) holder).bindProduct(product);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        private int getItem(int position) {
            return position;
        }

        /**
         * Keeps the caller's list reference without copying it, then redraws every row.
         */
        public void setProducts(List<Product> products) {
            this.products = products;
            notifyDataSetChanged();
        }

    }

    /**
     * Keeps the product last bound to this row, so a tap opens that product's detail.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Product product;
        private final ImageView iconImageView;
        private final TextView titleTextView;
        private final TextView shopTextView;
        private final TextView dateTextView;
        private final TextView priceTextView;

        public ProductHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            iconImageView = itemView.findViewById(R.id.fragment_product_list_item_image_view);
            titleTextView = itemView.findViewById(R.id.fragment_product_list_item_text_view_title);
            shopTextView = itemView.findViewById(R.id.fragment_product_list_item_text_view_shop);
            dateTextView = itemView.findViewById(R.id.fragment_product_list_item_text_view_date);
            priceTextView = itemView.findViewById(R.id.fragment_product_list_item_text_view_price);
        }

        public void bindProduct(Product product) {
            this.product = product;
            titleTextView.setText(product.getTitle());
            shopTextView.setText(product.getShop());
            dateTextView.setText(product.getDate());
            priceTextView.setText(product.getPrice());

            fetchImageView(iconImageView, product.getIconUrl());
        }

        @Override
        public void onClick(View v) {
            // Passes only the id. ProductDetailFragment looks the product up again in
            // ProductCenter's base list.
            Intent intent = ProductDetailActivity.newIntent(getActivity(), product.getId());
            startActivity(intent);
        }
    }

    private ProductCenter getProductCenter() {
        return ProductCenter.getInstance();
    }

    private BaseProductList getBaseProductList() {
        return getProductCenter().getBaseProductList();
    }

    private void fetchImageView(ImageView imageView, String url) {
        UiHelper.fetchImageView(imageView, url);
    }

    @Override
    public void onPostListener(Object object) {
        setupAdapter();
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Switches only when the tag changes, with empty search text, so reselecting the current tab
     * keeps the loaded list.
     */
    public void reset(FragmentMap.FragmentTag fragmentTag) {
        if (this.fragmentTag != fragmentTag) {
            reset(fragmentTag, "");
        }
    }

    /**
     * ProductCenter is always reset, but the list is only reloaded when its view exists; otherwise
     * afterCreateView does it later.
     */
    public void reset(FragmentMap.FragmentTag fragmentTag, String searchText) {
        // Stored before ProductCenter.reset because getCategoryByFragmentTag reads this field.
        this.fragmentTag = fragmentTag;
        getProductCenter().reset(getCategoryByFragmentTag(), searchText);
        if (getView() != null) {
            reset();
        }
    }

    /**
     * For example, RADIO_THIRD gives ABOARD. RADIO_FIRST and any tag not listed fall through to
     * RECOMMEND.
     */
    private ProductUrl.Category getCategoryByFragmentTag() {
        ProductUrl.Category c;
        switch (fragmentTag) {
            case RADIO_SECOND:
                c = ProductUrl.Category.CHINESE;
                break;
            case RADIO_THIRD:
                c = ProductUrl.Category.ABOARD;
                break;
            case SEARCH:
                c = ProductUrl.Category.SEARCH;
                break;
            case RADIO_FIRST:
            default:
                c = ProductUrl.Category.RECOMMEND;
                break;
        }
        return c;
    }

    /**
     * Uses the same tag switch as the category mapping. SEARCH shows the app name, and unlisted
     * tags get the first tab's title.
     */
    private int getToolbarTitle() {
        int titleId;
        switch (fragmentTag) {
            case RADIO_SECOND:
                titleId = R.string.fragment_bottom_radio_button_second;
                break;
            case RADIO_THIRD:
                titleId = R.string.fragment_bottom_radio_button_third;
                break;
            case SEARCH:
                titleId = R.string.app_name;
                break;
            case RADIO_FIRST:
            default:
                titleId = R.string.fragment_bottom_radio_button_first;
                break;
        }
        return titleId;
    }

    /**
     * Cancels pending HTTP work and clears the loading flag first, so a request still running for
     * the previous category cannot block refresh. It then rebinds, retitles and requests the first
     * page.
     */
    private void reset() {
        HttpHelper.cancel();
        loading = false;
        setupAdapter();
        resetToolbarTitle(getToolbarTitle());
        refresh();
    }

    private void refresh() {
        if (!loading) {
            LogHelper.d(TAG, "refresh");
            loading = true;
            // The false arguments here and the true arguments in loadingMore are the only
            // difference between a first-page request and a next-page request.
            ProductUrlTargetHandler productUrlTargetHandler = new ProductUrlTargetHandler(getProductCenter().getUrl(false), false);
            productUrlTargetHandler.setOnPostListener(this);
            productUrlTargetHandler.addQueueAndStart();
        }
    }

    private void loadingMore() {
        if (!loading) {
            LogHelper.d(TAG, "loadingMore");
            loading = true;
            ProductUrlTargetHandler productUrlTargetHandler = new ProductUrlTargetHandler(getProductCenter().getUrl(true), true);
            productUrlTargetHandler.setOnPostListener(this);
            productUrlTargetHandler.addQueueAndStart();
        }
    }

}
