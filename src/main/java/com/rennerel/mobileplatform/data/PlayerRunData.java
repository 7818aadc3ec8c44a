/*
 * Plain data with two constructor groups: one fills run counters and no-consequence limits, the
 * other fills two player ids plus a flag for which player ran. IsFull combines the two sets.
 */
package com.rennerel.mobileplatform.data;

public class PlayerRunData
{
	PlayerRunData()
	{
		
	}
	
	PlayerRunData(int p1,int p2,boolean p1_run)
	{
		this.p1_ = p1;
		this.p2_ = p2;
		this.p1_run_ = p1_run;
	}
	
	PlayerRunData(int run_uid,int runAllCount,
			long lastRunTime,boolean isRunNoConsequence,
			int runNoConsequenceCountMax,int runNoConsequenceCountNow)
	{
		this.run_uid_ = run_uid;
		this.runAllCount_ = runAllCount;
		this.lastRunTime_ = lastRunTime;
		this.isRunNoConsequence_ = isRunNoConsequence;
		this.runNoConsequenceCountMax_ = runNoConsequenceCountMax;
		this.runNoConsequenceCountNow_ = runNoConsequenceCountNow;
	}
	
	public int run_uid_;
	
	public int runAllCount_;
	public long lastRunTime_;
	
	//逃跑后无惩罚功能
	public boolean isRunNoConsequence_;
	public int runNoConsequenceCountMax_;
	public int runNoConsequenceCountNow_;
	
	public int p1_;
	public int p2_;
	
	public boolean p1_run_;
	
	/**
	 * True only when both ids are positive and the flagged side equals run_uid_. E.g. p1_=4,
	 * p2_=9, p1_run_=false, run_uid_=9 gives true, while run_uid_=4 gives false.
	 */
	public boolean IsFull()
	{
		if(p1_ > 0 && p2_ > 0)
		{
			if(p1_run_)
			{
				return p1_ == run_uid_;
			}
			else
			{
				return p2_ == run_uid_;
			}
		}
		
		return false;
	}
}
