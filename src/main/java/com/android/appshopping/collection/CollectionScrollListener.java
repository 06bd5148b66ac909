/*
 * Loads the next page when the user reaches the bottom of a list taller than the screen, or
 * removes the loading footer once every page is in.
 */
package com.android.appshopping.collection;

import android.widget.AbsListView;

class CollectionScrollListener implements AbsListView.OnScrollListener {
    private final CollectionActivity activity;

    CollectionScrollListener(CollectionActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int status) {
    }

    @Override
    public void onScroll(AbsListView absListView, int scrollPosition, int visibleCount, int totalCount) {
    	

        // True when the last row is visible, e.g. first visible 12 plus 8 visible equals 20 total;
        // requiring more rows than fit on screen keeps a short list from loading.
        if (scrollPosition + visibleCount == totalCount && totalCount != 0 && totalCount > visibleCount) {
          if (!activity.loading) {
        	  
                     	  
        	  // page past pageCount means the last page is already loaded, so the footer goes
        	  // instead of another request.
        	  if(activity.adapter.getPageInfo().page >activity.adapter.getPageInfo().pageCount){
        		  //移除footer
        		  try{
        			  activity.listView.removeFooterView(activity.loadingFooter);
        		  }
        		  catch (Exception e)
				      {
							e.printStackTrace();
					  }  
        		  
				}else{
					activity.loadCollections();
				}
            
          }
        }
      }
  }
