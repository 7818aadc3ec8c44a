/*
 * CountLevel subtype whose constructors only forward name, resource id and minimum level to the
 * parent.
 */
package com.rennerel.mobileplatform.data;

public class HaoqiLevel extends CountLevel {

	HaoqiLevel()
	{
		
	}
	
	HaoqiLevel(String name,int resId,int levelMin)
	{
		super(name,resId,levelMin);
	}
}
