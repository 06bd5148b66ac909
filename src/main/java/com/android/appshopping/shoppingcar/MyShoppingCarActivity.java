/*
 * Shows the member's cart as a paged list where items are selected for checkout or deletion.
 * onCreate runs initViews, which wires views and helper listeners and calls requestData; each
 * request runs a ShoppingCarListTask that appends a page to the adapter, and
 * LoadMoreScrollListener requests the next page near the list end. The package-visible fields are
 * the state those helper classes read and write. Checkout opens NewOrderActivity with request code
 * 200, and deletion runs a CartDeleteTask; both remove the selected rows from the adapter only
 * when they succeed.
 */
package com.android.appshopping.shoppingcar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.order.NewOrderActivity;
import com.android.appshopping.order.OrderItem;
import com.android.appshopping.product.ProductDetailActivity;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

import java.util.ArrayList;

public class MyShoppingCarActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TopNavArea topNav;

    ShoppingCarAdapter adapter;

    ListView listView;

    View footerView;

    /**
     * Set in requestData and cleared only by LoadStateListener.onLoadFinish, so at most one list
     * request runs at a time.
     */
    boolean requesting;

    TextView emptyView;

    LinearLayout operatView;

    private Button calculateButton;

    private Button deleteButton;

    private ProgressDialog progressDialog;

    /**
     * A field initializer runs on the main thread, so this handler processes its messages there;
     * what 3 shows the progress dialog and 4 hides it.
     */
    Handler handler = new ShoppingCarHandler(this);

    /**
     * Builds the dialog on first use and reuses it afterwards; it cannot be cancelled by the user,
     * so it stays up until hideProgress.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.data_loading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so onDestroy may call
     * it at any time.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initViews() {
        operatView = (LinearLayout) findViewById(R.id.shopping_car_operat_view);
        calculateButton = (Button) findViewById(R.id.shopping_car_calculate);
        calculateButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.shopping_car_delete);
        deleteButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.shopping_car_list_no_data);
        topNav = (TopNavArea) findViewById(R.id.shopping_car_top_view);
        topNav.setTitle(R.string.my_shopping_cart);
        listView = (ListView) findViewById(R.id.shopping_car_list);
        adapter = new ShoppingCarAdapter(this);
        ListVisibilityListener listVisibilityListener = new ListVisibilityListener(this);
        // The listener shows or hides operatView as the selection changes, so operatView must be
        // looked up before this.
        adapter.setListener(listVisibilityListener);
        footerView = LayoutInflater.from(this).inflate(R.layout.listitem_loading, null);
        // The footer is not selectable, and older Android versions require footers to be added
        // before setAdapter.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        // Loads the first page as soon as the views are ready.
        requestData();
    }

    public void requestData() {
        Log.d(MyShoppingCarActivity.class.getSimpleName(), "requestData isRequesting = "
                + requesting);
        // A call made while a request is still running is dropped, not queued.
        if (!requesting) {
            requesting = true;
            LoadStateListener stateListener = new LoadStateListener(this);
            // A new task is needed per page, because an AsyncTask can only be executed once.
            ShoppingCarListTask task = new ShoppingCarListTask(AppUtils.getLoginMemberId(this));
            task.setAdapter(adapter);
            task.setListener(stateListener);
            task.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(MyShoppingCarActivity.class.getSimpleName(), "requestCode = " + requestCode);
        Log.d(MyShoppingCarActivity.class.getSimpleName(), "resultCode = " + resultCode);
        // 200 matches the request code used when opening NewOrderActivity; only a RESULT_OK return
        // drops the selected rows from the list.
        if (200 == requestCode && RESULT_OK == resultCode) {
            if (adapter != null) {
                adapter.removeSelected();
            }
        }
    }

    @Override
    public void onClick(View view) {
        CalculateInfo calculateInfo = new CalculateInfo();
        ArrayList<ShoppingCarInfo> select = null;
        if (adapter != null) {
            // The selection is read once here and serves both buttons.
            select = adapter.getSelectedItems();
        }
        switch (view.getId()) {
            case R.id.shopping_car_calculate: {
                // The network check runs first, and building the order goes on after it returns.
                AppUtils.checkNetwork(this, null, "OCP027002");
                for (ShoppingCarInfo info : select) {
                    OrderItem item = new OrderItem();
                    Log.d(MyShoppingCarActivity.class.getSimpleName(),
                            "shopping car seller id = " + info.CompID);
                    item.ProID = info.ProID;
                    item.PType = info.PType;
                    item.CompID = info.CompID;
                    item.ProName = info.PName;
                    Log.i("tester", "price = " + info.Price);
                    item.Price = info.Price;
                    item.Num = info.Num;
                    // Total is computed here as a float, e.g. Price 12.5 and Num 3 give 37.5.
                    item.Total = item.Price * item.Num;
                    Log.d(MyShoppingCarActivity.class.getSimpleName(), "Total = " + item.Total);
                    item.CartID = info.CartID;
                    Log.d("TESTER3", "info.CartID = " + info.CartID);
                    calculateInfo.addItem(item);

                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole item list travels as one Serializable extra in the bundle.
                bundle.putSerializable("EDIT_ORDER_ITEMS", calculateInfo);
                intent.setClass(this, NewOrderActivity.class);
                intent.putExtras(bundle);
                // Opened for a result so that onActivityResult can clear the checked-out rows.
                startActivityForResult(intent, 200);
            }
                break;
            case R.id.shopping_car_delete: {
                CartRemoveCallback cartRemoveCallback = new RemoveStateListener(this);
                // Message 3 shows the progress dialog before the task starts; RemoveStateListener
                // sends 4 to hide it when the deletion ends.
                handler.sendEmptyMessage(3);
                int size = select.size();
                int cartIds[] = new int[size];
                Log.d(MyShoppingCarActivity.class.getSimpleName(), "select size = " + select.size());
                // Ids keep selection order, e.g. selected rows with CartIDs 7, 9 and 12 give [7,
                // 9, 12].
                for (int i = 0; i < select.size(); i++) {
                    cartIds[i] = select.get(i).CartID;
                    Log.d(MyShoppingCarActivity.class.getSimpleName(), "select carId = "
                            + cartIds[i]);
                }
                CartDeleteTask task = new CartDeleteTask(cartIds, cartRemoveCallback);
                task.execute();
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcar_activity_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, which keeps Android from reporting
        // a leaked window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        try {

            Intent intent = new Intent(this, ProductDetailActivity.class);
            View price = arg1.findViewById(R.id.shopping_car_list_product_price);
            // The row's product is read from the tag on its price view; a missing tag or view
            // throws, is printed and the tap is ignored.
            ShoppingCarInfo productInfo = (ShoppingCarInfo) price.getTag();
            intent.putExtra("detail_product_id", productInfo.ProID);
            this.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two arguments are codes passed through to AppUtils unchanged.
        AppUtils.checkNetwork(this, "OCP027", null);
    }

}
