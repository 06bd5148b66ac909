/*
 * Tree node for filter choices, holding an integer id that defaults to -1, a label and a list of
 * child nodes.
 */
package com.android.appshopping.filter;

import java.util.ArrayList;

/**
 * select item
 */
public class FilterItem {
	private int id = -1;
	private String label;
	private ArrayList<FilterItem> children = new ArrayList<FilterItem>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void addChild(FilterItem child) {
		// contains relies on equals, which this class does not override, so only the same instance
		// is rejected a second time.
		if (!children.contains(child)) {
			children.add(child);
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public ArrayList<FilterItem> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return children.size() != 0;
	}

}
