package cn.fenvinor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off with setCanScroll.
 */
public class InputViewPager extends ViewPager {

	//设置是否可以滚动
	private boolean isCanScroll = true;
	
	public InputViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public InputViewPager(Context context) {
        super(context);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves touches to the children instead of intercepting them for a page
		// swipe.
		if(!isCanScroll){
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // When scrolling is off, the pager consumes no touch, so no drag starts.
		 if(!isCanScroll){
	            return false;
	        }
	        return super.onTouchEvent(event);
	}
	
	public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
