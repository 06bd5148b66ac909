/*
 * Grid adapter that shows FilterItem labels and tracks selection as positions in items. Selected
 * cells get the selected background and white text, the others black text. toggleSelection reports
 * item ids to an ItemSelectionListener. clearSelection trims the selection according to
 * selectType, then redraws. setItems does not reset selectedIndexes or refresh the grid.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.appshopping.R;

import java.util.ArrayList;

/**
 * 普通的选择Item adapter
 */
public class BasicGridAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
	/**
	 * Holds positions into items, not item ids.
	 */
	private ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

	private ItemSelectionListener selectionListener;

	/**
	 * Starts at -1, which clearSelection treats like any unlisted type, so a clearId other than -1
	 * then changes nothing.
	 */
	private int selectType = -1;

	public BasicGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 按照{@link #items}的本来顺序判断是否被选择
	 */
	private boolean isSelected(int index) {
		boolean is = false;
		for (Integer integer : selectedIndexes) {
			if (integer == index) {
				is = true;
			}
		}
		return is;
	}

	/**
	 * 获得id对应在{@link #items}中的下标
	 */
	private int indexOfItemId(int id) {
		int result = -1;
		for (int i = 0; i < items.size(); i++) {
			// There is no break, so if several items share an id the last matching position wins;
			// -1 when none match.
			if (id == (items.get(i).getId())) {
				result = i;
			}
		}
		return result;
	}

	public void setSelectType(int type) {
		Log.i("BasicGridViewAdapter", "setSelectType = " + type);
		this.selectType = type;
	}

	public void setSelectionListener(ItemSelectionListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		FilterItem item = items.get(position);
		if (convertView == null) {
			holder = new GridViewHolder(this);
			// Cells are inflated once and reused; the holder caches the TextView so recycled cells
			// skip findViewById.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_filter_basic_item_layout, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.basicGridViewItemText);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		if (item.getLabel() != null) {
			holder.titleView.setText(item.getLabel());
		}
		if (isSelected(position)) {
			// 如果已经选中
			convertView
					.setBackgroundResource(R.drawable.filter_item_selected_bg);
			holder.titleView.setTextColor(Color.WHITE);
		} else {
			convertView
					.setBackgroundResource(R.drawable.filter_item_unselected_bg);
			holder.titleView.setTextColor(Color.BLACK);
		}

		holder.titleView.setTag(item);
		return convertView;
	}

	/**
	 * 设定数据
	 */
	public void setItems(ArrayList<FilterItem> items) {
		this.items = items;
	}

	public void toggleSelection(int index) {
		Log.i("BasicGridViewAdapter", "index = " + index);
		Log.i("BasicGridViewAdapter", "setClickIndex = " + isSelected(index));
		// In both branches the listener runs while the position is still in selectedIndexes.
		// Nothing is redrawn here.
		if (isSelected(index)) {
			if (selectionListener != null) {
				selectionListener.onItemDeselected(getIdAt(index));
			}
			selectedIndexes.remove(Integer.valueOf(index));
		} else {
			selectedIndexes.add(index);
			Log.i("BasicGridViewAdapter", "setClickIndex selectedIndex.size = "
					+ selectedIndexes.size());
			if (selectionListener != null) {
				selectionListener.onItemSelected(getIdAt(index));
			}
		}
		Log.i("BasicGridViewAdapter", "setClickIndex selectedIndex.size = "
				+ selectedIndexes.size());
	}

	public int getIdAt(int index) {
		// The index must be below items.size(); a negative index or a null list gives -1.
		if (items == null || index < 0) {
			return -1;
		}
		return items.get(index).getId();
	}

	public void clearSelection(int clearId) {
		Log.i("BasicGridViewAdapter", "clean clearId = " + clearId);
		Log.i("BasicGridViewAdapter", "selectType = " + selectType);
		if (clearId == -1) {
			selectedIndexes.clear();
		} else {
			switch (selectType) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 6: {
				// Types 0, 1, 2, 4 and 6 keep at most the cleared id's position. With {1,3}
				// selected and clearId at position 3, the result is {3}; otherwise the set
				// empties, including when the id is absent and maps to -1.
				if (selectedIndexes.contains(indexOfItemId(clearId))) {
					selectedIndexes.clear();
					selectedIndexes.add(indexOfItemId(clearId));
				} else {
					selectedIndexes.clear();
				}
				break;
			}
			case 7: {
				// Type 7 removes only that id's position and leaves the rest selected.
				if (selectedIndexes.contains(indexOfItemId(clearId))) {
					selectedIndexes.remove(Integer.valueOf(indexOfItemId(clearId)));
				}
				break;
			}
			default: {
				break;
			}
			}
		}
		this.notifyDataSetChanged();
	}

}
