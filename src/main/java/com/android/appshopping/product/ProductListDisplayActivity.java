/*
 * Product list screen that reads the list type, company id, category id and optional image bytes
 * from the launching Intent. It sets the title and filter view from these, then pages results into
 * a ListView through ProductListTask. ListStateListener, ProductListScrollListener and
 * ProductFilterListener all receive this activity and drive further loads through requestData and
 * search. isRequesting allows only one task at a time. Tapping a row opens ProductDetailActivity
 * with that row's product id.
 */
package com.android.appshopping.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.filter.CategoryFilterHelper;
import com.android.appshopping.filter.ProductFilterView;
import com.android.appshopping.filter.SelectionCallback;
import com.android.appshopping.pojo.Product;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.BottomPressActivity;
import com.android.appshopping.view.TopNavArea;

import java.util.ArrayList;

public class ProductListDisplayActivity extends BottomPressActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    static String TAG = ProductListDisplayActivity.class.getSimpleName();

    /**
     * 加载界面
     */
    boolean isRequesting = false;
    ListView listView;
    /**
     * Shared with every ProductListTask, which fills it; search empties it through reset before a
     * new query.
     */
    ProductAdapter adapter;
    /**
     * Loading row attached as a non-selectable footer; search makes it visible again.
     */
    View footerView;
    TextView noDataView;

    private Button categoryButton;
    private ImageView searchButton;
    EditText searchEdit;
    private TopNavArea topNav;
    private RelativeLayout searchEditArea;

    /**
     * 请求参数
     */
    private String keyword;
    /**
     * Image bytes from the Intent, passed unchanged to every task; null when the extra is absent.
     */
    private byte[] bitmapBytes = null;
    /**
     * Stays -1 when the Intent carries no type. It chooses the title in initView and is handed to
     * both the adapter and each task.
     */
    private int listType = -1;

    /**
     * A positive id makes initView use a different code for the network check; the id is also
     * passed to every task.
     */
    private int compId = -1;
    /**
     * Becomes 1 only for list type 2, which also hides the search box.
     */
    private int filterType = 0;
    private int searchCataId = -1;

    private ListStateCallback dataListener;

    ProductFilterView filterView;
    private CategoryFilterHelper filterData;
    /**
     * Reset to null whenever the category button toggles the filter view; the current value is
     * passed to each new task.
     */
    ArrayList<ArrayList<Integer>> selectedFilterIds;
    boolean fabricSelected = false;
    boolean filterApplied = false;

    /**
     * 筛选选择回调
     */
    private SelectionCallback filterCallback = new ProductFilterListener(this);

    /**
     * The singleton filter data must load before initView, because initView hands its groups to
     * the filter view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_display_activity);


        filterData = CategoryFilterHelper.getInstance(this);
        initView();


        // Message 0 is delayed 300 ms here; the search button sends the same message without
        // delay.
        messageHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * This field initializer runs at construction, before onCreate, so the handler already exists
     * when onCreate posts to it.
     */
    private Handler messageHandler = new ProductListHandler(this);

    /**
     * 初始化
     */
    private void initView() {
        Log.d(TAG, "initView");

        // Missing extras fall back to -1 for the ints and null for the bytes.
        Intent intent = getIntent();
        listType = intent.getIntExtra("com.android.qfc.product.list.type", -1);
        bitmapBytes = intent.getByteArrayExtra("bitmap_byte");
        compId = intent.getIntExtra("comp.product_list.comid", -1);
        searchCataId = intent.getIntExtra("product_id", -1);

        if (compId > 0) {
            AppUtils.checkNetwork(this, "OCP030", null);
        } else {
            AppUtils.checkNetwork(this, "OCP024", null);
        }

        searchButton = (ImageView) findViewById(R.id.product_list_display_search_bt);
        searchButton.setOnClickListener(this);

        categoryButton = (Button) findViewById(R.id.product_list_display_category_select_btn);
        categoryButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.product_list_display_edit);
        topNav = (TopNavArea) findViewById(R.id.product_list_display_top);
        topNav.setTitle(R.string.search_result);

        searchEditArea = (RelativeLayout) findViewById(R.id.product_list_display_edit_eare);

        // 根据产品类型改变标题
        switch (listType) {
            // Type 2 and any unlisted type keep the search_result title set just above.
            case 0:
                topNav.setTitle(R.string.main_page_button_sample_product);
                break;
            case 1:
                topNav.setTitle(R.string.main_page_button_spot_product);
                break;
            case 2:
                filterType = 1;
                searchEditArea.setVisibility(View.GONE);
                break;
            case 4:
                topNav.setTitle(R.string.main_page_button_product);
                break;

            default:
                break;
        }

        // 产品分类筛选
        filterView = (ProductFilterView) findViewById(R.id.product_list_display_filter_view);
        filterView.setFilterSelectResultCallback(filterCallback);
        filterView.setAccessoriesData(filterData.getGroup5());
        filterView.setFabricData(filterData.getGroup876(), filterData.getGroup877(),
                filterData.getGroup1212(), filterData.getGroup4(), null);
        // filterType is 1 only for list type 2, otherwise 0.
        filterView.setFilterType(filterType);

        listView = (ListView) findViewById(R.id.product_list_display_list);

        footerView = LayoutInflater.from(this).inflate(R.layout.listitem_loading, null);
        // Adding the footer before setAdapter matters on Android versions before 4.4, where adding
        // it afterwards throws.
        listView.addFooterView(footerView, null, false);

        noDataView = (TextView) findViewById(R.id.no_data);

        /**
         * 设置适配器
         */
        adapter = new ProductAdapter(this);
        adapter.setListType(listType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 滚动加载更多
        listView.setOnScrollListener(new ProductListScrollListener(this));

        // 监听请求数据
        initListener();

        // 请求数据
        requestData();
    }

    /**
     * 获取加载数据
     */
    final void requestData() {
        // Nothing in this class clears isRequesting after it is set. While it stays true, every
        // call to requestData or search does nothing.
        Log.d(TAG, "requestData isRequesting = " + isRequesting);

        if (!isRequesting) {
            isRequesting = true;
            // The keyword, filters and flags are taken as they stand now; later changes affect
            // only the next task.
            ProductListTask task = new ProductListTask(compId, listType, adapter, keyword,
                    selectedFilterIds, bitmapBytes, searchCataId, fabricSelected,
                    filterApplied);
            // initListener runs before the first requestData, so dataListener is non-null here.
            task.setListener(dataListener);
            task.execute();
        }
    }

    /**
     * 获取数据监听
     */
    private void initListener() {
        dataListener = new ListStateListener(this);
    }

    /**
     * 搜索商品
     */
    final void search() {
        // Ignored while a load is running, so the typed keyword is only read when a new search can
        // actually start.
        if (!isRequesting) {
            keyword = String.valueOf(searchEdit.getText()).trim();

            // Emptying the adapter and re-showing the footer makes the new keyword start from an
            // empty list.
            adapter.reset();
            try {
                footerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            requestData();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_list_display_search_bt:
                Log.i(TAG, "search btn click");
                // Message 0 goes to ProductListHandler immediately, and then the search starts.
                messageHandler.sendEmptyMessageDelayed(0, 0);
                search();

                break;

            // 隐藏/显示产品筛选
            case R.id.product_list_display_category_select_btn:
                Log.i(TAG, "category btn click");
                // Opening or closing the filter view discards earlier selections, so the next
                // request is unfiltered unless something new is picked.
                selectedFilterIds = null;// 清空已选的产品筛选条件
                if (filterView.getVisibility() == View.VISIBLE) {
                    filterView.setVisibility(View.GONE);
                } else {
                    filterView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The product is taken from the tag on the row's name view. If that view or tag is
        // missing, the exception is caught and the tap does nothing.
        try {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            int productId =
                    ((Product) view.findViewById(R.id.product_name).getTag()).ProID;
            intent.putExtra("detail_product_id", productId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
