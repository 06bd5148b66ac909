/*
 * Notified whenever a checkbox change leaves the selection empty or non-empty.
 */
package com.android.appshopping.collection;

interface SelectionListener {

    void onEmptyStateChanged(boolean selectionEmpty);

}
