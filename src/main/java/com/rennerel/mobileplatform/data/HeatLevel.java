/*
 * CountLevel subtype that adds nothing beyond constructors passing name, resource id and minimum
 * level upward.
 */
package com.rennerel.mobileplatform.data;

public class HeatLevel extends CountLevel
{
	HeatLevel()
	{
		
	}
	
	HeatLevel(String name,int resId,int levelMin)
	{
		super(name,resId,levelMin);
	}

}
