/*
 * Persists the ad list to ad_local_data.xml in the app's files directory and keeps each ad's image
 * there as a JPEG. saveAdsToXml overwrites the file with one Advertisement element per ad, and
 * loadAdsFromXml parses it back into ADElement objects. downloadImages uses that reloaded list to
 * fetch and store each picture, then broadcasts the com.qfc.ad.uptate action. The XML file is the
 * only state these steps share, so the images follow whatever the file last held.
 */
package com.android.appshopping.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import com.android.appshopping.util.AppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stores ads in a local XML file and their images in the app's files directory.
 */
public class AdXmlUtil {

    /**
     * Generates XML file.
     */
    public static void saveAdsToXml(Context context,List<ADElement> list){
        // FileOutputStream truncates any existing file, so each save replaces the whole list. An
        // empty list yields an AdvertisementList element with no children.
        try {
            File xmlFile = new File(context.getFilesDir(), "ad_local_data.xml");
            OutputStream outputStream = new FileOutputStream(xmlFile);
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(outputStream, "UTF-8");
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, "AdvertisementList");
            // Children are written in a fixed order, but loadAdsFromXml matches tags by name and
            // does not rely on that order.
            for (ADElement entity : list) {
                xmlSerializer.startTag(null, "Advertisement");

                xmlSerializer.startTag(null, "AdLocID");
                xmlSerializer.text(entity.AdLocID);
                xmlSerializer.endTag(null, "AdLocID");

                xmlSerializer.startTag(null, "AdLocCode");
                xmlSerializer.text(entity.AdLocCode);
                xmlSerializer.endTag(null, "AdLocCode");
                xmlSerializer.startTag(null, "AdID");
                xmlSerializer.text(String.valueOf(entity.AdID));
                xmlSerializer.endTag(null, "AdID");

                xmlSerializer.startTag(null, "PlayStart");
                xmlSerializer.text(entity.PlayStart);
                xmlSerializer.endTag(null, "PlayStart");
                xmlSerializer.startTag(null, "PlayEnd");
                xmlSerializer.text(entity.PlayEnd);
                xmlSerializer.endTag(null, "PlayEnd");
                xmlSerializer.startTag(null, "PlayTime");
                xmlSerializer.text(entity.PlayTime);
                xmlSerializer.endTag(null, "PlayTime");


                xmlSerializer.startTag(null, "Images");
                // Images may be null when the image lookup failed, so it is written as an empty
                // string. PlayStart, PlayEnd and PlayTime already arrive non-null from
                // parseElement.
                xmlSerializer.text(entity.Images == null ? "" : entity.Images);
                xmlSerializer.endTag(null, "Images");
                xmlSerializer.startTag(null, "MType");
                xmlSerializer.text(String.valueOf(entity.MType));
                xmlSerializer.endTag(null, "MType");
                xmlSerializer.endTag(null, "Advertisement");
            }
            xmlSerializer.endTag(null, "AdvertisementList");
            xmlSerializer.endDocument();
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            Log.d("XMLADUtil", "error = " + e.toString());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Every failure is only logged; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Download images for ads.
     */
    public static void downloadImages(Context context){
        // Takes no list argument and reads the ads from the file, so it depends on what
        // saveAdsToXml last wrote.
        List<ADElement> adList = loadAdsFromXml(context);
        for (ADElement adElement : adList) {
            // Joins AdLocCode and AdID without a separator: code OCP002001 with AdID 7 gives
            // filesDir/OCP0020017.jpg. A later run writes the same ad to the same file.
            String fileName = context.getFilesDir() + "/" + adElement.AdLocCode +adElement.AdID + ".jpg";
            Log.d("XMLADUtil", "fileName = " + fileName);
            // Ads whose built name resolves outside the files directory get no image and are
            // skipped.
            if (!isInsideDir(context.getFilesDir(), fileName)) {
                continue;
            }
            if (!fileExists(fileName)) {
                File oldfile = new File(fileName);
                oldfile.delete();
            }
            try {
                // A failed download or save for one ad is logged, and the loop continues with the
                // next ad.
                Bitmap bitmap = AppUtils.downloadBitmap(adElement.Images);

                saveBitmap(bitmap, fileName);
            }  catch (Exception e) {
                Log.i("XMLADUtil", "initImgs error = " + e.toString());
                e.printStackTrace();
            }
        }

        // Sent once after the loop, whether or not any image was stored.
        Intent mIntent = new Intent("com.qfc.ad.uptate");
        context.sendBroadcast(mIntent);
    }

    private static boolean isInsideDir(File dir, String filePath) {
        try {
            // Canonical paths resolve any .. segments before comparing. The trailing separator
            // keeps a sibling directory that only shares the name prefix from matching, and an
            // IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves bitmap as JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        Log.d("XMLADUtil", "saveFile fileName = " + fileName);
        try {

            File file = new File(fileName);
            if (!fileExists(fileName)) {
                file.createNewFile();
            }

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // JPEG at quality 80, replacing any earlier image because the stream truncates the
            // file. A null bitmap makes compress throw; this is caught and logged, and the file is
            // left created but empty.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks if the file exists.
     */
    public static boolean fileExists(String filePath) {

        // Any exception while building or probing the File, such as a null path, yields false.
        boolean result = false;

        try {
            File tmpf = new File(filePath);

            if (tmpf.exists()) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Walks pull events. START_DOCUMENT creates the list, an Advertisement start tag opens a new
     * element, and each known child tag sets one field from its text. The Advertisement end tag
     * appends the element. Returns null if the file cannot be opened; an error after the start
     * returns the ads completed so far.
     */
    public static ArrayList<ADElement> loadAdsFromXml(Context context){

        String filePath = context.getFilesDir() + "/ad_local_data.xml";
        ArrayList<ADElement> adList = null;
        ADElement adEntity = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        FileInputStream xmlInputStream = null;
        try {
            xmlInputStream = new FileInputStream(filePath);
            xmlPullParser.setInput(xmlInputStream, "UTF-8");

            int event = xmlPullParser.getEventType();// accept the current
            // event
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events. The constant-first equals calls
                // let a null name simply not match.
                String element = xmlPullParser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        adList = new ArrayList<ADElement>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("Advertisement".equals(element)) {
                            adEntity = new ADElement();
                        }
                        if ("AdLocID".equals(element)) {
                            adEntity.setAdLocID(xmlPullParser.nextText());
                        }
                        if ("AdLocCode".equals(element)) {
                            adEntity.setAdLocCode(xmlPullParser.nextText());
                        }
                        if ("AdID".equals(element)) {
                            // AdID and MType are parsed from text. A non-numeric value throws
                            // NumberFormatException, which is caught below and ends the parse
                            // early.
                            adEntity.setAdID(Integer.valueOf(xmlPullParser.nextText()));
                        }
                        if ("PlayStart".equals(element)) {
                            adEntity.setPlayStart(xmlPullParser.nextText());
                        }
                        if ("PlayEnd".equals(element)) {
                            adEntity.setPlayEnd(xmlPullParser.nextText());
                        }
                        if ("PlayTime".equals(element)) {
                            adEntity.setPlayTime(xmlPullParser.nextText());
                        }

                        // An Images element saved as empty comes back as an empty string, not
                        // null.
                        if ("Images".equals(element)) {
                            adEntity.setImages(xmlPullParser.nextText());
                        }
                        if ("MType".equals(element)) {
                            adEntity.setMType(Integer.valueOf(xmlPullParser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("Advertisement".equals(element)) {
                            adList.add(adEntity);
                            adEntity = null;
                        }
                        break;
                } // switch
                // nextText has already moved the parser to the child's end tag, so next() steps
                // past it without the END_TAG case seeing that child's name.
                event = xmlPullParser.next();
            } // while

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adList;
    }
}
