/*
 * A ListView that never scrolls itself by dragging. Move events are swallowed, and a release
 * reaches the list only when the finger moved less than the touch slop, so taps still select rows.
 */
package com.android.appshopping.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class OrderProductListView extends ListView {
	private int touchSlop;
	private float downY = 0;
	private float offsetY = 0;
	
	public OrderProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context); 
		// The scaled slop is the distance a touch may travel and still count as a tap.
		touchSlop = config.getScaledTouchSlop(); 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for swallowed moves keeps the rest of the gesture's events coming to this
		// view.
		boolean status = true;
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				offsetY = 0;
				status = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// only pass the release on as a click when the finger barely moved
				if(Math.abs(offsetY)<touchSlop){
					status = super.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// moves are consumed without scrolling the list itself
				offsetY = event.getY() - downY;
				break;
			default:
				status = super.onTouchEvent(event);
				break;
		}
		return status;
	}

}
