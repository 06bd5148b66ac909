/*
 * Builds filter trees and lookup lists once from the flat category records that CategoryStore
 * loads, and answers name and path lookups over those records. The constructor loads the records,
 * reads the select-all label and then runs initCategories. That method does three things in order:
 * it sorts records into FilterItem groups keyed by fixed category ids, it gives each second-level
 * node of groups 4 and 877 a select-all child, and it attaches third-level children under groups
 * 4, 877 and 5. Path methods walk parent ids through findCategory and join names with "-".
 */
package com.android.appshopping.filter;

import android.content.Context;

import com.android.appshopping.R;
import com.android.appshopping.category.CategoryElement;
import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.pojo.ProductAttributeClass;
import com.android.appshopping.pojo.SampleUsefulPeriod;
import com.android.appshopping.pojo.SpotUsefulPeriod;
import com.android.appshopping.pojo.UnitClass;

import java.util.ArrayList;

public class CategoryFilterHelper {
	/**
	 * Created on the first getInstance call; the Context of that call is the one used to load
	 * records and the label.
	 */
	private static CategoryFilterHelper instance;
	/**
	 * Flat record list from CategoryStore; it stays in use after the trees are built, because
	 * every path and name lookup scans it.
	 */
	private ArrayList<CategoryElement> categoryElements;
	private FilterItem rootGroup;
	private FilterItem group5;
	private FilterItem group4;
	private FilterItem group1277;
	private FilterItem group1315;
	private ArrayList<UnitClass> unitClasses;
	private ArrayList<SpotUsefulPeriod> spotPeriods;
	private ArrayList<SampleUsefulPeriod> samplePeriods;
	private ArrayList<ProductAttributeClass> tcxColors;
	private ArrayList<ProductAttributeClass> tpxColors;
	private FilterItem group1212;
	private FilterItem group877;
	private FilterItem subGroup877;
	private FilterItem subGroup4;
	/**
	 * Must be set before initCategories runs, since the select-all nodes copy this text when they
	 * are created.
	 */
	private String selectAllLabel = "";

	private CategoryFilterHelper(Context context) {
		categoryElements = CategoryStore.loadCategories(context);
		// Read before initCategories on purpose; reversing these two lines would give the
		// select-all nodes the empty initial label.
		selectAllLabel = context.getResources().getString(R.string.product_filter_select_item_select_all);
		initCategories();
	}

