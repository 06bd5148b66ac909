/*
 * Runs on the main thread and turns message codes into UI changes: 0 shows the loading footer, 1
 * hides it, 3 shows the deletion progress dialog and 4 hides it.
 */
package com.android.appshopping.collection;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CollectionHandler extends Handler {
  private final CollectionActivity activity;
  CollectionHandler(CollectionActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handleMessage(Message msg) { 
    super.handleMessage(msg);
    boolean visible = false;
    switch (msg.what) {
      case 0:
        visible = true;
        break;
      case 1:
        visible =false;
        break;
    	case 3:
    		//正在删除		
    		activity.showProgress();
    		break;
    	case 4:
    		//删除完成
    		activity.hideProgress();
    		break;
    }
    // Codes 3, 4 and any other code leave visible false, so they also hide the footer.
    int visibility = visible ? View.VISIBLE : View.GONE;
    if(activity.loadingFooter != null) {
      activity.loadingFooter.setVisibility(visibility);
    }
  }
}
