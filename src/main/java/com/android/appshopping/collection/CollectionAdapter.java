/*
 * Holds the loaded favorites and the subset the user has ticked, and binds each item to a recycled
 * row showing type, title, date, thumbnail and checkbox. items and selectedItems share the same
 * CollectionInfo objects, and each object's checkedType mirrors whether it is in selectedItems,
 * kept in step by getView and ItemCheckListener. The adapter also owns the PageState that
 * CollectionListTask reads and advances, and clearItems resets it together with both lists so the
 * next load starts over.
 */
package com.android.appshopping.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.b.PageState;
import com.android.appshopping.util.ImageLoader;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {

  private Context context;
  private ImageLoader imageLoader;
  ArrayList<CollectionInfo> items = new ArrayList<CollectionInfo>();
  SelectionListener selectionListener;
  /**
   * Filled by ItemCheckListener and trimmed in getView; the activity reads it to build the delete
   * request.
   */
  ArrayList<CollectionInfo> selectedItems = new ArrayList<CollectionInfo>();
  private PageState pageInfo = new PageState();
  public CollectionAdapter(Context context,ListView listView) {
    this.context = context;      
    imageLoader = new ImageLoader();
  }
  public PageState getPageInfo()
  {
	  return pageInfo;
  }
  public CollectionInfo getCollectionInfo(int position) {
    return items.get(position);
  }
  public void setSelectionListener(SelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }
  public void addItems(ArrayList<CollectionInfo> newItems) {
    items.addAll(newItems);
    notifyDataSetChanged();
  }
  public ArrayList<CollectionInfo> getSelectedItems() {
    return selectedItems;
  }
  public void clearItems() {
    items.clear();
    pageInfo.reset();
    selectedItems.clear();
    // Invalidated rather than changed, telling the list the old rows are gone entirely.
    notifyDataSetInvalidated();
  }
  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return getCollectionInfo(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions; items carry no stable row id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CollectionViewHolder holder;
    CollectionInfo item = items.get(position);

    if (convertView == null) {
      holder = new CollectionViewHolder(this);
      LayoutInflater inflater = LayoutInflater.from(context);
      convertView = inflater.inflate(
          R.layout.my_collection_list__item, null);
      
      //类型
      holder.typeText = (TextView) convertView.findViewById(R.id.my_collection_list_item_type);
      //名称
      holder.titleText = (TextView) convertView.findViewById(R.id.my_collection_list_item_title);
      //标签
      holder.labelText = (TextView) convertView.findViewById(R.id.my_collection_list_item_label);      
      holder.thumbnail = (ImageView) convertView.findViewById(R.id.my_collection_list_img);
      //收藏日期
      holder.dateText = (TextView) convertView.findViewById(R.id.my_collection_list_item_data);     
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.shoucang_list_item_checkbox);
      convertView.setTag(holder);
    } else {
      holder = (CollectionViewHolder) convertView.getTag();
    }
    // Keeps the bound item reachable from the row's views.
    holder.typeText.setTag(item);
    //1：表示供应商；2：表示商品
    if(item.FType == 1){
    	holder.typeText.setText(context.getResources().getString(R.string.my_collection_list_type_bussiness));
    }
    else if(item.FType == 2){
    	holder.typeText.setText(context.getResources().getString(R.string.my_collection_list_type_product));
    }
    // The T separator in the server date becomes a space, so a date and time joined by T display
    // with a space between them; a null date shows only the label text.
    holder.dateText.setText(context.getResources().getString(R.string.collect_time_txt) + (item.FDate == null ? "" : item.FDate.replace("T", " ")));
    holder.titleText.setText(item.Title);
    holder.labelText.setText(context.getResources().getString(R.string.my_collection_list_item_label) + item.FLabel);
    // The label is filled in but always hidden.
    holder.labelText.setVisibility(View.GONE);
    // The URL tag lets CollectionImageCallback ignore images that arrive after this row was
    // recycled for another item; the placeholder shows until then.
    holder.thumbnail.setTag(item.iconUrl);
    holder.thumbnail.setImageResource(R.drawable.nopic);
    imageLoader.load(item.iconUrl, holder.thumbnail,
        new CollectionImageCallback(this));
    // The listener is replaced before setChecked, so any change that setChecked fires is recorded
    // for this position rather than for the item the recycled row showed before.
    holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, position));//new一个自定义的OnCheckedChangeListener，记得把CheckBox的位置传进去
    if (items.get(position).checkedType == 1) {
		holder.checkBox.setChecked(true);
	} else {
		holder.checkBox.setChecked(false);
		// An unticked item is also dropped from the selection, keeping selectedItems consistent
		// with checkedType.
		if (selectedItems.contains(items.get(position))) {
			selectedItems.remove(items.get(position));
		}
	}
    return convertView;
  }
}