	public static CategoryFilterHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CategoryFilterHelper(context);
		}
		return instance;
	}

	/**
	 * Linear search over records whose parent id is 1261; returns "" when no id matches.
	 */
	public String getTpxColorName(int id) {
		for (ProductAttributeClass p : tpxColors) {
			if (p.getId() == id) {
				return p.getName();
			}
		}
		return "";
	}

	/**
	 * Same lookup as getTpxColorName, over records whose parent id is 1250.
	 */
	public String getTcxColorName(int id) {
		for (ProductAttributeClass p : tcxColors) {
			if (p.getId() == id) {
				return p.getName();
			}
		}
		return "";
	}

	public FilterItem getGroup876() {
		return group876;
	}

	/**
	 * Java allows a field to be declared after the methods that use it, so getGroup876 above
	 * compiles.
	 */
	private FilterItem group876;
	private FilterItem group1245;

	public FilterItem getGroup1212() {
		return this.group1212;
	}

	/**
	 * Every group and list is replaced with a new object, so a second call rebuilds from scratch
	 * rather than adding duplicates.
	 */
	public void initCategories() {

		group876 = new FilterItem();
		rootGroup = new FilterItem();

		group877 = new FilterItem();
		subGroup877 = new FilterItem();
		group1212 = new FilterItem();
		group4 = new FilterItem();
		subGroup4 = new FilterItem();
		group1245 = new FilterItem();
		group1315 = new FilterItem();
		group5 = new FilterItem();
		group1277 = new FilterItem();

		unitClasses = new ArrayList<UnitClass>();
		spotPeriods = new ArrayList<SpotUsefulPeriod>();
		samplePeriods = new ArrayList<SampleUsefulPeriod>();
		tcxColors = new ArrayList<ProductAttributeClass>();
		tpxColors = new ArrayList<ProductAttributeClass>();
		// First pass: one record can label a group through its own id and also join a group
		// through its parent id; the two switches are independent.
		for (CategoryElement e : categoryElements) {
			switch (e.getCataID()) {
			// A group's id and label come only from the record with that exact id; with no such
			// record they are left unset.
			case 876:
				group876.setId(e.getCataID());
				group876.setLabel(e.getCName());
				break;
			// Groups 877 and 4 each have a twin (subGroup877, subGroup4) that gets the same id,
			// label and second-level children as separate objects.
			case 877:
				group877.setId(e.getCataID());
				group877.setLabel(e.getCName());

				subGroup877.setId(e.getCataID());
				subGroup877.setLabel(e.getCName());
				break;
			case 1212:
				group1212.setId(e.getCataID());
				group1212.setLabel(e.getCName());
				break;
			case 4:
				group4.setId(e.getCataID());
				group4.setLabel(e.getCName());

				subGroup4.setId(e.getCataID());
				subGroup4.setLabel(e.getCName());
				break;
			case 1245:
				group1245.setId(e.getCataID());
				group1245.setLabel(e.getCName());
				break;
			case 5:
				group5.setId(e.getCataID());
				group5.setLabel(e.getCName());
				break;
			case 1277:
				group1277.setId(e.getCataID());
				group1277.setLabel(e.getCName());
				break;
			case 1315:
				group1315.setId(e.getCataID());
				group1315.setLabel(e.getCName());
			}

			// A node is built for every record but kept only if its parent id matches one of the
			// cases below.
			FilterItem node = new FilterItem();
			node.setId(e.getCataID());
			node.setLabel(e.getCName());

			// Type filter per parent: 1245, 1212, 877, 876 and 4 accept only type 2; 1, 5 and 1277
			// accept only type 0; 1315 and the list cases accept any type.
			switch (e.getPCataID()) {
			case 1245:
				if (e.getCataType() == 2) {
					group1245.addChild(node);
				}
				break;
			// group1315
			case 1315:
				group1315.addChild(node);
				break;
			case 1212:
				if (e.getCataType() == 2) {
					group1212.addChild(node);
				}
				break;
			case 877:
				if (e.getCataType() == 2) {
					group877.addChild(node);

					// A separate object is needed so the twin tree can later hold its own
					// children; the select-all child is added only to group877's nodes, never to
					// the twin's.
					FilterItem subNode = new FilterItem();
					subNode.setId(e.getCataID());
					subNode.setLabel(e.getCName());
					subGroup877.addChild(subNode);
				}
				break;
			case 876:
				if (e.getCataType() == 2) {
					group876.addChild(node);
				}
				break;
			case 4:
				if (e.getCataType() == 2) {
					group4.addChild(node);

					FilterItem subNode = new FilterItem();
					subNode.setId(e.getCataID());
					subNode.setLabel(e.getCName());
					subGroup4.addChild(subNode);
				}
				break;
			case 1:
				if (e.getCataType() == 0) {
					rootGroup.addChild(node);
				}
				break;
			case 5:
				if (e.getCataType() == 0) {
					group5.addChild(node);
				}
				break;
			case 1277:
				if (e.getCataType() == 0) {
					group1277.addChild(node);
				}
				break;
			case 1272:
				unitClasses.add(new UnitClass(node.getId(), node.getLabel()));
				break;
			case 1345:
				spotPeriods.add(new SpotUsefulPeriod(node.getId(), node.getLabel()));
				break;
			case 1353:
				samplePeriods.add(new SampleUsefulPeriod(node.getId(), node.getLabel()));
				break;
			case 1250:
				tcxColors.add(new ProductAttributeClass(node.getId(), node.getLabel()));
				break;
			case 1261:
				tpxColors.add(new ProductAttributeClass(node.getId(), node.getLabel()));
				break;
			}

		}

		ArrayList<FilterItem> level2Groups4 = group4.getChildren();

		ArrayList<FilterItem> level2SubGroups4 = subGroup4.getChildren();

		ArrayList<FilterItem> level2Groups5 = group5.getChildren();

		ArrayList<FilterItem> level2Groups877 = group877.getChildren();

		ArrayList<FilterItem> level2SubGroups877 = subGroup877.getChildren();

		// Each second-level node of group 4 gets a select-all child carrying the node's own id, so
		// choosing it identifies the whole node.
		for (FilterItem node : level2Groups4) {
			FilterItem subNode = new FilterItem();
			subNode.setLabel(selectAllLabel);
			subNode.setId(node.getId());
			node.addChild(subNode);
		}

		for (FilterItem node : level2Groups877) {
			FilterItem subNode = new FilterItem();
			subNode.setLabel(selectAllLabel);
			subNode.setId(node.getId());
			node.addChild(subNode);
		}

		// Third pass scans every record against every second-level node of groups 4, 877 and 5.
		// Example: a record with id 30 and parent 12, where 12 is a type 2 child of 4, is added
		// under node 12 in both group4 and subGroup4.
		for (int i = 0; i < categoryElements.size(); i++) {
			for (int j = 0; j < level2Groups4.size(); j++) {
				if (categoryElements.get(i).getPCataID() == level2Groups4.get(j).getId()) {
					FilterItem node = new FilterItem();
					node.setId(categoryElements.get(i).getCataID());
					node.setLabel(categoryElements.get(i).getCName());
					level2Groups4.get(j).addChild(node);
				}
				// Uses the same index j as level2Groups4. This works because the first pass always
				// adds to group4 and subGroup4 together, so both lists have the same length and
				// order.
				if (categoryElements.get(i).getPCataID() == level2SubGroups4.get(j).getId()) {
					FilterItem node = new FilterItem();
					node.setId(categoryElements.get(i).getCataID());
					node.setLabel(categoryElements.get(i).getCName());
					level2SubGroups4.get(j).addChild(node);
				}
			}

			for (int j = 0; j < level2Groups877.size(); j++) {
				if (categoryElements.get(i).getPCataID() == level2Groups877.get(j).getId()) {
					FilterItem node = new FilterItem();
					node.setId(categoryElements.get(i).getCataID());
					node.setLabel(categoryElements.get(i).getCName());
					level2Groups877.get(j).addChild(node);
				}
				if (categoryElements.get(i).getPCataID() == level2SubGroups877.get(j).getId()) {
					FilterItem node = new FilterItem();
					node.setId(categoryElements.get(i).getCataID());
					node.setLabel(categoryElements.get(i).getCName());
					level2SubGroups877.get(j).addChild(node);
				}
			}

			// Group 5 has neither a twin nor select-all children, so it gets only the real
			// third-level nodes.
			for (int j = 0; j < level2Groups5.size(); j++) {
				if (categoryElements.get(i).getPCataID() == level2Groups5.get(j).getId()) {
					FilterItem node = new FilterItem();
					node.setId(categoryElements.get(i).getCataID());
					node.setLabel(categoryElements.get(i).getCName());
					level2Groups5.get(j).addChild(node);
				}
			}
		}
	}

	public String getColorTypeName(int id) {
		// Looks only at children of group1315, which are records whose parent id is 1315, of any
		// type.
		for (FilterItem n : group1315.getChildren()) {
			if(id == n.getId()) {
				return n.getLabel();
			}
		}
		return "";
	}

	public String getUnitName(int id) {
		// unitClasses holds records whose parent id is 1272; returns "" when nothing matches.
		for (UnitClass u : unitClasses) {
			if (u.id == id) {
				return u.name;
			}
		}
		return "";
	}

	public FilterItem getGroup5() {
		return group5;
	}

	public FilterItem getGroup1277() {
		return group1277;
	}

	/**
	 * Returns true for id 1 itself and for any record whose parent chain reaches 1. Example: 20 →
	 * parent 7 → parent 1 gives true. The walk ends false at parent id 0 or at an id with no
	 * record, and it assumes the chain reaches one of these.
	 */
	public boolean isUnderRoot(int catId) {
		if (catId == 1) {
			return true;
		} else {
			CategoryElement cat = findCategory(catId);
			if (cat == null) {
				return false;
			}
			while (cat.getPCataID() != 0) {
				if (cat.getPCataID() == 1) {
					return true;
				}
				cat = findCategory(cat.getPCataID());
				if (cat == null) {
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Joins the paths (up to category 877) of all the given categories.
	 * 
	 * @param ids
	 * @return
	 */
	public String getWeaveName(int[] ids) {
		// Each path is followed by two spaces, the last one included; an unknown id adds just the
		// two spaces.
		String out = "";
		if (ids == null) {
			return out;
		}
		for (int i = 0; i < ids.length; i++) {
			out += getCategoryPath(ids[i]) + "  ";
		}
		return out;
	}

	public String getCategoryNames(int[] ids) {
		if (ids == null) {
			return "";
		}
		String out = "";
		// Each matching name gets one trailing space; a record id that appears twice adds its name
		// twice.
		for (int i = 0; i < ids.length; i++) {
			for (CategoryElement e : categoryElements) {
				if (e.getCataID() == ids[i]) {
					out += e.getCName() + " ";
				}
			}
		}

		return out;
	}

	public String getCategoryName(int catId) {
		String out = "";
		// No break, so when ids repeat the last matching record's name wins; returns "" if none
		// match.
		for (CategoryElement e : categoryElements) {
			if (e.getCataID() == catId) {
				out = e.getCName();
			}
		}
		return out;
	}

	/**
	 * Returns the path of the category up to category 1 or 5, joined by "-"
	 * 
	 * @param catId
	 * @return
	 */
	public String getTopCategoryPath(int catId) {

		ArrayList<String> names = new ArrayList<String>();
		// Example: C (parent B), B (parent A), A with id 1 gives names [C, B, A], reversed into
		// "A-B-C".
		CategoryElement element = findCategory(catId);
		if (element == null) {
			return "";
		}
		names.add(element.getCName());
		CategoryElement parent = findCategory(element.getPCataID());
		// If the chain never reaches 1 or 5, the walk stops at a missing parent and the path
		// begins at the highest record found.
		while (parent != null && (parent.getCataID() != 1 && parent.getCataID() != 5)) {
			names.add(parent.getCName());
			parent = findCategory(parent.getPCataID());
		}
		if (parent != null && parent.getCName() != null) {
			names.add(parent.getCName());
		}
		// The list is always non-empty here because the start name was added, so r[r.length - 1]
		// is safe.
		String[] r = new String[names.size()];
		for (int i = 0; i < names.size(); i++) {
			r[i] = names.get(i);
		}
		String out = r[r.length - 1];
		for (int i = r.length - 2; i >= 0; i--) {
			out += "-" + r[i];
		}
		return out;
	}

	public String getCategoryPath(int catId) {
		String out = "";
		ArrayList<String> names = new ArrayList<String>();
		// Same walk as getTopCategoryPath, but it stops at 877, which is included as the first
		// segment.
		CategoryElement element = findCategory(catId);
		if (element == null) {
			return out;
		}

		names.add(element.getCName());
		CategoryElement parent = findCategory(element.getPCataID());
		// walk up until category 877 is reached
		while (parent != null && parent.getCataID() != 877) {
			names.add(parent.getCName());
			parent = findCategory(parent.getPCataID());
		}
		if (parent != null && parent.getCName() != null) {
			names.add(parent.getCName());
		}
		String[] r = new String[names.size()];
		for (int i = 0; i < names.size(); i++) {
			r[i] = names.get(i);
		}
		out = r[r.length - 1];
		for (int i = r.length - 2; i >= 0; i--) {
			out += "-" + r[i];
		}
		return out;
	}

	public String getSubCategoryPath(int catId) {

		ArrayList<String> names = new ArrayList<String>();
		// Same walk again, stopping at category 4, which leads the path when reached.
		CategoryElement element = findCategory(catId);
		if (element == null) {
			return "";
		}
		names.add(element.getCName());
		CategoryElement parent = findCategory(element.getPCataID());
		// walk up until category 4 is reached
		while (parent != null && parent.getCataID() != 4) {
			names.add(parent.getCName());
			parent = findCategory(parent.getPCataID());
		}
		if (parent != null && parent.getCName() != null) {
			names.add(parent.getCName());
		}
		String[] r = new String[names.size()];
		for (int i = 0; i < names.size(); i++) {
			r[i] = names.get(i);
		}
		String out = r[r.length - 1];
		for (int i = r.length - 2; i >= 0; i--) {
			out += "-" + r[i];
		}
		return out;
	}

	public String getCompositionName(int[] ids) {
		String out = "";
		if (ids == null) {
			return out;
		}
		for (int i = 0; i < ids.length; i++) {
			// Each sub-category path is followed by two spaces, the last one included.
			out += getSubCategoryPath(ids[i]) + "  ";
		}
		return out;
	}

	public String getTopCategoryPaths(int[] ids) {
		String out = "";
		if (ids == null) {
			return out;
		}
		for (int i = 0; i < ids.length; i++) {
			// Each top path is followed by two spaces, the last one included.
			out += getTopCategoryPath(ids[i]) + "  ";
		}
		return out;
	}

	public CategoryElement findCategory(int categoryId) {
		if (categoryElements == null) {
			return null;
		}
		CategoryElement out = null;
		// Scans the whole list with no early exit, so the last record with a matching id is
		// returned; returns null if none match.
		for (CategoryElement e : categoryElements) {
			if (e.getCataID() == categoryId) {
				out = e;
			}
		}
		return out;
	}

	public ArrayList<String> getSelectedNames() {
		ArrayList<String> selected = new ArrayList<String>();
		// Returns the label of every type 2 child of group1245; nothing here tracks a selection
		// state.
		for (FilterItem n : group1245.getChildren()) {
			selected.add(n.getLabel());
		}
		return selected;
	}

	public ArrayList<Integer> getSelectedIds() {
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();
		// Ids of the same group1245 children, in the same order as getSelectedNames.
		for (FilterItem n : group1245.getChildren()) {
			selectedIds.add(n.getId());
		}
		return selectedIds;
	}

	public FilterItem getGroup877() {
		return group877;
	}

	public FilterItem getSubGroup877() {
		return subGroup877;
	}

	public FilterItem getSubGroup4() {
		return subGroup4;
	}

	public FilterItem getGroup4() {
		return group4;
	}

}
