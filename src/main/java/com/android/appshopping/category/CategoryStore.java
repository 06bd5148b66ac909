/*
 * Keeps the category list in one XML file in the app's files directory and answers lookups from
 * it. initData seeds the file from a bundled asset when it is missing and, if a network is
 * available, starts LoadCategoriesTask, whose result is written back through saveCategories. Each
 * lookup goes through loadCategories, which re-parses the whole file on every call, so isUnderRoot
 * parses it once per ancestor. saveCategories and loadCategories must use the same tag names for a
 * saved list to load back.
 */
package com.android.appshopping.category;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.android.appshopping.util.AppLogger;
import com.android.appshopping.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CategoryStore {

	public static String getCategoryName(Context context, int cataId) {

		ArrayList<CategoryElement> categories = loadCategories(context);
		// Returns an empty string when the id isn't found or the file can't be read; the first
		// match wins.
		String cataName = "";
		for (CategoryElement categoryElement : categories) {
			if (categoryElement.getCataID() == cataId) {
				cataName = categoryElement.getCName();
				break;
			}
		}

		return cataName;
	}

	public static void initData(Context context) {
		Log.d("XMLCatgoryUtil", "initCategoryData has internet = " + AppUtils.isNetworkAvailable(context));
		// The asset copy runs only while the file is missing; after that only saveCategories
		// replaces it.
		if (!new File(context.getFilesDir() + "/category_local_all_data_all.xml").exists()) {
			Log.d("XMLCatgoryUtil", "init all from assets");
			copyAssetFile(context, context.getFilesDir() + "/category_local_all_data_all.xml");
		}
		// The refresh is asynchronous, so lookups right after initData still see the older file.
		if (AppUtils.isNetworkAvailable(context)) {
			Log.d("XMLCatgoryUtil", "init from internet");

			new LoadCategoriesTask(context, true)
					.execute();
		}
	}
	
	public static void copyAssetFile(Context context, String path){
		try {  
			int bytesum = 0;  
		    int byteread = 0;  
		    InputStream inStream = context.getAssets().open("category_local_all_data_all.xml");   
		    FileOutputStream fs = new FileOutputStream(path);   
		    // A 40 KB buffer; bytesum only feeds the debug log.
		    byte[] buffer = new byte[1024*40];  
		    while ( (byteread = inStream.read(buffer)) != -1) {  
		        bytesum += byteread;    
		        Log.d("XMLCatgoryUtil", "bytesum = " + bytesum);
		        fs.write(buffer, 0, byteread);  
		    }  
		    inStream.close();  
		    fs.close();
		}catch (Exception e) {
			// Failures are only logged, so initData carries on and later lookups may return empty
			// results.
			Log.d("XMLCatgoryUtil", "copy file error :" + e.toString());
			e.printStackTrace();
		}
	}

	public static void saveCategories(Context context,
			List<CategoryElement> categories) {

		// A null list, which LoadCategoriesTask passes when its fetch fails, leaves the file
		// untouched.
		if (categories == null) {
			return;
		}

		AppLogger.debug("XMLCatgoryUtil", "saveCategoryData");
		
		try {
			// Written to memory first, so a serializer failure leaves the earlier file as it was.
			ByteArrayOutputStream outloc = new ByteArrayOutputStream();

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outloc, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "CategoryList");
			for (CategoryElement categoryElement : categories) {
				serializer.startTag(null, "category");
				serializer.startTag(null, "CataID");
				serializer.text(String.valueOf(categoryElement.getCataID()));
				serializer.endTag(null, "CataID");

				serializer.startTag(null, "CName");
				// A null name is written as an empty CName element and loads back as an empty
				// string.
				if (categoryElement.getCName() != null) {
					serializer.text(categoryElement.getCName());
				}
				serializer.endTag(null, "CName");

				serializer.startTag(null, "level");
				serializer.text(String.valueOf(categoryElement.getLevel()));
				serializer.endTag(null, "level");

				serializer.startTag(null, "PCataID");
				serializer.text(String.valueOf(categoryElement.getPCataID()));
				serializer.endTag(null, "PCataID");

				serializer.startTag(null, "chooseAble");
				// Stored as "true" or "false", which Boolean.valueOf in loadCategories reads back.
				serializer
						.text(String.valueOf(categoryElement.isChooseAble()));
				serializer.endTag(null, "chooseAble");

				serializer.startTag(null, "CataType");
				serializer.text(String.valueOf(categoryElement.getCataType()));
				serializer.endTag(null, "CataType");

				serializer.startTag(null, "IsMain");
				serializer.text(String.valueOf(categoryElement.getIsMain()));
				serializer.endTag(null, "IsMain");

				serializer.endTag(null, "category");
			}
			serializer.endTag(null, "CategoryList");
			serializer.endDocument();
			// The file is opened only after the document is complete, and its whole content is
			// replaced.
			OutputStream file = new FileOutputStream(new File(
					context.getFilesDir(), "category_local_all_data_all.xml"));
			file.write(outloc.toByteArray());
			file.close();

		} catch (FileNotFoundException e) {
			// Errors are printed and swallowed; callers get no signal that saving failed.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<CategoryElement>loadCategories(Context context) {
		String filePath = context.getFilesDir() + "/category_local_all_data_all.xml";

		final XmlPullParser xmlPullParser = Xml.newPullParser();
		// Returned as is when the file is missing or parsing fails, so callers get an empty or
		// partly filled list rather than an exception.
		ArrayList<CategoryElement> categories = new ArrayList<CategoryElement>();
		try {
			InputStream inputdata;
			inputdata = new FileInputStream(filePath);
			
			xmlPullParser.setInput(inputdata, "UTF-8");
			
			int eventCode = xmlPullParser.getEventType();
			CategoryElement category = null;

			
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, so only tag events match the checks below.
				String eventStr = xmlPullParser.getName();
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					categories = new ArrayList<CategoryElement>();
					break;
				case XmlPullParser.START_TAG://开始标签
					if ("category".equals(eventStr)) {
						// Child tags must sit inside a category element, since the setters below
						// are called on this object.
						category = new CategoryElement();
					}

					if ("CataID".equals(eventStr)) {
						// nextText moves the parser to the matching end tag, so the next() at the
						// bottom of the loop steps past it.
						category.setCataID(Integer.valueOf(xmlPullParser
								.nextText()));
					}

					if ("CName".equals(eventStr)) {
						category.setCName(xmlPullParser.nextText());
					}

					if ("level".equals(eventStr)) {
						category.setLevel(Integer.valueOf(xmlPullParser
								.nextText()));
					}

					if ("PCataID".equals(eventStr)) {
						category.setPCataID(Integer.valueOf(xmlPullParser
								.nextText()));
					}

					if ("chooseAble".equals(eventStr)) {
						category.setChooseAble(Boolean.valueOf(xmlPullParser
								.nextText()));
					}

					if ("CataType".equals(eventStr)) {
						category.setCataType(Integer.valueOf(xmlPullParser
								.nextText()));
					}

					if ("IsMain".equals(eventStr)) {
						category.setIsMain(Integer.valueOf(xmlPullParser
								.nextText()));
					}

					break;
				case XmlPullParser.END_TAG://结束标签
					if ("category".equals(eventStr)) {
						// An entry is added only at its closing tag, so a file cut off inside a
						// category drops that entry.
						categories.add(category);
						category = null;
					}
					break;

				}
				eventCode = xmlPullParser.next();
			}
			inputdata.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return categories;
	}
	
	// Walks up the parent chain; true if category 1 is reached
	public static boolean isUnderRoot(Context context, int cataId) {

		boolean result = false;

		// Category 1 itself counts as under the root, even if findCategory doesn't find it.
		if (cataId == 1) {
			result = true;
		}

		CategoryElement current = findCategory(context, cataId);

		if (current != null) {
			while (true) {
				// A parent id of 0 ends a chain that isn't rooted at 1; e.g. with 5→3→1 the loop
				// looks up 3, sees parent 1 and returns true, while 5→3→0 returns false. The loop
				// has no depth limit and stops only at parent 0, parent 1 or a missing id.
				if (current.getPCataID() == 0) {
					break;
				} else if (current.getPCataID() == 1) {
					result = true;
					break;
				} else {
					current = findCategory(context, current.getPCataID());

					// A missing ancestor ends the walk with the result found so far.
					if (current == null) {
						break;
					}
				}
			}
		}

		return result;
	}
	
	public static CategoryElement findCategory(Context context,
			int cataId) {
		
		// Re-reads the file on every call; returns the first entry with the id, or null.
		ArrayList<CategoryElement> categories = loadCategories(context);

		CategoryElement result = null;
		for (CategoryElement category : categories) {
			if (category.getCataID() == cataId) {
				result = category;
				break;
			}
		}

		return result;
	}
}
