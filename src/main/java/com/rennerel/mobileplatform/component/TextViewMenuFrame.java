/*
 * Builds a tap menu from TextView items. The constructor pairs each item id with a handler method.
 * show() places the root view in the bottom-right corner of a RelativeLayout and attaches one
 * shared touch listener to every item. Pressing an item highlights it and invokes its handler on
 * the receiver by reflection. Lifting the finger restores the colours and hides the menu, which
 * detaches the listeners again; destory() also drops the ids, handlers and receiver.
 */
package com.rennerel.mobileplatform.component;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class TextViewMenuFrame
{
	protected ArrayList<Integer> menuItems = new ArrayList<Integer>();
	protected ISimpleMenu receiverObj;
	protected ViewGroup rootObj;
	protected HashMap<Integer, Method> touchHandlers = new HashMap<Integer, Method>();
	protected int backgroundColorNormal;
	protected int backgroundColorTouched;
	protected int textColorNormal;
	protected int textColorTouched;
	
	protected ViewGroup parent;
	protected boolean hasShowed;
	
	public TextViewMenuFrame(int[] menuItemIds, Method[] handlerMethods, ISimpleMenu menuObject, ViewGroup rootView)
	{
		receiverObj = menuObject;
		rootObj = rootView;
		backgroundColorNormal = 0xFFC3C3C3;
		backgroundColorTouched = 0xFFBEE0FF;
		textColorNormal = 0xFF1C1C1C;
		textColorTouched = 0xFF302F3C;
		
		// Nothing is registered when either array is null or empty, or when their lengths differ,
		// and the menu then has no items. A repeated id is listed twice but keeps only its last
		// handler.
		if(menuItemIds != null && menuItemIds.length > 0 && handlerMethods != null && handlerMethods.length > 0)
		{
			if(menuItemIds.length == handlerMethods.length)
			{
				int itemId;
				Method handler;
				for(int src = 0; src < menuItemIds.length; ++src)
				{
					itemId = menuItemIds[src];
					menuItems.add(itemId);
					handler = handlerMethods[src];
					touchHandlers.put(itemId, handler);
				}
				
			}
		}
	}
	
	protected void buildListener(boolean addEvent)
	{
		int index;
		for(int itemId = 0; itemId < menuItems.size(); ++itemId)
		{
			index = menuItems.get(itemId);
			// Views are fetched from the receiver by id and cast to TextView; ids with no view are
			// skipped.
			TextView item = (TextView)receiverObj.getMenuItem(index);
			if(item != null)
			{
				if(addEvent)
				{
					item.setOnTouchListener(itemTouchHandler);
				}
				else
					item.setOnTouchListener(null);
					
			}
		}
	}
	
	public void setBackgroundColorNormal(int color)
	{
		backgroundColorNormal = color;
	}
	
	public void setBackgroundColorTouched(int color)
	{
		backgroundColorTouched = color;
	}
	
	public void setTextColorNormal(int color)
	{
		textColorNormal = color;
	}
	
	public void setTextColorTouched(int color)
	{
		textColorTouched = color;
	}
	
	public void destory()
	{
		buildListener(false);
		// Listeners are detached before the id list is cleared, because buildListener walks that
		// list to find the views.
		menuItems.clear();
		touchHandlers.clear();
		receiverObj = null;
	}
	
	protected void setItemTouched(View item, boolean isTouched)
	{
		TextView tv = (TextView)item;
		if(isTouched)
		{
			tv.setBackgroundColor(backgroundColorTouched);
			tv.setTextColor(textColorTouched);
		}else
		{
			tv.setBackgroundColor(backgroundColorNormal);
			tv.setTextColor(textColorNormal);
			// Releasing any item also closes the whole menu.
			hide();
		}
	}
	
	protected View.OnTouchListener itemTouchHandler = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning true on a down event keeps the later up events coming to this listener;
			// the up case falls through to return false.
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				setItemTouched(v, true);
				// Handlers are found by the touched view's id, so each registered id must equal
				// its view's id. The method is invoked on the receiver with the view as its only
				// argument. Any exception it throws is printed, and the touch still counts as
				// handled.
				Method handler = touchHandlers.get(v.getId());
				if(handler != null)
				{
					try
					{
						Method method = handler;
						method.invoke(receiverObj, v);
					} catch(IllegalAccessException e1)
					{
						e1.printStackTrace();
					} catch(InvocationTargetException e)
					{
						e.printStackTrace();
					}
					
				}
				
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				setItemTouched(v, false);
			}
			
			return false;
		}
	};
	
	public boolean isShowing()
	{
		return hasShowed;
	}
	
	public void show(RelativeLayout parentView)
	{
		if(rootObj != null && parentView != null)
		{
			parent = parentView;
			// The parent is emptied first, so it holds only this menu.
			parent.removeAllViews();
			parent.addView(rootObj);
			int spec_w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int spec_h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			rootObj.measure(spec_w, spec_h);
			int w = rootObj.getMeasuredWidth();
			int h = rootObj.getMeasuredHeight();
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
			// Anchors the menu 13 px from the right and 5 px from the bottom. For example, a
			// 1080x1920 parent and a 300x400 menu give margins of 767 and 1515.
			param.leftMargin = parentView.getWidth() - w - 13;
			param.topMargin = parentView.getHeight() - h - 5;
			rootObj.setLayoutParams(param);
			buildListener(true);
		}
		
		// Set even when either argument is null and nothing was added.
		hasShowed = true;
	}
	
	public void hide()
	{
		if(parent != null)
		{
			buildListener(false);
			// Removes every child of the parent, not only the menu root.
			parent.removeAllViews();
		}
		
		hasShowed = false;
	}
}
