package com.rennerel.mobileplatform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.rennerel.mobileplatform.protobufG.AchievementCS;
import com.rennerel.mobileplatform.protobufG.Zone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emulator core hands achievements over as JSON, which Native and NetworkHttpGRoom merge into
 * the upload messages with JsonGUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonGUtilsTest {
    @Test
    public void coreJsonFillsTheUploadMessage() {
        Zone.AchievementEscapeUploadCMsg.Builder escape = Zone.AchievementEscapeUploadCMsg.newBuilder();
        assertTrue(JsonGUtils.JsonToProtobuf(
                "{\"destNickname\":\"ryu\",\"uploadTime\":1700000000,\"uid\":7,\"escapeFrame\":3600}", escape));
        assertEquals("ryu", escape.getDestNickname());
        assertEquals(1700000000L, escape.getUploadTime());
        assertEquals(7, escape.getUid());

        // Native's message: what its schema does not hold is skipped, and the upload goes on.
        AchievementCS.AchievementUploadReqDataFtg.Builder data = AchievementCS.AchievementUploadReqDataFtg.newBuilder();
        assertTrue(JsonGUtils.JsonToProtobuf("{\"combo\":12,\"perfect\":true}", data));
    }

    @Test
    public void textThatIsNotJsonIsRefused() {
        Zone.AchievementEscapeUploadCMsg.Builder escape = Zone.AchievementEscapeUploadCMsg.newBuilder();
        assertFalse(JsonGUtils.JsonToProtobuf("uploadTime=5", escape));
        assertFalse(JsonGUtils.JsonToProtobuf("{\"uploadTime\":\"soon\"}", escape));
        assertEquals(0L, escape.getUploadTime());
    }
}
