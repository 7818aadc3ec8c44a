package com.rennerel.mobileplatform.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennerel.mobileplatform.config.MPGlobalData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataManager's level walk over the shipped present_gift_de.xml, and its VIP rules. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerRulesTest {
    private static final int DAY = 24 * 3600;

    @Test
    public void giftCountsWalkTheShippedLevels() {
        DataManager dm = DataManager.Instance();
        // levels of 100, 500, 2000, 10000: 600 fills the first two exactly and starts the third
        dm.SetHaoqi(600);
        assertEquals(3, dm.mDataPlayerGiftData.haoqi_level);
        assertEquals(0, dm.mDataPlayerGiftData.haoqi_process);
        assertEquals(2000, dm.mDataPlayerGiftData.haoqi_max);
        // past the last level the bar stays full at the last level
        dm.SetHeat(20000);
        assertEquals(4, dm.mDataPlayerGiftData.heat_level);
        assertEquals(10000, dm.mDataPlayerGiftData.heat_process);
        assertEquals(10000, dm.mDataPlayerGiftData.heat_max);
    }

    @Test
    public void vipLevelsAndExpiry() {
        DataManager dm = DataManager.Instance();
        assertEquals(1, dm.ToVipLevel(1));
        assertEquals(1, dm.ToVipLevel(2));
        assertEquals(2, dm.ToVipLevel(3));
        assertEquals(3, dm.ToVipLevel(4));
        long now = System.currentTimeMillis() / 1000;
        MPGlobalData.mVipLevel = 3;
        MPGlobalData.mVipExpire = (int) (now + DAY + 3600);
        assertTrue(dm.vipEnough(3));
        assertFalse(dm.vipEnough(4));
        assertEquals(2, dm.vip_expire_day());
        MPGlobalData.mVipExpire = (int) (now - 60);
        assertFalse(dm.vipEnough(1));
        assertEquals(0, dm.vip_expire_day());
    }

    @Test
    public void vipPriceRenewsTheSameTierAndCreditsALowerOne() {
        DataManager dm = DataManager.Instance();
        long now = System.currentTimeMillis() / 1000;
        // raw level 2 is tier 1 (10 a month, renewal 8), with 10 days left
        MPGlobalData.mVipLevel = 2;
        MPGlobalData.mVipExpire = (int) (now + 10 * DAY - 60);
        ArrayList<VipPrice> same = dm.GetVipPrice(1);
        assertEquals(8.0f, same.get(0).new_price_, 0.001f);
        assertEquals(24.0f, same.get(1).new_price_, 0.001f);
        // tier 2 (100 a month) gets the 10 days at the renewal rate as credit: 8*10/30 → 2.70
        ArrayList<VipPrice> upgrade = dm.GetVipPrice(2);
        assertEquals(270, upgrade.get(0).off_);
        assertEquals(97.3f, upgrade.get(0).new_price_, 0.001f);
    }
}
