package com.rennerel.mobileplatform.protobufG;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public final class Attribute {
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n\u000fAttribute.proto\u0012\u0005Proto*\u00ac\u0007\n\u0003Res\u0012\r\n\tNO_DEFINE\u0010\0\u0012\t\n\u0005LEVEL\u0010\u0001\u0012\n\n\u0006AVATAR\u0010\u0002\u0012\u0006\n\u0002BG\u0010\u0003\u0012\t\n\u0005TITLE\u0010\u0004\u0012\f\n\bCOIN_MAX\u0010\u0005\u0012\n\n\u0006GENDER\u0010\u0006\u0012\r\n\tVIP_LEVEL\u0010\u0007\u0012\n\n\u0006TICKET\u0010\b\u0012\f\n\bGM_LEVEL\u0010\t\u0012\u0012\n\u000eGUILD_ACTIVITY\u0010\n\u0012\u000e\n\nHORN_SMALL\u0010\u000b\u0012\u000f\n\u000bHORN_MEDIUM\u0010\f\u0012\u000e\n\nHORN_LARGE\u0010\r\u0012\f\n\bGUILD_ID\u0010\u000e\u0012\t\n\u0005YOUBI\u0010\u000f\u0012\n\n\u0006VIP_BG\u0010\u0010\u0012\u0015\n\u0011NOW_LEVEL_BARRAGE\u0010\u0012\u0012\u0014\n\u0010CHANGE_NAME_CARD\u0010\u0015\u0012\u0011\n\rEXP_CARD_03x7\u0010\u0016\u0012\u0011\n\rEXP_CARD_05x7\u0010\u0017\u0012\u0012\n\u000eEXP_CARD_03x30\u0010\u0018\u0012\u0012\n\u000eEXP_CARD_05x30\u0010\u0019\u0012\u0013\n\u000fHEAD_DELAY_",
                "CARD\u0010\u001a\u0012\u0016\n\u0012CLEAR_ACHIEVE_CARD\u0010\u001b\u0012\u0012\n\u000eRUN_CLEAR_CARD\u0010\u001c\u0012\u000f\n\u000bSRAM_VOLUME\u0010\u001d\u0012\b\n\u0003EXP\u0010\u0090N\u0012\u0016\n\u0011NOW_LEVEL_EXP_MIN\u0010\u0091N\u0012\u0016\n\u0011NOW_LEVEL_EXP_MAX\u0010\u0092N\u0012\u0010\n\u000bEXP_CHANGED\u0010\u0093N\u0012\u0012\n\rEXP_ADD_RATIO\u0010\u0094N\u0012\u000e\n\bNICKNAME\u0010\u00a0\u009c\u0001\u0012\u001c\n\u0016OFFLINE_EXP_ADD_DETAIL\u0010\u00a1\u009c\u0001\u0012 \n\u001aEXP_ADD_RATIO_DETAIL_BEGIN\u0010\u00b0\u00ea\u0001\u00121\n+EXP_ADD_RATIO_DETAIL_AVATAR_AND_SVIP_AVATAR\u0010\u00b1\u00ea\u0001\u0012\u001d\n\u0017EXP_ADD_RATIO_DETAIL_BG\u0010\u00b2\u00ea\u0001\u0012 \n\u001aEXP_ADD_RATIO_DETAIL_TITLE\u0010\u00b3\u00ea\u0001\u0012#\n\u001dEXP_ADD_RATIO_DETAIL_EXP_CARD\u0010\u00b4\u00ea\u0001\u0012\u001e\n\u0018",
                "EXP_ADD_RATIO_DETAIL_VIP\u0010\u00b5\u00ea\u0001\u0012)\n#EXP_ADD_RATIO_DETAIL_AUTHENTICATION\u0010\u00b6\u00ea\u0001\u0012 \n\u001aEXP_ADD_RATIO_DETAIL_GUILD\u0010\u00b7\u00ea\u0001\u0012\u001e\n\u0018EXP_ADD_RATIO_DETAIL_END\u0010\u00f7\u00eb\u0001\u0012\u001c\n\u0016TICKET_RECHARGE_RESULT\u0010\u00f8\u00eb\u0001*\u0085\u0001\n\nRoomStatus\u0012\u0010\n\fRS_NO_DEFINE\u0010\0\u0012\r\n\tRS_GAMING\u0010\u0001\u0012\u000b\n\u0007RS_IDLE\u0010\u0002\u0012\u001a\n\u0016RS_WAITING_PLAYER_JOIN\u0010\u0003\u0012\u000e\n\nRS_NOT_USE\u0010\u0004\u0012\u000f\n\u000bRS_TOP_IDLE\u0010\u0005\u0012\f\n\bRS_PAUSE\u0010\u0006*=\n\bObStatus\u0012\u0010\n\fOS_NO_DEFINE\u0010\0\u0012\u0010\n\fOS_FORBIDDEN\u0010\u0001\u0012\r\n\tOS_ENABLE\u0010\u0002*c\n\nChatStatus\u0012\u0017\n\u0013ChatStatus_NO_LI",
                "MIT\u0010\0\u0012\u001a\n\u0016ChatStatus_DISABLE_ALL\u0010\u0001\u0012 \n\u001cChatStatus_ONLY_VIP_CAN_CHAT\u0010\u0002*`\n\nSlotStatus\u0012\u0010\n\fSS_NO_DEFINE\u0010\0\u0012\u000b\n\u0007SS_OPEN\u0010\u0001\u0012\f\n\bSS_CLOSE\u0010\u0002\u0012\u0012\n\u000eSS_FRIEND_ONLY\u0010\u0003\u0012\u0011\n\rSS_GUILD_ONLY\u0010\u0004*H\n\u0010PlayerGateAction\u0012\u0011\n\rPGA_NO_DEFINE\u0010\0\u0012\r\n\tPGA_LOGIN\u0010\u0001\u0012\u0012\n\u000ePGA_DISCONNECT\u0010\u0002*\u00be\u0001\n\bRoomSlot\u0012\u0011\n\rSLOT_PLAYER_1\u0010\0\u0012\u0011\n\rSLOT_PLAYER_2\u0010\u0001\u0012\u0011\n\rSLOT_PLAYER_3\u0010\u0002\u0012\u0011\n\rSLOT_PLAYER_4\u0010\u0003\u0012\u0013\n\u000fSLOT_PLAYER_MAX\u0010\u0004\u0012\u0017\n\u0013SLOT_PLAYER_ENDGAME\u0010d\u0012\u000e\n\tSLOT_IDLE\u0010\u00c8\u0001\u0012\u0013\n\u000eSLOT_P",
                "LAYER_OB\u0010\u00ff\u0001\u0012\u0013\n\u000eSLOT_UNDEFINED\u0010\u00fe\u0001*E\n\nChangeType\u0012\u0010\n\fCT_NO_DEFINE\u0010\0\u0012\n\n\u0006CT_ADD\u0010\u0001\u0012\n\n\u0006CT_DEL\u0010\u0002\u0012\r\n\tCT_UPDATE\u0010\u0003*\u0090\u0001\n\fReplayAction\u0012\u0010\n\fRA_NO_DEFINE\u0010\0\u0012\u0011\n\rRA_RESET_ROOM\u0010\u0001\u0012\u0014\n\u0010RA_UPLOAD_REPLAY\u0010\u0002\u0012\u0016\n\u0012RA_UPLOAD_SNAPSHOT\u0010\u0003\u0012\u001a\n\u0016RA_GET_SNAPSHOT_REPLAY\u0010\u0004\u0012\u0011\n\rRA_GET_REPLAY\u0010\u0005*P\n\rGameStartType\u0012\u000f\n\u000bGST_FROM_DB\u0010\0\u0012\u0015\n\u0011GST_FROM_ROOT_XML\u0010\u0001\u0012\u0017\n\u0013GST_ROOT_XML_UPDATE\u0010\u0002*z\n\u000bChatMsgType\u0012\u0011\n\rCMT_NO_DEFINE\u0010\0\u0012\f\n\bCMT_ZONE\u0010\u0001\u0012\f\n\bCMT_ROOM\u0010\u0002\u0012\u000f\n\u000bCM",
                "T_PRIVATE\u0010\u0003\u0012\u000e\n\nCMT_SYSTEM\u0010\u0004\u0012\r\n\tCMT_GUILD\u0010\u0005\u0012\f\n\bCMT_HORN\u0010\u0006*G\n\bHornType\u0012\u0010\n\fHT_NO_DEFINE\u0010\0\u0012\f\n\bHT_SMALL\u0010\u0001\u0012\r\n\tHT_MEDIUM\u0010\u0002\u0012\f\n\bHT_LARGE\u0010\u0003*g\n\nGameResult\u0012\u0010\n\fGR_NO_DEFINE\u0010\0\u0012\r\n\tGR_P1_WIN\u0010\u0001\u0012\r\n\tGR_P2_WIN\u0010\u0002\u0012\u000b\n\u0007GR_DRAW\u0010\u0003\u0012\r\n\tGR_P1_RUN\u0010\u0004\u0012\r\n\tGR_P2_RUN\u0010\u0005*[\n\u000fQuickGameStatus\u0012\u0011\n\rQGS_NO_DEFINE\u0010\0\u0012\u000f\n\u000bQGS_WAITING\u0010\u0001\u0012\r\n\tQGS_ABORT\u0010\u0002\u0012\u0015\n\u0011QGS_MATCH_SUCCESS\u0010\u0003*\u0087\u0001\n\u000eBroadcastRange\u0012\u0015\n\u0011BROADCAST_TO_NULL\u0010\0\u0012\u0015\n\u0011BROADCAST_TO_ROOM\u0010\u0001\u0012\u0015\n\u0011BROA",
                "DCAST_TO_ZONE\u0010\u0002\u0012\u0015\n\u0011BROADCAST_TO_GAME\u0010\u0003\u0012\u0019\n\u0015BROADCAST_TO_PLATFORM\u0010\u0004*\u0096\u0001\n\u0017PresentGiftRankMainType\u0012%\n!PRESENT_GIFT_RANK_MAIN_TYPE_EMPTY\u0010\0\u0012\u001b\n\u0017PRESENT_GIFT_RANK_TOTAL\u0010\u0001\u0012\u001b\n\u0017PRESENT_GIFT_RANK_MONTH\u0010\u0002\u0012\u001a\n\u0016PRESENT_GIFT_RANK_WEEK\u0010\u0003*w\n\u0016PresentGiftRankSubType\u0012$\n PRESENT_GIFT_RANK_SUB_TYPE_EMPTY\u0010\0\u0012\u001b\n\u0017PRESENT_GIFT_RANK_HAOQI\u0010\u0001\u0012\u001a\n\u0016PRESENT_GIFT_RANK_HEAT\u0010\u0002*|\n\u0019PresentGiftRankSubSubType\u0012(\n$PRESENT_GIFT_RANK_SUB_SUB_TY",
                "PE_EMPTY\u0010\0\u0012\u0019\n\u0015PRESENT_GIFT_RANK_NOW\u0010\u0001\u0012\u001a\n\u0016PRESENT_GIFT_RANK_LAST\u0010\u0002*\u00b7\u0001\n\u001dPresentGiftAuthenticationType\u0012$\n PRESENT_GIFT_AUTHENTICATION_NULL\u0010\0\u0012%\n!PRESENT_GIFT_AUTHENTICATION_MONTH\u0010\u0001\u0012$\n PRESENT_GIFT_AUTHENTICATION_WEEK\u0010\u0002\u0012#\n\u001fPRESENT_GIFT_AUTHENTICATION_MAX\u0010\u0003*\u0097\u0005\n\u000bGuildOpType\u0012\u0017\n\u0013OP_GUILD_DO_NOTHING\u0010\0\u0012\u0017\n\u0013OP_QUERY_GUILD_LIST\u0010\u0001\u0012$\n OP_QUERY_ONE_GUILD_OF_GUILD_LIST\u0010\u0002\u0012\u0015\n\u0011OP_QUERY_MY_GUILD\u0010\u0003\u0012\u0013\n\u000fOP_CREATE_GUILD\u0010\u0004\u0012",
                "\u0014\n\u0010OP_DISBAND_GUILD\u0010\u0005\u0012\u0015\n\u0011OP_TRANSFER_GUILD\u0010\u0006\u0012\u0016\n\u0012OP_APPLY_FOR_GUILD\u0010\u0007\u0012\u0019\n\u0015OP_REVOKE_APPLICATION\u0010\b\u0012#\n\u001fOP_REVOKE_APPLICATION_BY_SYSTEM\u0010\t\u0012\u001a\n\u0016OP_APPROVE_APPLICATION\u0010\n\u0012\u0019\n\u0015OP_REJECT_APPLICATION\u0010\u000b\u0012\u0012\n\u000eOP_LEAVE_GUILD\u0010\f\u0012\u0018\n\u0014OP_KICK_GUILD_MEMBER\u0010\r\u0012\u0011\n\rOP_CHANGE_JOB\u0010\u000e\u0012\u001c\n\u0018OP_VITALITY_CONTRIBUTION\u0010\u000f\u0012&\n\"OP_VITALITY_CONTRIBUTION_BY_TICKET\u0010\u0010\u0012\u0014\n\u0010OP_UPGRADE_GUILD\u0010\u0011\u0012\u0015\n\u0011OP_SET_MEMBER_EXP\u0010\u0012\u0012\u0017\n\u0013OP_CLEAR_MEMBER_EXP\u0010\u0013\u0012\u0011\n\rOP_S",
                "ET_SLOGAN\u0010\u0014\u0012\u0013\n\u000fOP_RENAME_GUILD\u0010\u0015\u0012\u0013\n\u000fOP_ADD_VITALITY\u0010\u0016\u0012\u0017\n\u0013OP_MISSION_COMPLETE\u0010\u0017\u0012\u0013\n\u000fOP_SUB_VITALITY\u0010\u0018\u0012\u0010\n\fOP_LOG_INOUT\u0010\u0019*F\n\nVoteAction\u0012\u0010\n\fVA_NO_DEFINE\u0010\0\u0012\n\n\u0006VA_ASK\u0010\u0001\u0012\u000b\n\u0007VA_PASS\u0010\u0002\u0012\r\n\tVA_REJECT\u0010\u0003*S\n\nVoteStatus\u0012\u0010\n\fVS_NO_DEFINE\u0010\0\u0012\u0012\n\u000eVS_NOT_IN_VOTE\u0010\u0001\u0012\u000e\n\nVS_IN_VOTE\u0010\u0002\u0012\u000f\n\u000bVS_VOTE_END\u0010\u0003*>\n\nVoteResult\u0012\u0010\n\fVR_NO_DEFINE\u0010\0\u0012\r\n\tVR_PASSED\u0010\u0001\u0012\u000f\n\u000bVR_REJECTED\u0010\u0002*b\n\fRoomVoteType\u0012\u0011\n\rRVT_NO_DEFINE\u0010\0\u0012\r\n\tRVT_PAUSE\u0010\u0001\u0012\u0013\n\u000fRVT_RESU",
                "ME_GAME\u0010\u0002\u0012\r\n\tRVT_RESET\u0010\u0003\u0012\f\n\bRVT_DIAG\u0010\u0004*\u0084\u0002\n\rMissionTarget\u0012\u001b\n\u0017MissionTarget_NO_DEFINE\u0010\0\u0012\u0012\n\fPLAYER_LEVEL\u0010\u00b0\u00ea\u0001\u0012\u0013\n\rLOGIN_DAY_NUM\u0010\u00b1\u00ea\u0001\u0012\u0017\n\u0011ONLINE_TIME_TODAY\u0010\u00b2\u00ea\u0001\u0012\u0015\n\u000fPLAY_TIME_TODAY\u0010\u00b3\u00ea\u0001\u0012\u0018\n\u0012IS_VIP_LEVEL_MATCH\u0010\u00b4\u00ea\u0001\u0012\u0018\n\u0012MONTH_SIGN_DAY_NUM\u0010\u00b5\u00ea\u0001\u0012\u000f\n\tLOGIN_NUM\u0010\u00b8\u0091\u0002\u0012\u0013\n\rGUILD_SIGN_IN\u0010\u00b9\u0091\u0002\u0012\u000e\n\bUSE_HORN\u0010\u00ba\u0091\u0002\u0012\u0013\n\rDAILY_SIGN_IN\u0010\u00bb\u0091\u0002*.\n\u0013MissionSubmitOpType\u0012\u0017\n\u0013OP_SUBMIT_NO_DEFINE\u0010\0*\u008c\u0001\n\tVipOpType\u0012\u0015\n\u0011OP_VIP_DO_NOTHING\u0010\0\u0012\u000e\n\nOP_BUY_VIP",
                "\u0010\u0001\u0012\u0015\n\u0011OP_QUERY_VIP_RANK\u0010\u0002\u0012\u0016\n\u0012OP_VIP_PLACE_ORDER\u0010\u0003\u0012\u0014\n\u0010OP_VIP_PAY_ORDER\u0010\u0004\u0012\u0013\n\u000fOP_QUERY_MY_VIP\u0010\u0005*\u00b4\u0002\n\u0010AuthenticationId\u0012\r\n\tAUTH_NULL\u0010\0\u0012\u0011\n\rAUTH_SHEN_HAO\u0010\u0001\u0012\u0011\n\rAUTH_EXP_CARD\u0010\u0002\u0012\u000f\n\u000bAUTH_ANCHOR\u0010\u0003\u0012\u000f\n\u000bAUTH_MASTER\u0010\u0004\u0012\u000f\n\u000bAUTH_FEMALE\u0010\u0005\u0012\u0013\n\u000fAUTH_GENUINE_PC\u0010\u0006\u0012\u0014\n\u0010AUTH_YEYOU_MOGUL\u0010\u0007\u0012\u0016\n\u0012AUTH_BBS_CELEBRITY\u0010\b\u0012\u000e\n\nAUTH_HAOQI\u0010\t\u0012\r\n\tAUTH_HEAT\u0010\n\u0012\u000f\n\u000bAUTH_DECADE\u0010\u000b\u0012\u0015\n\u0011AUTH_CROWDFUNDING\u0010\f\u0012\u0014\n\u0010AUTH_YOUJU_MOGUL\u0010\r\u0012\u0018\n\u0014AUTH_SHENHAO_CUSTOM",
                "1\u0010\u000e*\u0099\u0002\n\u0016AuthenticationAnchorId\u0012\u000f\n\u000bANCHOR_NULL\u0010\0\u0012\u0010\n\fANCHOR_DOUYU\u0010\u0001\u0012\u0010\n\fANCHOR_PANDA\u0010\u0002\u0012\u0011\n\rANCHOR_ZHANQI\u0010\u0003\u0012\u0011\n\rANCHOR_HUOMAO\u0010\u0004\u0012\u000f\n\u000bANCHOR_HUYA\u0010\u0005\u0012\u0012\n\u000eANCHOR_LONGZHU\u0010\u0006\u0012\u0013\n\u000fANCHOR_BILIBILI\u0010\u0007\u0012\u0013\n\u000fANCHOR_KUAISHOU\u0010\b\u0012\u000e\n\nANCHOR_QIE\u0010\t\u0012\u0010\n\fANCHOR_XIGUA\u0010\n\u0012\u0011\n\rANCHOR_WANGYI\u0010\u000b\u0012\u0011\n\rANCHOR_DOUYIN\u0010\f\u0012\r\n\tANCHOR_YY\u0010\r*\u00b0\u0001\n\bExpAddId\u0012\u000f\n\u000bEXPADD_NULL\u0010\0\u0012!\n\u001dEXPADD_AVATAR_AND_AVATAR_AUTO\u0010\u0001\u0012\r\n\tEXPADD_BG\u0010\u0002\u0012\u0010\n\fEXPADD_TITLE\u0010\u0003\u0012\u0012\n\u000eEXPADD_EXPC",
                "ARD\u0010\u0004\u0012\u000e\n\nEXPADD_VIP\u0010\u0005\u0012\u0019\n\u0015EXPADD_AUTHENTICATION\u0010\u0006\u0012\u0010\n\fEXPADD_GUILD\u0010\u0007*\u00f0\u0004\n\u000fLeaveRoomReason\u0012\u001e\n\u001aLEAVE_ROOM_WITH_CLOSE_GAME\u0010\0\u0012\u001e\n\u001aLEAVE_ROOM_ONLY_LEAVE_ROOM\u0010\u0001\u0012\u0016\n\u0012LEAVE_ROOM_BY_KICK\u0010\u0002\u0012\u001e\n\u001aLEAVE_ROOM_BY_SERVER_CLOSE\u0010\u0003\u0012\u0017\n\u0013LEAVE_ROOM_BY_GUAJI\u0010\u0004\u0012\u001b\n\u0017LEAVE_ROOM_BY_HIGH_PING\u0010\u0005\u0012\u001c\n\u0018LEAVE_ROOM_BY_PAUSE_GAME\u0010\u0006\u0012,\n(LEAVE_ROOM_BY_ROOM_HOST_GAME_NOT_STARTED\u0010\u0007\u0012/\n+LEAVE_ROOM_FAILED_TO_CONNECT_FORWARD_SERVER\u0010\b\u0012\u0019\n\u0015LEAVE_ROOM_",
                "ROOM_CLEAR\u0010\t\u0012\u0019\n\u0015LEAVE_ROOM_LEAVE_ZONE\u0010\n\u0012\u001d\n\u0019LEAVE_ROOM_ENTER_NEW_ZONE\u0010\u000b\u0012!\n\u001dLEAVE_ROOM_PERMISSION_CHANGED\u0010\f\u0012 \n\u001cLEAVE_ROOM_OTHER_PLAYER_KICK\u0010\r\u0012\u001f\n\u001bLEAVE_ROOM_NO_REPLAY_UPLOAD\u0010\u000e\u0012\u001f\n\u001bLEAVE_ROOM_CLOSE_ROGUE_ZONE\u0010\u000f\u0012\u001f\n\u001bLEAVE_ROOM_FORCE_CLOSE_ROOM\u0010\u0010\u0012\u001c\n\u0018LEAVE_ROOM_BAN_PLAY_GAME\u0010\u0011\u0012\u0017\n\u0012LEAVE_ROOM_INVALID\u0010\u00ff\u0001*\u00eb\u0001\n\u0014PlayerInfoUpdateType\u0012\u0011\n\rPIT_NO_DEFINE\u0010\0\u0012\r\n\tPIT_LEVEL\u0010\u0001\u0012\u0011\n\rPIT_VIP_LEVEL\u0010\u0002\u0012\u000e\n\nPIT_VIP_BG\u0010\u0003\u0012\u0010\n\fPIT_NICKN",
                "AME\u0010\u0004\u0012\r\n\tPIT_TITLE\u0010\u0005\u0012\n\n\u0006PIT_BG\u0010\u0006\u0012\u0015\n\u0011PIT_ADD_BLACKLIST\u0010\u0007\u0012\u0015\n\u0011PIT_DEL_BLACKLIST\u0010\b\u0012\u000e\n\nPIT_AVATAR\u0010\t\u0012\u000f\n\u000bPIT_EXP_ADD\u0010\n\u0012\u0012\n\u000ePIT_PERMISSION\u0010\u000b*\u00dd\u0001\n\u0011AchievementOpType\u0012\u001d\n\u0019OP_ACHIEVEMENT_DO_NOTHING\u0010\0\u0012\u001f\n\u001bOP_QUERY_ACHIEVEMENT_SIMPLE\u0010\u0001\u0012\u001d\n\u0019OP_QUERY_ACHIEVEMENT_FULL\u0010\u0002\u0012\u0019\n\u0015OP_UPLOAD_ACHIEVEMENT\u0010\u0003\u0012 \n\u001cOP_UPLOAD_ACHIEVEMENT_ESCAPE\u0010\u0004\u0012,\n(OP_QUERY_ACHIEVEMENT_SIMPLE_ON_TAKE_SEAT\u0010\u0005B1\n\"com.gotvg.mobileplatform.protobufGZ\u000bgotvg",
                "/Protob\u0006proto3"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[] {
                }, assigner);
    }

    private Attribute() {}
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Protobuf enum {@code Proto.ExpAddId}
     */
    public enum ExpAddId
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *null
         * </pre>
         *
         * <code>EXPADD_NULL = 0;</code>
         */
        EXPADD_NULL(0),
        /**
         * <code>EXPADD_AVATAR_AND_AVATAR_AUTO = 1;</code>
         */
        EXPADD_AVATAR_AND_AVATAR_AUTO(1),
        /**
         * <code>EXPADD_BG = 2;</code>
         */
        EXPADD_BG(2),
        /**
         * <code>EXPADD_TITLE = 3;</code>
         */
        EXPADD_TITLE(3),
        /**
         * <code>EXPADD_EXPCARD = 4;</code>
         */
        EXPADD_EXPCARD(4),
        /**
         * <code>EXPADD_VIP = 5;</code>
         */
        EXPADD_VIP(5),
        /**
         * <code>EXPADD_AUTHENTICATION = 6;</code>
         */
        EXPADD_AUTHENTICATION(6),
        /**
         * <code>EXPADD_GUILD = 7;</code>
         */
        EXPADD_GUILD(7),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *null
         * </pre>
         *
         * <code>EXPADD_NULL = 0;</code>
         */
        public static final int EXPADD_NULL_VALUE = 0;
        /**
         * <code>EXPADD_AVATAR_AND_AVATAR_AUTO = 1;</code>
         */
        public static final int EXPADD_AVATAR_AND_AVATAR_AUTO_VALUE = 1;
        /**
         * <code>EXPADD_BG = 2;</code>
         */
        public static final int EXPADD_BG_VALUE = 2;
        /**
         * <code>EXPADD_TITLE = 3;</code>
         */
        public static final int EXPADD_TITLE_VALUE = 3;
        /**
         * <code>EXPADD_EXPCARD = 4;</code>
         */
        public static final int EXPADD_EXPCARD_VALUE = 4;
        /**
         * <code>EXPADD_VIP = 5;</code>
         */
        public static final int EXPADD_VIP_VALUE = 5;
        /**
         * <code>EXPADD_AUTHENTICATION = 6;</code>
         */
        public static final int EXPADD_AUTHENTICATION_VALUE = 6;
        /**
         * <code>EXPADD_GUILD = 7;</code>
         */
        public static final int EXPADD_GUILD_VALUE = 7;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ExpAddId valueOf(int value) {
            return forNumber(value);
        }

        public static ExpAddId forNumber(int value) {
            switch (value) {
                case 0: return EXPADD_NULL;
                case 1: return EXPADD_AVATAR_AND_AVATAR_AUTO;
                case 2: return EXPADD_BG;
                case 3: return EXPADD_TITLE;
                case 4: return EXPADD_EXPCARD;
                case 5: return EXPADD_VIP;
                case 6: return EXPADD_AUTHENTICATION;
                case 7: return EXPADD_GUILD;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<ExpAddId>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                ExpAddId> internalValueMap =
                new Internal.EnumLiteMap<ExpAddId>() {
                    @Override
                    public ExpAddId findValueByNumber(int number) {
                        return ExpAddId.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(29);
        }

        private static final ExpAddId[] VALUES = values();

        public static ExpAddId valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private ExpAddId(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.ExpAddId)
    }

    /**
     * Protobuf enum {@code Proto.AchievementOpType}
     */
    public enum AchievementOpType
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *不做任何操作
         * </pre>
         *
         * <code>OP_ACHIEVEMENT_DO_NOTHING = 0;</code>
         */
        OP_ACHIEVEMENT_DO_NOTHING(0),
        /**
         * <pre>
         *拉取简略信息
         * </pre>
         *
         * <code>OP_QUERY_ACHIEVEMENT_SIMPLE = 1;</code>
         */
        OP_QUERY_ACHIEVEMENT_SIMPLE(1),
        /**
         * <pre>
         *拉取详细信息
         * </pre>
         *
         * <code>OP_QUERY_ACHIEVEMENT_FULL = 2;</code>
         */
        OP_QUERY_ACHIEVEMENT_FULL(2),
        /**
         * <pre>
         *写操作
         * </pre>
         *
         * <code>OP_UPLOAD_ACHIEVEMENT = 3;</code>
         */
        OP_UPLOAD_ACHIEVEMENT(3),
        /**
         * <pre>
         *中途离开
         * </pre>
         *
         * <code>OP_UPLOAD_ACHIEVEMENT_ESCAPE = 4;</code>
         */
        OP_UPLOAD_ACHIEVEMENT_ESCAPE(4),
        /**
         * <pre>
         *入座阶段拉取简略信息
         * </pre>
         *
         * <code>OP_QUERY_ACHIEVEMENT_SIMPLE_ON_TAKE_SEAT = 5;</code>
         */
        OP_QUERY_ACHIEVEMENT_SIMPLE_ON_TAKE_SEAT(5),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *不做任何操作
         * </pre>
         *
         * <code>OP_ACHIEVEMENT_DO_NOTHING = 0;</code>
         */
        public static final int OP_ACHIEVEMENT_DO_NOTHING_VALUE = 0;
        /**
         * <pre>
         *拉取简略信息
         * </pre>
         *
         * <code>OP_QUERY_ACHIEVEMENT_SIMPLE = 1;</code>
         */
        public static final int OP_QUERY_ACHIEVEMENT_SIMPLE_VALUE = 1;
        /**
         * <pre>
         *拉取详细信息
         * </pre>
         *
         * <code>OP_QUERY_ACHIEVEMENT_FULL = 2;</code>
         */
        public static final int OP_QUERY_ACHIEVEMENT_FULL_VALUE = 2;
        /**
         * <pre>
         *写操作
         * </pre>
         *
         * <code>OP_UPLOAD_ACHIEVEMENT = 3;</code>
         */
        public static final int OP_UPLOAD_ACHIEVEMENT_VALUE = 3;
        /**
         * <pre>
         *中途离开
         * </pre>
         *
         * <code>OP_UPLOAD_ACHIEVEMENT_ESCAPE = 4;</code>
         */
        public static final int OP_UPLOAD_ACHIEVEMENT_ESCAPE_VALUE = 4;
        /**
         * <pre>
         *入座阶段拉取简略信息
         * </pre>
         *
         * <code>OP_QUERY_ACHIEVEMENT_SIMPLE_ON_TAKE_SEAT = 5;</code>
         */
        public static final int OP_QUERY_ACHIEVEMENT_SIMPLE_ON_TAKE_SEAT_VALUE = 5;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static AchievementOpType valueOf(int value) {
            return forNumber(value);
        }

        public static AchievementOpType forNumber(int value) {
            switch (value) {
                case 0: return OP_ACHIEVEMENT_DO_NOTHING;
                case 1: return OP_QUERY_ACHIEVEMENT_SIMPLE;
                case 2: return OP_QUERY_ACHIEVEMENT_FULL;
                case 3: return OP_UPLOAD_ACHIEVEMENT;
                case 4: return OP_UPLOAD_ACHIEVEMENT_ESCAPE;
                case 5: return OP_QUERY_ACHIEVEMENT_SIMPLE_ON_TAKE_SEAT;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<AchievementOpType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                AchievementOpType> internalValueMap =
                new Internal.EnumLiteMap<AchievementOpType>() {
                    @Override
                    public AchievementOpType findValueByNumber(int number) {
                        return AchievementOpType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(32);
        }

        private static final AchievementOpType[] VALUES = values();

        public static AchievementOpType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private AchievementOpType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.AchievementOpType)
    }

    /**
     * Protobuf enum {@code Proto.PlayerInfoUpdateType}
     */
    public enum PlayerInfoUpdateType
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *未定义的更新类型
         * </pre>
         *
         * <code>PIT_NO_DEFINE = 0;</code>
         */
        PIT_NO_DEFINE(0),
        /**
         * <pre>
         *等级更新
         * </pre>
         *
         * <code>PIT_LEVEL = 1;</code>
         */
        PIT_LEVEL(1),
        /**
         * <pre>
         *VIP等级更新
         * </pre>
         *
         * <code>PIT_VIP_LEVEL = 2;</code>
         */
        PIT_VIP_LEVEL(2),
        /**
         * <pre>
         *VIP背景
         * </pre>
         *
         * <code>PIT_VIP_BG = 3;</code>
         */
        PIT_VIP_BG(3),
        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>PIT_NICKNAME = 4;</code>
         */
        PIT_NICKNAME(4),
        /**
         * <pre>
         *称号
         * </pre>
         *
         * <code>PIT_TITLE = 5;</code>
         */
        PIT_TITLE(5),
        /**
         * <pre>
         *背景
         * </pre>
         *
         * <code>PIT_BG = 6;</code>
         */
        PIT_BG(6),
        /**
         * <pre>
         *加入黑名单
         * </pre>
         *
         * <code>PIT_ADD_BLACKLIST = 7;</code>
         */
        PIT_ADD_BLACKLIST(7),
        /**
         * <pre>
         *移除黑名单
         * </pre>
         *
         * <code>PIT_DEL_BLACKLIST = 8;</code>
         */
        PIT_DEL_BLACKLIST(8),
        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>PIT_AVATAR = 9;</code>
         */
        PIT_AVATAR(9),
        /**
         * <code>PIT_EXP_ADD = 10;</code>
         */
        PIT_EXP_ADD(10),
        /**
         * <code>PIT_PERMISSION = 11;</code>
         */
        PIT_PERMISSION(11),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *未定义的更新类型
         * </pre>
         *
         * <code>PIT_NO_DEFINE = 0;</code>
         */
        public static final int PIT_NO_DEFINE_VALUE = 0;
        /**
         * <pre>
         *等级更新
         * </pre>
         *
         * <code>PIT_LEVEL = 1;</code>
         */
        public static final int PIT_LEVEL_VALUE = 1;
        /**
         * <pre>
         *VIP等级更新
         * </pre>
         *
         * <code>PIT_VIP_LEVEL = 2;</code>
         */
        public static final int PIT_VIP_LEVEL_VALUE = 2;
        /**
         * <pre>
         *VIP背景
         * </pre>
         *
         * <code>PIT_VIP_BG = 3;</code>
         */
        public static final int PIT_VIP_BG_VALUE = 3;
        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>PIT_NICKNAME = 4;</code>
         */
        public static final int PIT_NICKNAME_VALUE = 4;
        /**
         * <pre>
         *称号
         * </pre>
         *
         * <code>PIT_TITLE = 5;</code>
         */
        public static final int PIT_TITLE_VALUE = 5;
        /**
         * <pre>
         *背景
         * </pre>
         *
         * <code>PIT_BG = 6;</code>
         */
        public static final int PIT_BG_VALUE = 6;
        /**
         * <pre>
         *加入黑名单
         * </pre>
         *
         * <code>PIT_ADD_BLACKLIST = 7;</code>
         */
        public static final int PIT_ADD_BLACKLIST_VALUE = 7;
        /**
         * <pre>
         *移除黑名单
         * </pre>
         *
         * <code>PIT_DEL_BLACKLIST = 8;</code>
         */
        public static final int PIT_DEL_BLACKLIST_VALUE = 8;
        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>PIT_AVATAR = 9;</code>
         */
        public static final int PIT_AVATAR_VALUE = 9;
        /**
         * <code>PIT_EXP_ADD = 10;</code>
         */
        public static final int PIT_EXP_ADD_VALUE = 10;
        /**
         * <code>PIT_PERMISSION = 11;</code>
         */
        public static final int PIT_PERMISSION_VALUE = 11;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PlayerInfoUpdateType valueOf(int value) {
            return forNumber(value);
        }

        public static PlayerInfoUpdateType forNumber(int value) {
            switch (value) {
                case 0: return PIT_NO_DEFINE;
                case 1: return PIT_LEVEL;
                case 2: return PIT_VIP_LEVEL;
                case 3: return PIT_VIP_BG;
                case 4: return PIT_NICKNAME;
                case 5: return PIT_TITLE;
                case 6: return PIT_BG;
                case 7: return PIT_ADD_BLACKLIST;
                case 8: return PIT_DEL_BLACKLIST;
                case 9: return PIT_AVATAR;
                case 10: return PIT_EXP_ADD;
                case 11: return PIT_PERMISSION;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<PlayerInfoUpdateType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                PlayerInfoUpdateType> internalValueMap =
                new Internal.EnumLiteMap<PlayerInfoUpdateType>() {
                    @Override
                    public PlayerInfoUpdateType findValueByNumber(int number) {
                        return PlayerInfoUpdateType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(31);
        }

        private static final PlayerInfoUpdateType[] VALUES = values();

        public static PlayerInfoUpdateType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private PlayerInfoUpdateType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.PlayerInfoUpdateType)
    }

    /**
     * <pre>
     *离开房间原因
     * </pre>
     *
     * Protobuf enum {@code Proto.LeaveRoomReason}
     */
    public enum LeaveRoomReason
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *由于关闭游戏而离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_WITH_CLOSE_GAME = 0;</code>
         */
        LEAVE_ROOM_WITH_CLOSE_GAME(0),
        /**
         * <pre>
         *仅离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_ONLY_LEAVE_ROOM = 1;</code>
         */
        LEAVE_ROOM_ONLY_LEAVE_ROOM(1),
        /**
         * <pre>
         *kick掉房间
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_KICK = 2;</code>
         */
        LEAVE_ROOM_BY_KICK(2),
        /**
         * <pre>
         *由于服务器关闭或无连接离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_SERVER_CLOSE = 3;</code>
         */
        LEAVE_ROOM_BY_SERVER_CLOSE(3),
        /**
         * <pre>
         *挂机
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_GUAJI = 4;</code>
         */
        LEAVE_ROOM_BY_GUAJI(4),
        /**
         * <pre>
         *高延迟
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_HIGH_PING = 5;</code>
         */
        LEAVE_ROOM_BY_HIGH_PING(5),
        /**
         * <pre>
         *暂停游戏原因
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_PAUSE_GAME = 6;</code>
         */
        LEAVE_ROOM_BY_PAUSE_GAME(6),
        /**
         * <pre>
         *房主离开房间导致游戏未开始
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_ROOM_HOST_GAME_NOT_STARTED = 7;</code>
         */
        LEAVE_ROOM_BY_ROOM_HOST_GAME_NOT_STARTED(7),
        /**
         * <pre>
         *无法建立对游戏服的连接
         * </pre>
         *
         * <code>LEAVE_ROOM_FAILED_TO_CONNECT_FORWARD_SERVER = 8;</code>
         */
        LEAVE_ROOM_FAILED_TO_CONNECT_FORWARD_SERVER(8),
        /**
         * <pre>
         *房间被清除
         * </pre>
         *
         * <code>LEAVE_ROOM_ROOM_CLEAR = 9;</code>
         */
        LEAVE_ROOM_ROOM_CLEAR(9),
        /**
         * <pre>
         *切换大厅 进入大厅未进入房间
         * </pre>
         *
         * <code>LEAVE_ROOM_LEAVE_ZONE = 10;</code>
         */
        LEAVE_ROOM_LEAVE_ZONE(10),
        /**
         * <pre>
         *切换大厅 进入大厅并且进入房间
         * </pre>
         *
         * <code>LEAVE_ROOM_ENTER_NEW_ZONE = 11;</code>
         */
        LEAVE_ROOM_ENTER_NEW_ZONE(11),
        /**
         * <pre>
         *房间权限变化, 由正常User变成OB等类型
         * </pre>
         *
         * <code>LEAVE_ROOM_PERMISSION_CHANGED = 12;</code>
         */
        LEAVE_ROOM_PERMISSION_CHANGED(12),
        /**
         * <pre>
         *由于kick掉其他玩家导致该观察者被kick出房间
         * </pre>
         *
         * <code>LEAVE_ROOM_OTHER_PLAYER_KICK = 13;</code>
         */
        LEAVE_ROOM_OTHER_PLAYER_KICK(13),
        /**
         * <pre>
         *因该局没有上传录像而离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_NO_REPLAY_UPLOAD = 14;</code>
         */
        LEAVE_ROOM_NO_REPLAY_UPLOAD(14),
        /**
         * <pre>
         *大厅被清除
         * </pre>
         *
         * <code>LEAVE_ROOM_CLOSE_ROGUE_ZONE = 15;</code>
         */
        LEAVE_ROOM_CLOSE_ROGUE_ZONE(15),
        /**
         * <pre>
         *强制房主离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_FORCE_CLOSE_ROOM = 16;</code>
         */
        LEAVE_ROOM_FORCE_CLOSE_ROOM(16),
        /**
         * <pre>
         *封禁玩游戏
         * </pre>
         *
         * <code>LEAVE_ROOM_BAN_PLAY_GAME = 17;</code>
         */
        LEAVE_ROOM_BAN_PLAY_GAME(17),
        /**
         * <pre>
         *无效的原因
         * </pre>
         *
         * <code>LEAVE_ROOM_INVALID = 255;</code>
         */
        LEAVE_ROOM_INVALID(255),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *由于关闭游戏而离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_WITH_CLOSE_GAME = 0;</code>
         */
        public static final int LEAVE_ROOM_WITH_CLOSE_GAME_VALUE = 0;
        /**
         * <pre>
         *仅离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_ONLY_LEAVE_ROOM = 1;</code>
         */
        public static final int LEAVE_ROOM_ONLY_LEAVE_ROOM_VALUE = 1;
        /**
         * <pre>
         *kick掉房间
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_KICK = 2;</code>
         */
        public static final int LEAVE_ROOM_BY_KICK_VALUE = 2;
        /**
         * <pre>
         *由于kick掉其他玩家导致该观察者被kick出房间
         * </pre>
         *
         * <code>LEAVE_ROOM_OTHER_PLAYER_KICK = 13;</code>
         */
        public static final int LEAVE_ROOM_OTHER_PLAYER_KICK_VALUE = 13;
        /**
         * <pre>
         *由于服务器关闭或无连接离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_SERVER_CLOSE = 3;</code>
         */
        public static final int LEAVE_ROOM_BY_SERVER_CLOSE_VALUE = 3;
        /**
         * <pre>
         *挂机
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_GUAJI = 4;</code>
         */
        public static final int LEAVE_ROOM_BY_GUAJI_VALUE = 4;
        /**
         * <pre>
         *高延迟
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_HIGH_PING = 5;</code>
         */
        public static final int LEAVE_ROOM_BY_HIGH_PING_VALUE = 5;
        /**
         * <pre>
         *暂停游戏原因
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_PAUSE_GAME = 6;</code>
         */
        public static final int LEAVE_ROOM_BY_PAUSE_GAME_VALUE = 6;
        /**
         * <pre>
         *房主离开房间导致游戏未开始
         * </pre>
         *
         * <code>LEAVE_ROOM_BY_ROOM_HOST_GAME_NOT_STARTED = 7;</code>
         */
        public static final int LEAVE_ROOM_BY_ROOM_HOST_GAME_NOT_STARTED_VALUE = 7;
        /**
         * <pre>
         *无法建立对游戏服的连接
         * </pre>
         *
         * <code>LEAVE_ROOM_FAILED_TO_CONNECT_FORWARD_SERVER = 8;</code>
         */
        public static final int LEAVE_ROOM_FAILED_TO_CONNECT_FORWARD_SERVER_VALUE = 8;
        /**
         * <pre>
         *房间被清除
         * </pre>
         *
         * <code>LEAVE_ROOM_ROOM_CLEAR = 9;</code>
         */
        public static final int LEAVE_ROOM_ROOM_CLEAR_VALUE = 9;
        /**
         * <pre>
         *切换大厅 进入大厅未进入房间
         * </pre>
         *
         * <code>LEAVE_ROOM_LEAVE_ZONE = 10;</code>
         */
        public static final int LEAVE_ROOM_LEAVE_ZONE_VALUE = 10;
        /**
         * <pre>
         *切换大厅 进入大厅并且进入房间
         * </pre>
         *
         * <code>LEAVE_ROOM_ENTER_NEW_ZONE = 11;</code>
         */
        public static final int LEAVE_ROOM_ENTER_NEW_ZONE_VALUE = 11;
        /**
         * <pre>
         *房间权限变化, 由正常User变成OB等类型
         * </pre>
         *
         * <code>LEAVE_ROOM_PERMISSION_CHANGED = 12;</code>
         */
        public static final int LEAVE_ROOM_PERMISSION_CHANGED_VALUE = 12;
        /**
         * <pre>
         *因该局没有上传录像而离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_NO_REPLAY_UPLOAD = 14;</code>
         */
        public static final int LEAVE_ROOM_NO_REPLAY_UPLOAD_VALUE = 14;
        /**
         * <pre>
         *大厅被清除
         * </pre>
         *
         * <code>LEAVE_ROOM_CLOSE_ROGUE_ZONE = 15;</code>
         */
        public static final int LEAVE_ROOM_CLOSE_ROGUE_ZONE_VALUE = 15;
        /**
         * <pre>
         *强制房主离开房间
         * </pre>
         *
         * <code>LEAVE_ROOM_FORCE_CLOSE_ROOM = 16;</code>
         */
        public static final int LEAVE_ROOM_FORCE_CLOSE_ROOM_VALUE = 16;
        /**
         * <pre>
         *封禁玩游戏
         * </pre>
         *
         * <code>LEAVE_ROOM_BAN_PLAY_GAME = 17;</code>
         */
        public static final int LEAVE_ROOM_BAN_PLAY_GAME_VALUE = 17;
        /**
         * <pre>
         *无效的原因
         * </pre>
         *
         * <code>LEAVE_ROOM_INVALID = 255;</code>
         */
        public static final int LEAVE_ROOM_INVALID_VALUE = 255;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static LeaveRoomReason valueOf(int value) {
            return forNumber(value);
        }

        public static LeaveRoomReason forNumber(int value) {
            switch (value) {
                case 0: return LEAVE_ROOM_WITH_CLOSE_GAME;
                case 1: return LEAVE_ROOM_ONLY_LEAVE_ROOM;
                case 2: return LEAVE_ROOM_BY_KICK;
                case 13: return LEAVE_ROOM_OTHER_PLAYER_KICK;
                case 3: return LEAVE_ROOM_BY_SERVER_CLOSE;
                case 4: return LEAVE_ROOM_BY_GUAJI;
                case 5: return LEAVE_ROOM_BY_HIGH_PING;
                case 6: return LEAVE_ROOM_BY_PAUSE_GAME;
                case 7: return LEAVE_ROOM_BY_ROOM_HOST_GAME_NOT_STARTED;
                case 8: return LEAVE_ROOM_FAILED_TO_CONNECT_FORWARD_SERVER;
                case 9: return LEAVE_ROOM_ROOM_CLEAR;
                case 10: return LEAVE_ROOM_LEAVE_ZONE;
                case 11: return LEAVE_ROOM_ENTER_NEW_ZONE;
                case 12: return LEAVE_ROOM_PERMISSION_CHANGED;
                case 14: return LEAVE_ROOM_NO_REPLAY_UPLOAD;
                case 15: return LEAVE_ROOM_CLOSE_ROGUE_ZONE;
                case 16: return LEAVE_ROOM_FORCE_CLOSE_ROOM;
                case 17: return LEAVE_ROOM_BAN_PLAY_GAME;
                case 255: return LEAVE_ROOM_INVALID;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<LeaveRoomReason>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                LeaveRoomReason> internalValueMap =
                new Internal.EnumLiteMap<LeaveRoomReason>() {
                    @Override
                    public LeaveRoomReason findValueByNumber(int number) {
                        return LeaveRoomReason.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(30);
        }

        private static final LeaveRoomReason[] VALUES = values();

        public static LeaveRoomReason valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private LeaveRoomReason(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.LeaveRoomReason)
    }

    /**
     * Protobuf enum {@code Proto.AuthenticationId}
     */
    public enum AuthenticationId
            implements ProtocolMessageEnum {
        /**
         * <code>AUTH_NULL = 0;</code>
         */
        AUTH_NULL(0),
        /**
         * <pre>
         *身份认证
         * </pre>
         *
         * <code>AUTH_SHEN_HAO = 1;</code>
         */
        AUTH_SHEN_HAO(1),
        /**
         * <code>AUTH_EXP_CARD = 2;</code>
         */
        AUTH_EXP_CARD(2),
        /**
         * <code>AUTH_ANCHOR = 3;</code>
         */
        AUTH_ANCHOR(3),
        /**
         * <code>AUTH_MASTER = 4;</code>
         */
        AUTH_MASTER(4),
        /**
         * <code>AUTH_FEMALE = 5;</code>
         */
        AUTH_FEMALE(5),
        /**
         * <code>AUTH_GENUINE_PC = 6;</code>
         */
        AUTH_GENUINE_PC(6),
        /**
         * <code>AUTH_YEYOU_MOGUL = 7;</code>
         */
        AUTH_YEYOU_MOGUL(7),
        /**
         * <code>AUTH_BBS_CELEBRITY = 8;</code>
         */
        AUTH_BBS_CELEBRITY(8),
        /**
         * <code>AUTH_HAOQI = 9;</code>
         */
        AUTH_HAOQI(9),
        /**
         * <code>AUTH_HEAT = 10;</code>
         */
        AUTH_HEAT(10),
        /**
         * <code>AUTH_DECADE = 11;</code>
         */
        AUTH_DECADE(11),
        /**
         * <code>AUTH_CROWDFUNDING = 12;</code>
         */
        AUTH_CROWDFUNDING(12),
        /**
         * <code>AUTH_YOUJU_MOGUL = 13;</code>
         */
        AUTH_YOUJU_MOGUL(13),
        /**
         * <code>AUTH_SHENHAO_CUSTOM1 = 14;</code>
         */
        AUTH_SHENHAO_CUSTOM1(14),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>AUTH_NULL = 0;</code>
         */
        public static final int AUTH_NULL_VALUE = 0;
        /**
         * <pre>
         *身份认证
         * </pre>
         *
         * <code>AUTH_SHEN_HAO = 1;</code>
         */
        public static final int AUTH_SHEN_HAO_VALUE = 1;
        /**
         * <code>AUTH_EXP_CARD = 2;</code>
         */
        public static final int AUTH_EXP_CARD_VALUE = 2;
        /**
         * <code>AUTH_ANCHOR = 3;</code>
         */
        public static final int AUTH_ANCHOR_VALUE = 3;
        /**
         * <code>AUTH_MASTER = 4;</code>
         */
        public static final int AUTH_MASTER_VALUE = 4;
        /**
         * <code>AUTH_FEMALE = 5;</code>
         */
        public static final int AUTH_FEMALE_VALUE = 5;
        /**
         * <code>AUTH_GENUINE_PC = 6;</code>
         */
        public static final int AUTH_GENUINE_PC_VALUE = 6;
        /**
         * <code>AUTH_YEYOU_MOGUL = 7;</code>
         */
        public static final int AUTH_YEYOU_MOGUL_VALUE = 7;
        /**
         * <code>AUTH_BBS_CELEBRITY = 8;</code>
         */
        public static final int AUTH_BBS_CELEBRITY_VALUE = 8;
        /**
         * <code>AUTH_HAOQI = 9;</code>
         */
        public static final int AUTH_HAOQI_VALUE = 9;
        /**
         * <code>AUTH_HEAT = 10;</code>
         */
        public static final int AUTH_HEAT_VALUE = 10;
        /**
         * <code>AUTH_DECADE = 11;</code>
         */
        public static final int AUTH_DECADE_VALUE = 11;
        /**
         * <code>AUTH_CROWDFUNDING = 12;</code>
         */
        public static final int AUTH_CROWDFUNDING_VALUE = 12;
        /**
         * <code>AUTH_YOUJU_MOGUL = 13;</code>
         */
        public static final int AUTH_YOUJU_MOGUL_VALUE = 13;
        /**
         * <code>AUTH_SHENHAO_CUSTOM1 = 14;</code>
         */
        public static final int AUTH_SHENHAO_CUSTOM1_VALUE = 14;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static AuthenticationId valueOf(int value) {
            return forNumber(value);
        }

        public static AuthenticationId forNumber(int value) {
            switch (value) {
                case 0: return AUTH_NULL;
                case 1: return AUTH_SHEN_HAO;
                case 2: return AUTH_EXP_CARD;
                case 3: return AUTH_ANCHOR;
                case 4: return AUTH_MASTER;
                case 5: return AUTH_FEMALE;
                case 6: return AUTH_GENUINE_PC;
                case 7: return AUTH_YEYOU_MOGUL;
                case 8: return AUTH_BBS_CELEBRITY;
                case 9: return AUTH_HAOQI;
                case 10: return AUTH_HEAT;
                case 11: return AUTH_DECADE;
                case 12: return AUTH_CROWDFUNDING;
                case 13: return AUTH_YOUJU_MOGUL;
                case 14: return AUTH_SHENHAO_CUSTOM1;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<AuthenticationId>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                AuthenticationId> internalValueMap =
                new Internal.EnumLiteMap<AuthenticationId>() {
                    @Override
                    public AuthenticationId findValueByNumber(int number) {
                        return AuthenticationId.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(27);
        }

        private static final AuthenticationId[] VALUES = values();

        public static AuthenticationId valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private AuthenticationId(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.AuthenticationId)
    }

    /**
     * Protobuf enum {@code Proto.AuthenticationAnchorId}
     */
    public enum AuthenticationAnchorId
            implements ProtocolMessageEnum {
        /**
         * <code>ANCHOR_NULL = 0;</code>
         */
        ANCHOR_NULL(0),
        /**
         * <code>ANCHOR_DOUYU = 1;</code>
         */
        ANCHOR_DOUYU(1),
        /**
         * <code>ANCHOR_PANDA = 2;</code>
         */
        ANCHOR_PANDA(2),
        /**
         * <code>ANCHOR_ZHANQI = 3;</code>
         */
        ANCHOR_ZHANQI(3),
        /**
         * <pre>
         *火猫
         * </pre>
         *
         * <code>ANCHOR_HUOMAO = 4;</code>
         */
        ANCHOR_HUOMAO(4),
        /**
         * <code>ANCHOR_HUYA = 5;</code>
         */
        ANCHOR_HUYA(5),
        /**
         * <code>ANCHOR_LONGZHU = 6;</code>
         */
        ANCHOR_LONGZHU(6),
        /**
         * <pre>
         *哔哩哔哩
         * </pre>
         *
         * <code>ANCHOR_BILIBILI = 7;</code>
         */
        ANCHOR_BILIBILI(7),
        /**
         * <pre>
         *快手
         * </pre>
         *
         * <code>ANCHOR_KUAISHOU = 8;</code>
         */
        ANCHOR_KUAISHOU(8),
        /**
         * <pre>
         *企鹅
         * </pre>
         *
         * <code>ANCHOR_QIE = 9;</code>
         */
        ANCHOR_QIE(9),
        /**
         * <pre>
         *西瓜
         * </pre>
         *
         * <code>ANCHOR_XIGUA = 10;</code>
         */
        ANCHOR_XIGUA(10),
        /**
         * <pre>
         *网易CC
         * </pre>
         *
         * <code>ANCHOR_WANGYI = 11;</code>
         */
        ANCHOR_WANGYI(11),
        /**
         * <pre>
         *抖音
         * </pre>
         *
         * <code>ANCHOR_DOUYIN = 12;</code>
         */
        ANCHOR_DOUYIN(12),
        /**
         * <pre>
         *YY
         * </pre>
         *
         * <code>ANCHOR_YY = 13;</code>
         */
        ANCHOR_YY(13),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>ANCHOR_NULL = 0;</code>
         */
        public static final int ANCHOR_NULL_VALUE = 0;
        /**
         * <code>ANCHOR_DOUYU = 1;</code>
         */
        public static final int ANCHOR_DOUYU_VALUE = 1;
        /**
         * <code>ANCHOR_PANDA = 2;</code>
         */
        public static final int ANCHOR_PANDA_VALUE = 2;
        /**
         * <code>ANCHOR_ZHANQI = 3;</code>
         */
        public static final int ANCHOR_ZHANQI_VALUE = 3;
        /**
         * <pre>
         *火猫
         * </pre>
         *
         * <code>ANCHOR_HUOMAO = 4;</code>
         */
        public static final int ANCHOR_HUOMAO_VALUE = 4;
        /**
         * <code>ANCHOR_HUYA = 5;</code>
         */
        public static final int ANCHOR_HUYA_VALUE = 5;
        /**
         * <code>ANCHOR_LONGZHU = 6;</code>
         */
        public static final int ANCHOR_LONGZHU_VALUE = 6;
        /**
         * <pre>
         *哔哩哔哩
         * </pre>
         *
         * <code>ANCHOR_BILIBILI = 7;</code>
         */
        public static final int ANCHOR_BILIBILI_VALUE = 7;
        /**
         * <pre>
         *快手
         * </pre>
         *
         * <code>ANCHOR_KUAISHOU = 8;</code>
         */
        public static final int ANCHOR_KUAISHOU_VALUE = 8;
        /**
         * <pre>
         *企鹅
         * </pre>
         *
         * <code>ANCHOR_QIE = 9;</code>
         */
        public static final int ANCHOR_QIE_VALUE = 9;
        /**
         * <pre>
         *西瓜
         * </pre>
         *
         * <code>ANCHOR_XIGUA = 10;</code>
         */
        public static final int ANCHOR_XIGUA_VALUE = 10;
        /**
         * <pre>
         *网易CC
         * </pre>
         *
         * <code>ANCHOR_WANGYI = 11;</code>
         */
        public static final int ANCHOR_WANGYI_VALUE = 11;
        /**
         * <pre>
         *抖音
         * </pre>
         *
         * <code>ANCHOR_DOUYIN = 12;</code>
         */
        public static final int ANCHOR_DOUYIN_VALUE = 12;
        /**
         * <pre>
         *YY
         * </pre>
         *
         * <code>ANCHOR_YY = 13;</code>
         */
        public static final int ANCHOR_YY_VALUE = 13;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static AuthenticationAnchorId valueOf(int value) {
            return forNumber(value);
        }

        public static AuthenticationAnchorId forNumber(int value) {
            switch (value) {
                case 0: return ANCHOR_NULL;
                case 1: return ANCHOR_DOUYU;
                case 2: return ANCHOR_PANDA;
                case 3: return ANCHOR_ZHANQI;
                case 4: return ANCHOR_HUOMAO;
                case 5: return ANCHOR_HUYA;
                case 6: return ANCHOR_LONGZHU;
                case 7: return ANCHOR_BILIBILI;
                case 8: return ANCHOR_KUAISHOU;
                case 9: return ANCHOR_QIE;
                case 10: return ANCHOR_XIGUA;
                case 11: return ANCHOR_WANGYI;
                case 12: return ANCHOR_DOUYIN;
                case 13: return ANCHOR_YY;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<AuthenticationAnchorId>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                AuthenticationAnchorId> internalValueMap =
                new Internal.EnumLiteMap<AuthenticationAnchorId>() {
                    @Override
                    public AuthenticationAnchorId findValueByNumber(int number) {
                        return AuthenticationAnchorId.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(28);
        }

        private static final AuthenticationAnchorId[] VALUES = values();

        public static AuthenticationAnchorId valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private AuthenticationAnchorId(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.AuthenticationAnchorId)
    }

    /**
     * Protobuf enum {@code Proto.VipOpType}
     */
    public enum VipOpType
            implements ProtocolMessageEnum {
        /**
         * <code>OP_VIP_DO_NOTHING = 0;</code>
         */
        OP_VIP_DO_NOTHING(0),
        /**
         * <code>OP_BUY_VIP = 1;</code>
         */
        OP_BUY_VIP(1),
        /**
         * <code>OP_QUERY_VIP_RANK = 2;</code>
         */
        OP_QUERY_VIP_RANK(2),
        /**
         * <code>OP_VIP_PLACE_ORDER = 3;</code>
         */
        OP_VIP_PLACE_ORDER(3),
        /**
         * <code>OP_VIP_PAY_ORDER = 4;</code>
         */
        OP_VIP_PAY_ORDER(4),
        /**
         * <code>OP_QUERY_MY_VIP = 5;</code>
         */
        OP_QUERY_MY_VIP(5),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>OP_VIP_DO_NOTHING = 0;</code>
         */
        public static final int OP_VIP_DO_NOTHING_VALUE = 0;
        /**
         * <code>OP_BUY_VIP = 1;</code>
         */
        public static final int OP_BUY_VIP_VALUE = 1;
        /**
         * <code>OP_QUERY_VIP_RANK = 2;</code>
         */
        public static final int OP_QUERY_VIP_RANK_VALUE = 2;
        /**
         * <code>OP_VIP_PLACE_ORDER = 3;</code>
         */
        public static final int OP_VIP_PLACE_ORDER_VALUE = 3;
        /**
         * <code>OP_VIP_PAY_ORDER = 4;</code>
         */
        public static final int OP_VIP_PAY_ORDER_VALUE = 4;
        /**
         * <code>OP_QUERY_MY_VIP = 5;</code>
         */
        public static final int OP_QUERY_MY_VIP_VALUE = 5;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static VipOpType valueOf(int value) {
            return forNumber(value);
        }

        public static VipOpType forNumber(int value) {
            switch (value) {
                case 0: return OP_VIP_DO_NOTHING;
                case 1: return OP_BUY_VIP;
                case 2: return OP_QUERY_VIP_RANK;
                case 3: return OP_VIP_PLACE_ORDER;
                case 4: return OP_VIP_PAY_ORDER;
                case 5: return OP_QUERY_MY_VIP;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<VipOpType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                VipOpType> internalValueMap =
                new Internal.EnumLiteMap<VipOpType>() {
                    @Override
                    public VipOpType findValueByNumber(int number) {
                        return VipOpType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(26);
        }

        private static final VipOpType[] VALUES = values();

        public static VipOpType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private VipOpType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.VipOpType)
    }

    /**
     * Protobuf enum {@code Proto.MissionSubmitOpType}
     */
    public enum MissionSubmitOpType
            implements ProtocolMessageEnum {
        /**
         * <code>OP_SUBMIT_NO_DEFINE = 0;</code>
         */
        OP_SUBMIT_NO_DEFINE(0),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>OP_SUBMIT_NO_DEFINE = 0;</code>
         */
        public static final int OP_SUBMIT_NO_DEFINE_VALUE = 0;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static MissionSubmitOpType valueOf(int value) {
            return forNumber(value);
        }

        public static MissionSubmitOpType forNumber(int value) {
            switch (value) {
                case 0: return OP_SUBMIT_NO_DEFINE;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<MissionSubmitOpType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                MissionSubmitOpType> internalValueMap =
                new Internal.EnumLiteMap<MissionSubmitOpType>() {
                    @Override
                    public MissionSubmitOpType findValueByNumber(int number) {
                        return MissionSubmitOpType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(25);
        }

        private static final MissionSubmitOpType[] VALUES = values();

        public static MissionSubmitOpType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private MissionSubmitOpType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.MissionSubmitOpType)
    }

    /**
     * Protobuf enum {@code Proto.MissionTarget}
     */
    public enum MissionTarget
            implements ProtocolMessageEnum {
        /**
         * <code>MissionTarget_NO_DEFINE = 0;</code>
         */
        MissionTarget_NO_DEFINE(0),
        /**
         * <pre>
         *达到一定等级
         * </pre>
         *
         * <code>PLAYER_LEVEL = 30000;</code>
         */
        PLAYER_LEVEL(30000),
        /**
         * <pre>
         *累计登陆天数
         * </pre>
         *
         * <code>LOGIN_DAY_NUM = 30001;</code>
         */
        LOGIN_DAY_NUM(30001),
        /**
         * <pre>
         *当日在线时常
         * </pre>
         *
         * <code>ONLINE_TIME_TODAY = 30002;</code>
         */
        ONLINE_TIME_TODAY(30002),
        /**
         * <pre>
         *当日游戏时长
         * </pre>
         *
         * <code>PLAY_TIME_TODAY = 30003;</code>
         */
        PLAY_TIME_TODAY(30003),
        /**
         * <code>IS_VIP_LEVEL_MATCH = 30004;</code>
         */
        IS_VIP_LEVEL_MATCH(30004),
        /**
         * <pre>
         *累计签到天数
         * </pre>
         *
         * <code>MONTH_SIGN_DAY_NUM = 30005;</code>
         */
        MONTH_SIGN_DAY_NUM(30005),
        /**
         * <code>LOGIN_NUM = 35000;</code>
         */
        LOGIN_NUM(35000),
        /**
         * <code>GUILD_SIGN_IN = 35001;</code>
         */
        GUILD_SIGN_IN(35001),
        /**
         * <pre>
         *发布一条传音
         * </pre>
         *
         * <code>USE_HORN = 35002;</code>
         */
        USE_HORN(35002),
        /**
         * <code>DAILY_SIGN_IN = 35003;</code>
         */
        DAILY_SIGN_IN(35003),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>MissionTarget_NO_DEFINE = 0;</code>
         */
        public static final int MissionTarget_NO_DEFINE_VALUE = 0;
        /**
         * <pre>
         *达到一定等级
         * </pre>
         *
         * <code>PLAYER_LEVEL = 30000;</code>
         */
        public static final int PLAYER_LEVEL_VALUE = 30000;
        /**
         * <pre>
         *累计登陆天数
         * </pre>
         *
         * <code>LOGIN_DAY_NUM = 30001;</code>
         */
        public static final int LOGIN_DAY_NUM_VALUE = 30001;
        /**
         * <pre>
         *当日在线时常
         * </pre>
         *
         * <code>ONLINE_TIME_TODAY = 30002;</code>
         */
        public static final int ONLINE_TIME_TODAY_VALUE = 30002;
        /**
         * <pre>
         *当日游戏时长
         * </pre>
         *
         * <code>PLAY_TIME_TODAY = 30003;</code>
         */
        public static final int PLAY_TIME_TODAY_VALUE = 30003;
        /**
         * <code>IS_VIP_LEVEL_MATCH = 30004;</code>
         */
        public static final int IS_VIP_LEVEL_MATCH_VALUE = 30004;
        /**
         * <pre>
         *累计签到天数
         * </pre>
         *
         * <code>MONTH_SIGN_DAY_NUM = 30005;</code>
         */
        public static final int MONTH_SIGN_DAY_NUM_VALUE = 30005;
        /**
         * <code>LOGIN_NUM = 35000;</code>
         */
        public static final int LOGIN_NUM_VALUE = 35000;
        /**
         * <code>GUILD_SIGN_IN = 35001;</code>
         */
        public static final int GUILD_SIGN_IN_VALUE = 35001;
        /**
         * <pre>
         *发布一条传音
         * </pre>
         *
         * <code>USE_HORN = 35002;</code>
         */
        public static final int USE_HORN_VALUE = 35002;
        /**
         * <code>DAILY_SIGN_IN = 35003;</code>
         */
        public static final int DAILY_SIGN_IN_VALUE = 35003;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static MissionTarget valueOf(int value) {
            return forNumber(value);
        }

        public static MissionTarget forNumber(int value) {
            switch (value) {
                case 0: return MissionTarget_NO_DEFINE;
                case 30000: return PLAYER_LEVEL;
                case 30001: return LOGIN_DAY_NUM;
                case 30002: return ONLINE_TIME_TODAY;
                case 30003: return PLAY_TIME_TODAY;
                case 30004: return IS_VIP_LEVEL_MATCH;
                case 30005: return MONTH_SIGN_DAY_NUM;
                case 35000: return LOGIN_NUM;
                case 35001: return GUILD_SIGN_IN;
                case 35002: return USE_HORN;
                case 35003: return DAILY_SIGN_IN;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<MissionTarget>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                MissionTarget> internalValueMap =
                new Internal.EnumLiteMap<MissionTarget>() {
                    @Override
                    public MissionTarget findValueByNumber(int number) {
                        return MissionTarget.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(24);
        }

        private static final MissionTarget[] VALUES = values();

        public static MissionTarget valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private MissionTarget(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.MissionTarget)
    }

    /**
     * Protobuf enum {@code Proto.RoomVoteType}
     */
    public enum RoomVoteType
            implements ProtocolMessageEnum {
        /**
         * <code>RVT_NO_DEFINE = 0;</code>
         */
        RVT_NO_DEFINE(0),
        /**
         * <pre>
         *暂停游戏
         * </pre>
         *
         * <code>RVT_PAUSE = 1;</code>
         */
        RVT_PAUSE(1),
        /**
         * <pre>
         *续局
         * </pre>
         *
         * <code>RVT_RESUME_GAME = 2;</code>
         */
        RVT_RESUME_GAME(2),
        /**
         * <pre>
         *重置
         * </pre>
         *
         * <code>RVT_RESET = 3;</code>
         */
        RVT_RESET(3),
        /**
         * <pre>
         *对局诊断
         * </pre>
         *
         * <code>RVT_DIAG = 4;</code>
         */
        RVT_DIAG(4),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>RVT_NO_DEFINE = 0;</code>
         */
        public static final int RVT_NO_DEFINE_VALUE = 0;
        /**
         * <pre>
         *暂停游戏
         * </pre>
         *
         * <code>RVT_PAUSE = 1;</code>
         */
        public static final int RVT_PAUSE_VALUE = 1;
        /**
         * <pre>
         *续局
         * </pre>
         *
         * <code>RVT_RESUME_GAME = 2;</code>
         */
        public static final int RVT_RESUME_GAME_VALUE = 2;
        /**
         * <pre>
         *重置
         * </pre>
         *
         * <code>RVT_RESET = 3;</code>
         */
        public static final int RVT_RESET_VALUE = 3;
        /**
         * <pre>
         *对局诊断
         * </pre>
         *
         * <code>RVT_DIAG = 4;</code>
         */
        public static final int RVT_DIAG_VALUE = 4;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static RoomVoteType valueOf(int value) {
            return forNumber(value);
        }

        public static RoomVoteType forNumber(int value) {
            switch (value) {
                case 0: return RVT_NO_DEFINE;
                case 1: return RVT_PAUSE;
                case 2: return RVT_RESUME_GAME;
                case 3: return RVT_RESET;
                case 4: return RVT_DIAG;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<RoomVoteType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                RoomVoteType> internalValueMap =
                new Internal.EnumLiteMap<RoomVoteType>() {
                    @Override
                    public RoomVoteType findValueByNumber(int number) {
                        return RoomVoteType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(23);
        }

        private static final RoomVoteType[] VALUES = values();

        public static RoomVoteType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private RoomVoteType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.RoomVoteType)
    }

    /**
     * Protobuf enum {@code Proto.VoteResult}
     */
    public enum VoteResult
            implements ProtocolMessageEnum {
        /**
         * <code>VR_NO_DEFINE = 0;</code>
         */
        VR_NO_DEFINE(0),
        /**
         * <code>VR_PASSED = 1;</code>
         */
        VR_PASSED(1),
        /**
         * <code>VR_REJECTED = 2;</code>
         */
        VR_REJECTED(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>VR_NO_DEFINE = 0;</code>
         */
        public static final int VR_NO_DEFINE_VALUE = 0;
        /**
         * <code>VR_PASSED = 1;</code>
         */
        public static final int VR_PASSED_VALUE = 1;
        /**
         * <code>VR_REJECTED = 2;</code>
         */
        public static final int VR_REJECTED_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static VoteResult valueOf(int value) {
            return forNumber(value);
        }

        public static VoteResult forNumber(int value) {
            switch (value) {
                case 0: return VR_NO_DEFINE;
                case 1: return VR_PASSED;
                case 2: return VR_REJECTED;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<VoteResult>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                VoteResult> internalValueMap =
                new Internal.EnumLiteMap<VoteResult>() {
                    @Override
                    public VoteResult findValueByNumber(int number) {
                        return VoteResult.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(22);
        }

        private static final VoteResult[] VALUES = values();

        public static VoteResult valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private VoteResult(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.VoteResult)
    }

    /**
     * Protobuf enum {@code Proto.VoteStatus}
     */
    public enum VoteStatus
            implements ProtocolMessageEnum {
        /**
         * <code>VS_NO_DEFINE = 0;</code>
         */
        VS_NO_DEFINE(0),
        /**
         * <code>VS_NOT_IN_VOTE = 1;</code>
         */
        VS_NOT_IN_VOTE(1),
        /**
         * <code>VS_IN_VOTE = 2;</code>
         */
        VS_IN_VOTE(2),
        /**
         * <code>VS_VOTE_END = 3;</code>
         */
        VS_VOTE_END(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>VS_NO_DEFINE = 0;</code>
         */
        public static final int VS_NO_DEFINE_VALUE = 0;
        /**
         * <code>VS_NOT_IN_VOTE = 1;</code>
         */
        public static final int VS_NOT_IN_VOTE_VALUE = 1;
        /**
         * <code>VS_IN_VOTE = 2;</code>
         */
        public static final int VS_IN_VOTE_VALUE = 2;
        /**
         * <code>VS_VOTE_END = 3;</code>
         */
        public static final int VS_VOTE_END_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static VoteStatus valueOf(int value) {
            return forNumber(value);
        }

        public static VoteStatus forNumber(int value) {
            switch (value) {
                case 0: return VS_NO_DEFINE;
                case 1: return VS_NOT_IN_VOTE;
                case 2: return VS_IN_VOTE;
                case 3: return VS_VOTE_END;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<VoteStatus>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                VoteStatus> internalValueMap =
                new Internal.EnumLiteMap<VoteStatus>() {
                    @Override
                    public VoteStatus findValueByNumber(int number) {
                        return VoteStatus.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(21);
        }

        private static final VoteStatus[] VALUES = values();

        public static VoteStatus valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private VoteStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.VoteStatus)
    }

    /**
     * Protobuf enum {@code Proto.VoteAction}
     */
    public enum VoteAction
            implements ProtocolMessageEnum {
        /**
         * <code>VA_NO_DEFINE = 0;</code>
         */
        VA_NO_DEFINE(0),
        /**
         * <code>VA_ASK = 1;</code>
         */
        VA_ASK(1),
        /**
         * <code>VA_PASS = 2;</code>
         */
        VA_PASS(2),
        /**
         * <code>VA_REJECT = 3;</code>
         */
        VA_REJECT(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>VA_NO_DEFINE = 0;</code>
         */
        public static final int VA_NO_DEFINE_VALUE = 0;
        /**
         * <code>VA_ASK = 1;</code>
         */
        public static final int VA_ASK_VALUE = 1;
        /**
         * <code>VA_PASS = 2;</code>
         */
        public static final int VA_PASS_VALUE = 2;
        /**
         * <code>VA_REJECT = 3;</code>
         */
        public static final int VA_REJECT_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static VoteAction valueOf(int value) {
            return forNumber(value);
        }

        public static VoteAction forNumber(int value) {
            switch (value) {
                case 0: return VA_NO_DEFINE;
                case 1: return VA_ASK;
                case 2: return VA_PASS;
                case 3: return VA_REJECT;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<VoteAction>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                VoteAction> internalValueMap =
                new Internal.EnumLiteMap<VoteAction>() {
                    @Override
                    public VoteAction findValueByNumber(int number) {
                        return VoteAction.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(20);
        }

        private static final VoteAction[] VALUES = values();

        public static VoteAction valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private VoteAction(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.VoteAction)
    }

    /**
     * Protobuf enum {@code Proto.GuildOpType}
     */
    public enum GuildOpType
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *什么都不用做
         * </pre>
         *
         * <code>OP_GUILD_DO_NOTHING = 0;</code>
         */
        OP_GUILD_DO_NOTHING(0),
        /**
         * <pre>
         *查询公会 榜
         * </pre>
         *
         * <code>OP_QUERY_GUILD_LIST = 1;</code>
         */
        OP_QUERY_GUILD_LIST(1),
        /**
         * <pre>
         *查询一个公会的信息和榜
         * </pre>
         *
         * <code>OP_QUERY_ONE_GUILD_OF_GUILD_LIST = 2;</code>
         */
        OP_QUERY_ONE_GUILD_OF_GUILD_LIST(2),
        /**
         * <pre>
         *查询我的公会
         * </pre>
         *
         * <code>OP_QUERY_MY_GUILD = 3;</code>
         */
        OP_QUERY_MY_GUILD(3),
        /**
         * <pre>
         *创建公会
         * </pre>
         *
         * <code>OP_CREATE_GUILD = 4;</code>
         */
        OP_CREATE_GUILD(4),
        /**
         * <pre>
         *解散公会
         * </pre>
         *
         * <code>OP_DISBAND_GUILD = 5;</code>
         */
        OP_DISBAND_GUILD(5),
        /**
         * <pre>
         *转让公会
         * </pre>
         *
         * <code>OP_TRANSFER_GUILD = 6;</code>
         */
        OP_TRANSFER_GUILD(6),
        /**
         * <pre>
         *申请加入公会
         * </pre>
         *
         * <code>OP_APPLY_FOR_GUILD = 7;</code>
         */
        OP_APPLY_FOR_GUILD(7),
        /**
         * <pre>
         *撤销申请
         * </pre>
         *
         * <code>OP_REVOKE_APPLICATION = 8;</code>
         */
        OP_REVOKE_APPLICATION(8),
        /**
         * <pre>
         *系统自动撤销申请
         * </pre>
         *
         * <code>OP_REVOKE_APPLICATION_BY_SYSTEM = 9;</code>
         */
        OP_REVOKE_APPLICATION_BY_SYSTEM(9),
        /**
         * <pre>
         *批准申请
         * </pre>
         *
         * <code>OP_APPROVE_APPLICATION = 10;</code>
         */
        OP_APPROVE_APPLICATION(10),
        /**
         * <pre>
         *拒绝申请
         * </pre>
         *
         * <code>OP_REJECT_APPLICATION = 11;</code>
         */
        OP_REJECT_APPLICATION(11),
        /**
         * <pre>
         *离开公会
         * </pre>
         *
         * <code>OP_LEAVE_GUILD = 12;</code>
         */
        OP_LEAVE_GUILD(12),
        /**
         * <pre>
         *踢出公会
         * </pre>
         *
         * <code>OP_KICK_GUILD_MEMBER = 13;</code>
         */
        OP_KICK_GUILD_MEMBER(13),
        /**
         * <pre>
         *任命
         * </pre>
         *
         * <code>OP_CHANGE_JOB = 14;</code>
         */
        OP_CHANGE_JOB(14),
        /**
         * <pre>
         *捐钱
         * </pre>
         *
         * <code>OP_VITALITY_CONTRIBUTION = 15;</code>
         */
        OP_VITALITY_CONTRIBUTION(15),
        /**
         * <pre>
         *捐门票
         * </pre>
         *
         * <code>OP_VITALITY_CONTRIBUTION_BY_TICKET = 16;</code>
         */
        OP_VITALITY_CONTRIBUTION_BY_TICKET(16),
        /**
         * <pre>
         *升级
         * </pre>
         *
         * <code>OP_UPGRADE_GUILD = 17;</code>
         */
        OP_UPGRADE_GUILD(17),
        /**
         * <pre>
         *设置贡献
         * </pre>
         *
         * <code>OP_SET_MEMBER_EXP = 18;</code>
         */
        OP_SET_MEMBER_EXP(18),
        /**
         * <pre>
         *清除贡献
         * </pre>
         *
         * <code>OP_CLEAR_MEMBER_EXP = 19;</code>
         */
        OP_CLEAR_MEMBER_EXP(19),
        /**
         * <pre>
         *设置公会宣言
         * </pre>
         *
         * <code>OP_SET_SLOGAN = 20;</code>
         */
        OP_SET_SLOGAN(20),
        /**
         * <pre>
         *改名
         * </pre>
         *
         * <code>OP_RENAME_GUILD = 21;</code>
         */
        OP_RENAME_GUILD(21),
        /**
         * <pre>
         *加活力值
         * </pre>
         *
         * <code>OP_ADD_VITALITY = 22;</code>
         */
        OP_ADD_VITALITY(22),
        /**
         * <pre>
         *工会任务奖励
         * </pre>
         *
         * <code>OP_MISSION_COMPLETE = 23;</code>
         */
        OP_MISSION_COMPLETE(23),
        /**
         * <pre>
         *减活力值
         * </pre>
         *
         * <code>OP_SUB_VITALITY = 24;</code>
         */
        OP_SUB_VITALITY(24),
        /**
         * <code>OP_LOG_INOUT = 25;</code>
         */
        OP_LOG_INOUT(25),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *什么都不用做
         * </pre>
         *
         * <code>OP_GUILD_DO_NOTHING = 0;</code>
         */
        public static final int OP_GUILD_DO_NOTHING_VALUE = 0;
        /**
         * <pre>
         *查询公会 榜
         * </pre>
         *
         * <code>OP_QUERY_GUILD_LIST = 1;</code>
         */
        public static final int OP_QUERY_GUILD_LIST_VALUE = 1;
        /**
         * <pre>
         *查询一个公会的信息和榜
         * </pre>
         *
         * <code>OP_QUERY_ONE_GUILD_OF_GUILD_LIST = 2;</code>
         */
        public static final int OP_QUERY_ONE_GUILD_OF_GUILD_LIST_VALUE = 2;
        /**
         * <pre>
         *查询我的公会
         * </pre>
         *
         * <code>OP_QUERY_MY_GUILD = 3;</code>
         */
        public static final int OP_QUERY_MY_GUILD_VALUE = 3;
        /**
         * <pre>
         *创建公会
         * </pre>
         *
         * <code>OP_CREATE_GUILD = 4;</code>
         */
        public static final int OP_CREATE_GUILD_VALUE = 4;
        /**
         * <pre>
         *解散公会
         * </pre>
         *
         * <code>OP_DISBAND_GUILD = 5;</code>
         */
        public static final int OP_DISBAND_GUILD_VALUE = 5;
        /**
         * <pre>
         *转让公会
         * </pre>
         *
         * <code>OP_TRANSFER_GUILD = 6;</code>
         */
        public static final int OP_TRANSFER_GUILD_VALUE = 6;
        /**
         * <pre>
         *申请加入公会
         * </pre>
         *
         * <code>OP_APPLY_FOR_GUILD = 7;</code>
         */
        public static final int OP_APPLY_FOR_GUILD_VALUE = 7;
        /**
         * <pre>
         *撤销申请
         * </pre>
         *
         * <code>OP_REVOKE_APPLICATION = 8;</code>
         */
        public static final int OP_REVOKE_APPLICATION_VALUE = 8;
        /**
         * <pre>
         *系统自动撤销申请
         * </pre>
         *
         * <code>OP_REVOKE_APPLICATION_BY_SYSTEM = 9;</code>
         */
        public static final int OP_REVOKE_APPLICATION_BY_SYSTEM_VALUE = 9;
        /**
         * <pre>
         *批准申请
         * </pre>
         *
         * <code>OP_APPROVE_APPLICATION = 10;</code>
         */
        public static final int OP_APPROVE_APPLICATION_VALUE = 10;
        /**
         * <pre>
         *拒绝申请
         * </pre>
         *
         * <code>OP_REJECT_APPLICATION = 11;</code>
         */
        public static final int OP_REJECT_APPLICATION_VALUE = 11;
        /**
         * <pre>
         *离开公会
         * </pre>
         *
         * <code>OP_LEAVE_GUILD = 12;</code>
         */
        public static final int OP_LEAVE_GUILD_VALUE = 12;
        /**
         * <pre>
         *踢出公会
         * </pre>
         *
         * <code>OP_KICK_GUILD_MEMBER = 13;</code>
         */
        public static final int OP_KICK_GUILD_MEMBER_VALUE = 13;
        /**
         * <pre>
         *任命
         * </pre>
         *
         * <code>OP_CHANGE_JOB = 14;</code>
         */
        public static final int OP_CHANGE_JOB_VALUE = 14;
        /**
         * <pre>
         *捐钱
         * </pre>
         *
         * <code>OP_VITALITY_CONTRIBUTION = 15;</code>
         */
        public static final int OP_VITALITY_CONTRIBUTION_VALUE = 15;
        /**
         * <pre>
         *捐门票
         * </pre>
         *
         * <code>OP_VITALITY_CONTRIBUTION_BY_TICKET = 16;</code>
         */
        public static final int OP_VITALITY_CONTRIBUTION_BY_TICKET_VALUE = 16;
        /**
         * <pre>
         *升级
         * </pre>
         *
         * <code>OP_UPGRADE_GUILD = 17;</code>
         */
        public static final int OP_UPGRADE_GUILD_VALUE = 17;
        /**
         * <pre>
         *设置贡献
         * </pre>
         *
         * <code>OP_SET_MEMBER_EXP = 18;</code>
         */
        public static final int OP_SET_MEMBER_EXP_VALUE = 18;
        /**
         * <pre>
         *清除贡献
         * </pre>
         *
         * <code>OP_CLEAR_MEMBER_EXP = 19;</code>
         */
        public static final int OP_CLEAR_MEMBER_EXP_VALUE = 19;
        /**
         * <pre>
         *设置公会宣言
         * </pre>
         *
         * <code>OP_SET_SLOGAN = 20;</code>
         */
        public static final int OP_SET_SLOGAN_VALUE = 20;
        /**
         * <pre>
         *改名
         * </pre>
         *
         * <code>OP_RENAME_GUILD = 21;</code>
         */
        public static final int OP_RENAME_GUILD_VALUE = 21;
        /**
         * <pre>
         *加活力值
         * </pre>
         *
         * <code>OP_ADD_VITALITY = 22;</code>
         */
        public static final int OP_ADD_VITALITY_VALUE = 22;
        /**
         * <pre>
         *工会任务奖励
         * </pre>
         *
         * <code>OP_MISSION_COMPLETE = 23;</code>
         */
        public static final int OP_MISSION_COMPLETE_VALUE = 23;
        /**
         * <pre>
         *减活力值
         * </pre>
         *
         * <code>OP_SUB_VITALITY = 24;</code>
         */
        public static final int OP_SUB_VITALITY_VALUE = 24;
        /**
         * <code>OP_LOG_INOUT = 25;</code>
         */
        public static final int OP_LOG_INOUT_VALUE = 25;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static GuildOpType valueOf(int value) {
            return forNumber(value);
        }

        public static GuildOpType forNumber(int value) {
            switch (value) {
                case 0: return OP_GUILD_DO_NOTHING;
                case 1: return OP_QUERY_GUILD_LIST;
                case 2: return OP_QUERY_ONE_GUILD_OF_GUILD_LIST;
                case 3: return OP_QUERY_MY_GUILD;
                case 4: return OP_CREATE_GUILD;
                case 5: return OP_DISBAND_GUILD;
                case 6: return OP_TRANSFER_GUILD;
                case 7: return OP_APPLY_FOR_GUILD;
                case 8: return OP_REVOKE_APPLICATION;
                case 9: return OP_REVOKE_APPLICATION_BY_SYSTEM;
                case 10: return OP_APPROVE_APPLICATION;
                case 11: return OP_REJECT_APPLICATION;
                case 12: return OP_LEAVE_GUILD;
                case 13: return OP_KICK_GUILD_MEMBER;
                case 14: return OP_CHANGE_JOB;
                case 15: return OP_VITALITY_CONTRIBUTION;
                case 16: return OP_VITALITY_CONTRIBUTION_BY_TICKET;
                case 17: return OP_UPGRADE_GUILD;
                case 18: return OP_SET_MEMBER_EXP;
                case 19: return OP_CLEAR_MEMBER_EXP;
                case 20: return OP_SET_SLOGAN;
                case 21: return OP_RENAME_GUILD;
                case 22: return OP_ADD_VITALITY;
                case 23: return OP_MISSION_COMPLETE;
                case 24: return OP_SUB_VITALITY;
                case 25: return OP_LOG_INOUT;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<GuildOpType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                GuildOpType> internalValueMap =
                new Internal.EnumLiteMap<GuildOpType>() {
                    @Override
                    public GuildOpType findValueByNumber(int number) {
                        return GuildOpType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(19);
        }

        private static final GuildOpType[] VALUES = values();

        public static GuildOpType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private GuildOpType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.GuildOpType)
    }

    /**
     * Protobuf enum {@code Proto.PresentGiftAuthenticationType}
     */
    public enum PresentGiftAuthenticationType
            implements ProtocolMessageEnum {
        /**
         * <code>PRESENT_GIFT_AUTHENTICATION_NULL = 0;</code>
         */
        PRESENT_GIFT_AUTHENTICATION_NULL(0),
        /**
         * <pre>
         *月奖励
         * </pre>
         *
         * <code>PRESENT_GIFT_AUTHENTICATION_MONTH = 1;</code>
         */
        PRESENT_GIFT_AUTHENTICATION_MONTH(1),
        /**
         * <pre>
         *周奖励
         * </pre>
         *
         * <code>PRESENT_GIFT_AUTHENTICATION_WEEK = 2;</code>
         */
        PRESENT_GIFT_AUTHENTICATION_WEEK(2),
        /**
         * <pre>
         *最大值
         * </pre>
         *
         * <code>PRESENT_GIFT_AUTHENTICATION_MAX = 3;</code>
         */
        PRESENT_GIFT_AUTHENTICATION_MAX(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>PRESENT_GIFT_AUTHENTICATION_NULL = 0;</code>
         */
        public static final int PRESENT_GIFT_AUTHENTICATION_NULL_VALUE = 0;
        /**
         * <pre>
         *月奖励
         * </pre>
         *
         * <code>PRESENT_GIFT_AUTHENTICATION_MONTH = 1;</code>
         */
        public static final int PRESENT_GIFT_AUTHENTICATION_MONTH_VALUE = 1;
        /**
         * <pre>
         *周奖励
         * </pre>
         *
         * <code>PRESENT_GIFT_AUTHENTICATION_WEEK = 2;</code>
         */
        public static final int PRESENT_GIFT_AUTHENTICATION_WEEK_VALUE = 2;
        /**
         * <pre>
         *最大值
         * </pre>
         *
         * <code>PRESENT_GIFT_AUTHENTICATION_MAX = 3;</code>
         */
        public static final int PRESENT_GIFT_AUTHENTICATION_MAX_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PresentGiftAuthenticationType valueOf(int value) {
            return forNumber(value);
        }

        public static PresentGiftAuthenticationType forNumber(int value) {
            switch (value) {
                case 0: return PRESENT_GIFT_AUTHENTICATION_NULL;
                case 1: return PRESENT_GIFT_AUTHENTICATION_MONTH;
                case 2: return PRESENT_GIFT_AUTHENTICATION_WEEK;
                case 3: return PRESENT_GIFT_AUTHENTICATION_MAX;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<PresentGiftAuthenticationType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                PresentGiftAuthenticationType> internalValueMap =
                new Internal.EnumLiteMap<PresentGiftAuthenticationType>() {
                    @Override
                    public PresentGiftAuthenticationType findValueByNumber(int number) {
                        return PresentGiftAuthenticationType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(18);
        }

        private static final PresentGiftAuthenticationType[] VALUES = values();

        public static PresentGiftAuthenticationType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private PresentGiftAuthenticationType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.PresentGiftAuthenticationType)
    }

    /**
     * Protobuf enum {@code Proto.PresentGiftRankSubSubType}
     */
    public enum PresentGiftRankSubSubType
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *0级别不使用
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_SUB_SUB_TYPE_EMPTY = 0;</code>
         */
        PRESENT_GIFT_RANK_SUB_SUB_TYPE_EMPTY(0),
        /**
         * <pre>
         *本期
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_NOW = 1;</code>
         */
        PRESENT_GIFT_RANK_NOW(1),
        /**
         * <pre>
         *上期
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_LAST = 2;</code>
         */
        PRESENT_GIFT_RANK_LAST(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *0级别不使用
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_SUB_SUB_TYPE_EMPTY = 0;</code>
         */
        public static final int PRESENT_GIFT_RANK_SUB_SUB_TYPE_EMPTY_VALUE = 0;
        /**
         * <pre>
         *本期
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_NOW = 1;</code>
         */
        public static final int PRESENT_GIFT_RANK_NOW_VALUE = 1;
        /**
         * <pre>
         *上期
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_LAST = 2;</code>
         */
        public static final int PRESENT_GIFT_RANK_LAST_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PresentGiftRankSubSubType valueOf(int value) {
            return forNumber(value);
        }

        public static PresentGiftRankSubSubType forNumber(int value) {
            switch (value) {
                case 0: return PRESENT_GIFT_RANK_SUB_SUB_TYPE_EMPTY;
                case 1: return PRESENT_GIFT_RANK_NOW;
                case 2: return PRESENT_GIFT_RANK_LAST;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<PresentGiftRankSubSubType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                PresentGiftRankSubSubType> internalValueMap =
                new Internal.EnumLiteMap<PresentGiftRankSubSubType>() {
                    @Override
                    public PresentGiftRankSubSubType findValueByNumber(int number) {
                        return PresentGiftRankSubSubType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(17);
        }

        private static final PresentGiftRankSubSubType[] VALUES = values();

        public static PresentGiftRankSubSubType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private PresentGiftRankSubSubType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.PresentGiftRankSubSubType)
    }

    /**
     * Protobuf enum {@code Proto.PresentGiftRankSubType}
     */
    public enum PresentGiftRankSubType
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *0级别不使用
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_SUB_TYPE_EMPTY = 0;</code>
         */
        PRESENT_GIFT_RANK_SUB_TYPE_EMPTY(0),
        /**
         * <pre>
         *豪气榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_HAOQI = 1;</code>
         */
        PRESENT_GIFT_RANK_HAOQI(1),
        /**
         * <pre>
         *热力榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_HEAT = 2;</code>
         */
        PRESENT_GIFT_RANK_HEAT(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *0级别不使用
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_SUB_TYPE_EMPTY = 0;</code>
         */
        public static final int PRESENT_GIFT_RANK_SUB_TYPE_EMPTY_VALUE = 0;
        /**
         * <pre>
         *豪气榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_HAOQI = 1;</code>
         */
        public static final int PRESENT_GIFT_RANK_HAOQI_VALUE = 1;
        /**
         * <pre>
         *热力榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_HEAT = 2;</code>
         */
        public static final int PRESENT_GIFT_RANK_HEAT_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PresentGiftRankSubType valueOf(int value) {
            return forNumber(value);
        }

        public static PresentGiftRankSubType forNumber(int value) {
            switch (value) {
                case 0: return PRESENT_GIFT_RANK_SUB_TYPE_EMPTY;
                case 1: return PRESENT_GIFT_RANK_HAOQI;
                case 2: return PRESENT_GIFT_RANK_HEAT;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<PresentGiftRankSubType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                PresentGiftRankSubType> internalValueMap =
                new Internal.EnumLiteMap<PresentGiftRankSubType>() {
                    @Override
                    public PresentGiftRankSubType findValueByNumber(int number) {
                        return PresentGiftRankSubType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(16);
        }

        private static final PresentGiftRankSubType[] VALUES = values();

        public static PresentGiftRankSubType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private PresentGiftRankSubType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.PresentGiftRankSubType)
    }

    /**
     * Protobuf enum {@code Proto.PresentGiftRankMainType}
     */
    public enum PresentGiftRankMainType
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *0级别不使用
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_MAIN_TYPE_EMPTY = 0;</code>
         */
        PRESENT_GIFT_RANK_MAIN_TYPE_EMPTY(0),
        /**
         * <pre>
         *总榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_TOTAL = 1;</code>
         */
        PRESENT_GIFT_RANK_TOTAL(1),
        /**
         * <pre>
         *月榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_MONTH = 2;</code>
         */
        PRESENT_GIFT_RANK_MONTH(2),
        /**
         * <pre>
         *周榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_WEEK = 3;</code>
         */
        PRESENT_GIFT_RANK_WEEK(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *0级别不使用
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_MAIN_TYPE_EMPTY = 0;</code>
         */
        public static final int PRESENT_GIFT_RANK_MAIN_TYPE_EMPTY_VALUE = 0;
        /**
         * <pre>
         *总榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_TOTAL = 1;</code>
         */
        public static final int PRESENT_GIFT_RANK_TOTAL_VALUE = 1;
        /**
         * <pre>
         *月榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_MONTH = 2;</code>
         */
        public static final int PRESENT_GIFT_RANK_MONTH_VALUE = 2;
        /**
         * <pre>
         *周榜
         * </pre>
         *
         * <code>PRESENT_GIFT_RANK_WEEK = 3;</code>
         */
        public static final int PRESENT_GIFT_RANK_WEEK_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PresentGiftRankMainType valueOf(int value) {
            return forNumber(value);
        }

        public static PresentGiftRankMainType forNumber(int value) {
            switch (value) {
                case 0: return PRESENT_GIFT_RANK_MAIN_TYPE_EMPTY;
                case 1: return PRESENT_GIFT_RANK_TOTAL;
                case 2: return PRESENT_GIFT_RANK_MONTH;
                case 3: return PRESENT_GIFT_RANK_WEEK;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<PresentGiftRankMainType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                PresentGiftRankMainType> internalValueMap =
                new Internal.EnumLiteMap<PresentGiftRankMainType>() {
                    @Override
                    public PresentGiftRankMainType findValueByNumber(int number) {
                        return PresentGiftRankMainType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(15);
        }

        private static final PresentGiftRankMainType[] VALUES = values();

        public static PresentGiftRankMainType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private PresentGiftRankMainType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.PresentGiftRankMainType)
    }

    /**
     * Protobuf enum {@code Proto.BroadcastRange}
     */
    public enum BroadcastRange
            implements ProtocolMessageEnum {
        /**
         * <code>BROADCAST_TO_NULL = 0;</code>
         */
        BROADCAST_TO_NULL(0),
        /**
         * <code>BROADCAST_TO_ROOM = 1;</code>
         */
        BROADCAST_TO_ROOM(1),
        /**
         * <code>BROADCAST_TO_ZONE = 2;</code>
         */
        BROADCAST_TO_ZONE(2),
        /**
         * <code>BROADCAST_TO_GAME = 3;</code>
         */
        BROADCAST_TO_GAME(3),
        /**
         * <code>BROADCAST_TO_PLATFORM = 4;</code>
         */
        BROADCAST_TO_PLATFORM(4),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>BROADCAST_TO_NULL = 0;</code>
         */
        public static final int BROADCAST_TO_NULL_VALUE = 0;
        /**
         * <code>BROADCAST_TO_ROOM = 1;</code>
         */
        public static final int BROADCAST_TO_ROOM_VALUE = 1;
        /**
         * <code>BROADCAST_TO_ZONE = 2;</code>
         */
        public static final int BROADCAST_TO_ZONE_VALUE = 2;
        /**
         * <code>BROADCAST_TO_GAME = 3;</code>
         */
        public static final int BROADCAST_TO_GAME_VALUE = 3;
        /**
         * <code>BROADCAST_TO_PLATFORM = 4;</code>
         */
        public static final int BROADCAST_TO_PLATFORM_VALUE = 4;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static BroadcastRange valueOf(int value) {
            return forNumber(value);
        }

        public static BroadcastRange forNumber(int value) {
            switch (value) {
                case 0: return BROADCAST_TO_NULL;
                case 1: return BROADCAST_TO_ROOM;
                case 2: return BROADCAST_TO_ZONE;
                case 3: return BROADCAST_TO_GAME;
                case 4: return BROADCAST_TO_PLATFORM;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<BroadcastRange>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                BroadcastRange> internalValueMap =
                new Internal.EnumLiteMap<BroadcastRange>() {
                    @Override
                    public BroadcastRange findValueByNumber(int number) {
                        return BroadcastRange.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(14);
        }

        private static final BroadcastRange[] VALUES = values();

        public static BroadcastRange valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private BroadcastRange(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.BroadcastRange)
    }

    /**
     * Protobuf enum {@code Proto.QuickGameStatus}
     */
    public enum QuickGameStatus
            implements ProtocolMessageEnum {
        /**
         * <code>QGS_NO_DEFINE = 0;</code>
         */
        QGS_NO_DEFINE(0),
        /**
         * <pre>
         *匹配中
         * </pre>
         *
         * <code>QGS_WAITING = 1;</code>
         */
        QGS_WAITING(1),
        /**
         * <pre>
         *匹配取消
         * </pre>
         *
         * <code>QGS_ABORT = 2;</code>
         */
        QGS_ABORT(2),
        /**
         * <pre>
         *匹配成功
         * </pre>
         *
         * <code>QGS_MATCH_SUCCESS = 3;</code>
         */
        QGS_MATCH_SUCCESS(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>QGS_NO_DEFINE = 0;</code>
         */
        public static final int QGS_NO_DEFINE_VALUE = 0;
        /**
         * <pre>
         *匹配中
         * </pre>
         *
         * <code>QGS_WAITING = 1;</code>
         */
        public static final int QGS_WAITING_VALUE = 1;
        /**
         * <pre>
         *匹配取消
         * </pre>
         *
         * <code>QGS_ABORT = 2;</code>
         */
        public static final int QGS_ABORT_VALUE = 2;
        /**
         * <pre>
         *匹配成功
         * </pre>
         *
         * <code>QGS_MATCH_SUCCESS = 3;</code>
         */
        public static final int QGS_MATCH_SUCCESS_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static QuickGameStatus valueOf(int value) {
            return forNumber(value);
        }

        public static QuickGameStatus forNumber(int value) {
            switch (value) {
                case 0: return QGS_NO_DEFINE;
                case 1: return QGS_WAITING;
                case 2: return QGS_ABORT;
                case 3: return QGS_MATCH_SUCCESS;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<QuickGameStatus>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                QuickGameStatus> internalValueMap =
                new Internal.EnumLiteMap<QuickGameStatus>() {
                    @Override
                    public QuickGameStatus findValueByNumber(int number) {
                        return QuickGameStatus.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(13);
        }

        private static final QuickGameStatus[] VALUES = values();

        public static QuickGameStatus valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private QuickGameStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.QuickGameStatus)
    }

    /**
     * Protobuf enum {@code Proto.GameResult}
     */
    public enum GameResult
            implements ProtocolMessageEnum {
        /**
         * <code>GR_NO_DEFINE = 0;</code>
         */
        GR_NO_DEFINE(0),
        /**
         * <pre>
         *P1赢了
         * </pre>
         *
         * <code>GR_P1_WIN = 1;</code>
         */
        GR_P1_WIN(1),
        /**
         * <pre>
         *P2赢了
         * </pre>
         *
         * <code>GR_P2_WIN = 2;</code>
         */
        GR_P2_WIN(2),
        /**
         * <pre>
         *平局
         * </pre>
         *
         * <code>GR_DRAW = 3;</code>
         */
        GR_DRAW(3),
        /**
         * <pre>
         *P1断线
         * </pre>
         *
         * <code>GR_P1_RUN = 4;</code>
         */
        GR_P1_RUN(4),
        /**
         * <pre>
         *P2断线
         * </pre>
         *
         * <code>GR_P2_RUN = 5;</code>
         */
        GR_P2_RUN(5),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>GR_NO_DEFINE = 0;</code>
         */
        public static final int GR_NO_DEFINE_VALUE = 0;
        /**
         * <pre>
         *P1赢了
         * </pre>
         *
         * <code>GR_P1_WIN = 1;</code>
         */
        public static final int GR_P1_WIN_VALUE = 1;
        /**
         * <pre>
         *P2赢了
         * </pre>
         *
         * <code>GR_P2_WIN = 2;</code>
         */
        public static final int GR_P2_WIN_VALUE = 2;
        /**
         * <pre>
         *平局
         * </pre>
         *
         * <code>GR_DRAW = 3;</code>
         */
        public static final int GR_DRAW_VALUE = 3;
        /**
         * <pre>
         *P1断线
         * </pre>
         *
         * <code>GR_P1_RUN = 4;</code>
         */
        public static final int GR_P1_RUN_VALUE = 4;
        /**
         * <pre>
         *P2断线
         * </pre>
         *
         * <code>GR_P2_RUN = 5;</code>
         */
        public static final int GR_P2_RUN_VALUE = 5;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static GameResult valueOf(int value) {
            return forNumber(value);
        }

        public static GameResult forNumber(int value) {
            switch (value) {
                case 0: return GR_NO_DEFINE;
                case 1: return GR_P1_WIN;
                case 2: return GR_P2_WIN;
                case 3: return GR_DRAW;
                case 4: return GR_P1_RUN;
                case 5: return GR_P2_RUN;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<GameResult>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                GameResult> internalValueMap =
                new Internal.EnumLiteMap<GameResult>() {
                    @Override
                    public GameResult findValueByNumber(int number) {
                        return GameResult.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(12);
        }

        private static final GameResult[] VALUES = values();

        public static GameResult valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private GameResult(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.GameResult)
    }

    /**
     * Protobuf enum {@code Proto.HornType}
     */
    public enum HornType
            implements ProtocolMessageEnum {
        /**
         * <code>HT_NO_DEFINE = 0;</code>
         */
        HT_NO_DEFINE(0),
        /**
         * <code>HT_SMALL = 1;</code>
         */
        HT_SMALL(1),
        /**
         * <code>HT_MEDIUM = 2;</code>
         */
        HT_MEDIUM(2),
        /**
         * <code>HT_LARGE = 3;</code>
         */
        HT_LARGE(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>HT_NO_DEFINE = 0;</code>
         */
        public static final int HT_NO_DEFINE_VALUE = 0;
        /**
         * <code>HT_SMALL = 1;</code>
         */
        public static final int HT_SMALL_VALUE = 1;
        /**
         * <code>HT_MEDIUM = 2;</code>
         */
        public static final int HT_MEDIUM_VALUE = 2;
        /**
         * <code>HT_LARGE = 3;</code>
         */
        public static final int HT_LARGE_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static HornType valueOf(int value) {
            return forNumber(value);
        }

        public static HornType forNumber(int value) {
            switch (value) {
                case 0: return HT_NO_DEFINE;
                case 1: return HT_SMALL;
                case 2: return HT_MEDIUM;
                case 3: return HT_LARGE;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<HornType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                HornType> internalValueMap =
                new Internal.EnumLiteMap<HornType>() {
                    @Override
                    public HornType findValueByNumber(int number) {
                        return HornType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(11);
        }

        private static final HornType[] VALUES = values();

        public static HornType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private HornType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.HornType)
    }

    /**
     * <pre>
     *聊天信息类型
     * </pre>
     *
     * Protobuf enum {@code Proto.ChatMsgType}
     */
    public enum ChatMsgType
            implements ProtocolMessageEnum {
        /**
         * <code>CMT_NO_DEFINE = 0;</code>
         */
        CMT_NO_DEFINE(0),
        /**
         * <pre>
         *大厅聊天
         * </pre>
         *
         * <code>CMT_ZONE = 1;</code>
         */
        CMT_ZONE(1),
        /**
         * <pre>
         *房间聊天
         * </pre>
         *
         * <code>CMT_ROOM = 2;</code>
         */
        CMT_ROOM(2),
        /**
         * <pre>
         *密聊
         * </pre>
         *
         * <code>CMT_PRIVATE = 3;</code>
         */
        CMT_PRIVATE(3),
        /**
         * <pre>
         *系统公告
         * </pre>
         *
         * <code>CMT_SYSTEM = 4;</code>
         */
        CMT_SYSTEM(4),
        /**
         * <pre>
         *公会频道
         * </pre>
         *
         * <code>CMT_GUILD = 5;</code>
         */
        CMT_GUILD(5),
        /**
         * <pre>
         *传音
         * </pre>
         *
         * <code>CMT_HORN = 6;</code>
         */
        CMT_HORN(6),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>CMT_NO_DEFINE = 0;</code>
         */
        public static final int CMT_NO_DEFINE_VALUE = 0;
        /**
         * <pre>
         *大厅聊天
         * </pre>
         *
         * <code>CMT_ZONE = 1;</code>
         */
        public static final int CMT_ZONE_VALUE = 1;
        /**
         * <pre>
         *房间聊天
         * </pre>
         *
         * <code>CMT_ROOM = 2;</code>
         */
        public static final int CMT_ROOM_VALUE = 2;
        /**
         * <pre>
         *密聊
         * </pre>
         *
         * <code>CMT_PRIVATE = 3;</code>
         */
        public static final int CMT_PRIVATE_VALUE = 3;
        /**
         * <pre>
         *系统公告
         * </pre>
         *
         * <code>CMT_SYSTEM = 4;</code>
         */
        public static final int CMT_SYSTEM_VALUE = 4;
        /**
         * <pre>
         *公会频道
         * </pre>
         *
         * <code>CMT_GUILD = 5;</code>
         */
        public static final int CMT_GUILD_VALUE = 5;
        /**
         * <pre>
         *传音
         * </pre>
         *
         * <code>CMT_HORN = 6;</code>
         */
        public static final int CMT_HORN_VALUE = 6;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ChatMsgType valueOf(int value) {
            return forNumber(value);
        }

        public static ChatMsgType forNumber(int value) {
            switch (value) {
                case 0: return CMT_NO_DEFINE;
                case 1: return CMT_ZONE;
                case 2: return CMT_ROOM;
                case 3: return CMT_PRIVATE;
                case 4: return CMT_SYSTEM;
                case 5: return CMT_GUILD;
                case 6: return CMT_HORN;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<ChatMsgType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                ChatMsgType> internalValueMap =
                new Internal.EnumLiteMap<ChatMsgType>() {
                    @Override
                    public ChatMsgType findValueByNumber(int number) {
                        return ChatMsgType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(10);
        }

        private static final ChatMsgType[] VALUES = values();

        public static ChatMsgType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private ChatMsgType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.ChatMsgType)
    }

    /**
     * Protobuf enum {@code Proto.GameStartType}
     */
    public enum GameStartType
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *来自于数据库配置
         * </pre>
         *
         * <code>GST_FROM_DB = 0;</code>
         */
        GST_FROM_DB(0),
        /**
         * <pre>
         *来自与配置的游戏root.xml
         * </pre>
         *
         * <code>GST_FROM_ROOT_XML = 1;</code>
         */
        GST_FROM_ROOT_XML(1),
        /**
         * <pre>
         *来自于数据库的配置变更
         * </pre>
         *
         * <code>GST_ROOT_XML_UPDATE = 2;</code>
         */
        GST_ROOT_XML_UPDATE(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *来自于数据库配置
         * </pre>
         *
         * <code>GST_FROM_DB = 0;</code>
         */
        public static final int GST_FROM_DB_VALUE = 0;
        /**
         * <pre>
         *来自与配置的游戏root.xml
         * </pre>
         *
         * <code>GST_FROM_ROOT_XML = 1;</code>
         */
        public static final int GST_FROM_ROOT_XML_VALUE = 1;
        /**
         * <pre>
         *来自于数据库的配置变更
         * </pre>
         *
         * <code>GST_ROOT_XML_UPDATE = 2;</code>
         */
        public static final int GST_ROOT_XML_UPDATE_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static GameStartType valueOf(int value) {
            return forNumber(value);
        }

        public static GameStartType forNumber(int value) {
            switch (value) {
                case 0: return GST_FROM_DB;
                case 1: return GST_FROM_ROOT_XML;
                case 2: return GST_ROOT_XML_UPDATE;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<GameStartType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                GameStartType> internalValueMap =
                new Internal.EnumLiteMap<GameStartType>() {
                    @Override
                    public GameStartType findValueByNumber(int number) {
                        return GameStartType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(9);
        }

        private static final GameStartType[] VALUES = values();

        public static GameStartType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private GameStartType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.GameStartType)
    }

    /**
     * Protobuf enum {@code Proto.ReplayAction}
     */
    public enum ReplayAction
            implements ProtocolMessageEnum {
        /**
         * <code>RA_NO_DEFINE = 0;</code>
         */
        RA_NO_DEFINE(0),
        /**
         * <code>RA_RESET_ROOM = 1;</code>
         */
        RA_RESET_ROOM(1),
        /**
         * <code>RA_UPLOAD_REPLAY = 2;</code>
         */
        RA_UPLOAD_REPLAY(2),
        /**
         * <code>RA_UPLOAD_SNAPSHOT = 3;</code>
         */
        RA_UPLOAD_SNAPSHOT(3),
        /**
         * <code>RA_GET_SNAPSHOT_REPLAY = 4;</code>
         */
        RA_GET_SNAPSHOT_REPLAY(4),
        /**
         * <code>RA_GET_REPLAY = 5;</code>
         */
        RA_GET_REPLAY(5),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>RA_NO_DEFINE = 0;</code>
         */
        public static final int RA_NO_DEFINE_VALUE = 0;
        /**
         * <code>RA_RESET_ROOM = 1;</code>
         */
        public static final int RA_RESET_ROOM_VALUE = 1;
        /**
         * <code>RA_UPLOAD_REPLAY = 2;</code>
         */
        public static final int RA_UPLOAD_REPLAY_VALUE = 2;
        /**
         * <code>RA_UPLOAD_SNAPSHOT = 3;</code>
         */
        public static final int RA_UPLOAD_SNAPSHOT_VALUE = 3;
        /**
         * <code>RA_GET_SNAPSHOT_REPLAY = 4;</code>
         */
        public static final int RA_GET_SNAPSHOT_REPLAY_VALUE = 4;
        /**
         * <code>RA_GET_REPLAY = 5;</code>
         */
        public static final int RA_GET_REPLAY_VALUE = 5;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ReplayAction valueOf(int value) {
            return forNumber(value);
        }

        public static ReplayAction forNumber(int value) {
            switch (value) {
                case 0: return RA_NO_DEFINE;
                case 1: return RA_RESET_ROOM;
                case 2: return RA_UPLOAD_REPLAY;
                case 3: return RA_UPLOAD_SNAPSHOT;
                case 4: return RA_GET_SNAPSHOT_REPLAY;
                case 5: return RA_GET_REPLAY;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<ReplayAction>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                ReplayAction> internalValueMap =
                new Internal.EnumLiteMap<ReplayAction>() {
                    @Override
                    public ReplayAction findValueByNumber(int number) {
                        return ReplayAction.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(8);
        }

        private static final ReplayAction[] VALUES = values();

        public static ReplayAction valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private ReplayAction(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.ReplayAction)
    }

    /**
     * Protobuf enum {@code Proto.ChangeType}
     */
    public enum ChangeType
            implements ProtocolMessageEnum {
        /**
         * <code>CT_NO_DEFINE = 0;</code>
         */
        CT_NO_DEFINE(0),
        /**
         * <code>CT_ADD = 1;</code>
         */
        CT_ADD(1),
        /**
         * <code>CT_DEL = 2;</code>
         */
        CT_DEL(2),
        /**
         * <code>CT_UPDATE = 3;</code>
         */
        CT_UPDATE(3),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>CT_NO_DEFINE = 0;</code>
         */
        public static final int CT_NO_DEFINE_VALUE = 0;
        /**
         * <code>CT_ADD = 1;</code>
         */
        public static final int CT_ADD_VALUE = 1;
        /**
         * <code>CT_DEL = 2;</code>
         */
        public static final int CT_DEL_VALUE = 2;
        /**
         * <code>CT_UPDATE = 3;</code>
         */
        public static final int CT_UPDATE_VALUE = 3;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ChangeType valueOf(int value) {
            return forNumber(value);
        }

        public static ChangeType forNumber(int value) {
            switch (value) {
                case 0: return CT_NO_DEFINE;
                case 1: return CT_ADD;
                case 2: return CT_DEL;
                case 3: return CT_UPDATE;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<ChangeType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                ChangeType> internalValueMap =
                new Internal.EnumLiteMap<ChangeType>() {
                    @Override
                    public ChangeType findValueByNumber(int number) {
                        return ChangeType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(7);
        }

        private static final ChangeType[] VALUES = values();

        public static ChangeType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private ChangeType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.ChangeType)
    }

    /**
     * Protobuf enum {@code Proto.RoomSlot}
     */
    public enum RoomSlot
            implements ProtocolMessageEnum {
        /**
         * <code>SLOT_PLAYER_1 = 0;</code>
         */
        SLOT_PLAYER_1(0),
        /**
         * <code>SLOT_PLAYER_2 = 1;</code>
         */
        SLOT_PLAYER_2(1),
        /**
         * <code>SLOT_PLAYER_3 = 2;</code>
         */
        SLOT_PLAYER_3(2),
        /**
         * <code>SLOT_PLAYER_4 = 3;</code>
         */
        SLOT_PLAYER_4(3),
        /**
         * <pre>
         * for count player
         * </pre>
         *
         * <code>SLOT_PLAYER_MAX = 4;</code>
         */
        SLOT_PLAYER_MAX(4),
        /**
         * <code>SLOT_PLAYER_ENDGAME = 100;</code>
         */
        SLOT_PLAYER_ENDGAME(100),
        /**
         * <code>SLOT_IDLE = 200;</code>
         */
        SLOT_IDLE(200),
        /**
         * <code>SLOT_PLAYER_OB = 255;</code>
         */
        SLOT_PLAYER_OB(255),
        /**
         * <code>SLOT_UNDEFINED = 254;</code>
         */
        SLOT_UNDEFINED(254),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>SLOT_PLAYER_1 = 0;</code>
         */
        public static final int SLOT_PLAYER_1_VALUE = 0;
        /**
         * <code>SLOT_PLAYER_2 = 1;</code>
         */
        public static final int SLOT_PLAYER_2_VALUE = 1;
        /**
         * <code>SLOT_PLAYER_3 = 2;</code>
         */
        public static final int SLOT_PLAYER_3_VALUE = 2;
        /**
         * <code>SLOT_PLAYER_4 = 3;</code>
         */
        public static final int SLOT_PLAYER_4_VALUE = 3;
        /**
         * <pre>
         * for count player
         * </pre>
         *
         * <code>SLOT_PLAYER_MAX = 4;</code>
         */
        public static final int SLOT_PLAYER_MAX_VALUE = 4;
        /**
         * <code>SLOT_PLAYER_ENDGAME = 100;</code>
         */
        public static final int SLOT_PLAYER_ENDGAME_VALUE = 100;
        /**
         * <code>SLOT_IDLE = 200;</code>
         */
        public static final int SLOT_IDLE_VALUE = 200;
        /**
         * <code>SLOT_PLAYER_OB = 255;</code>
         */
        public static final int SLOT_PLAYER_OB_VALUE = 255;
        /**
         * <code>SLOT_UNDEFINED = 254;</code>
         */
        public static final int SLOT_UNDEFINED_VALUE = 254;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static RoomSlot valueOf(int value) {
            return forNumber(value);
        }

        public static RoomSlot forNumber(int value) {
            switch (value) {
                case 0: return SLOT_PLAYER_1;
                case 1: return SLOT_PLAYER_2;
                case 2: return SLOT_PLAYER_3;
                case 3: return SLOT_PLAYER_4;
                case 4: return SLOT_PLAYER_MAX;
                case 100: return SLOT_PLAYER_ENDGAME;
                case 200: return SLOT_IDLE;
                case 255: return SLOT_PLAYER_OB;
                case 254: return SLOT_UNDEFINED;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<RoomSlot>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                RoomSlot> internalValueMap =
                new Internal.EnumLiteMap<RoomSlot>() {
                    @Override
                    public RoomSlot findValueByNumber(int number) {
                        return RoomSlot.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(6);
        }

        private static final RoomSlot[] VALUES = values();

        public static RoomSlot valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private RoomSlot(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.RoomSlot)
    }

    /**
     * Protobuf enum {@code Proto.PlayerGateAction}
     */
    public enum PlayerGateAction
            implements ProtocolMessageEnum {
        /**
         * <code>PGA_NO_DEFINE = 0;</code>
         */
        PGA_NO_DEFINE(0),
        /**
         * <code>PGA_LOGIN = 1;</code>
         */
        PGA_LOGIN(1),
        /**
         * <code>PGA_DISCONNECT = 2;</code>
         */
        PGA_DISCONNECT(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>PGA_NO_DEFINE = 0;</code>
         */
        public static final int PGA_NO_DEFINE_VALUE = 0;
        /**
         * <code>PGA_LOGIN = 1;</code>
         */
        public static final int PGA_LOGIN_VALUE = 1;
        /**
         * <code>PGA_DISCONNECT = 2;</code>
         */
        public static final int PGA_DISCONNECT_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PlayerGateAction valueOf(int value) {
            return forNumber(value);
        }

        public static PlayerGateAction forNumber(int value) {
            switch (value) {
                case 0: return PGA_NO_DEFINE;
                case 1: return PGA_LOGIN;
                case 2: return PGA_DISCONNECT;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<PlayerGateAction>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                PlayerGateAction> internalValueMap =
                new Internal.EnumLiteMap<PlayerGateAction>() {
                    @Override
                    public PlayerGateAction findValueByNumber(int number) {
                        return PlayerGateAction.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(5);
        }

        private static final PlayerGateAction[] VALUES = values();

        public static PlayerGateAction valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private PlayerGateAction(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.PlayerGateAction)
    }

    /**
     * Protobuf enum {@code Proto.SlotStatus}
     */
    public enum SlotStatus
            implements ProtocolMessageEnum {
        /**
         * <code>SS_NO_DEFINE = 0;</code>
         */
        SS_NO_DEFINE(0),
        /**
         * <code>SS_OPEN = 1;</code>
         */
        SS_OPEN(1),
        /**
         * <code>SS_CLOSE = 2;</code>
         */
        SS_CLOSE(2),
        /**
         * <code>SS_FRIEND_ONLY = 3;</code>
         */
        SS_FRIEND_ONLY(3),
        /**
         * <code>SS_GUILD_ONLY = 4;</code>
         */
        SS_GUILD_ONLY(4),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>SS_NO_DEFINE = 0;</code>
         */
        public static final int SS_NO_DEFINE_VALUE = 0;
        /**
         * <code>SS_OPEN = 1;</code>
         */
        public static final int SS_OPEN_VALUE = 1;
        /**
         * <code>SS_CLOSE = 2;</code>
         */
        public static final int SS_CLOSE_VALUE = 2;
        /**
         * <code>SS_FRIEND_ONLY = 3;</code>
         */
        public static final int SS_FRIEND_ONLY_VALUE = 3;
        /**
         * <code>SS_GUILD_ONLY = 4;</code>
         */
        public static final int SS_GUILD_ONLY_VALUE = 4;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static SlotStatus valueOf(int value) {
            return forNumber(value);
        }

        public static SlotStatus forNumber(int value) {
            switch (value) {
                case 0: return SS_NO_DEFINE;
                case 1: return SS_OPEN;
                case 2: return SS_CLOSE;
                case 3: return SS_FRIEND_ONLY;
                case 4: return SS_GUILD_ONLY;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<SlotStatus>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                SlotStatus> internalValueMap =
                new Internal.EnumLiteMap<SlotStatus>() {
                    @Override
                    public SlotStatus findValueByNumber(int number) {
                        return SlotStatus.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(4);
        }

        private static final SlotStatus[] VALUES = values();

        public static SlotStatus valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private SlotStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.SlotStatus)
    }

    /**
     * Protobuf enum {@code Proto.ChatStatus}
     */
    public enum ChatStatus
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *无限制
         * </pre>
         *
         * <code>ChatStatus_NO_LIMIT = 0;</code>
         */
        ChatStatus_NO_LIMIT(0),
        /**
         * <pre>
         *全面禁言
         * </pre>
         *
         * <code>ChatStatus_DISABLE_ALL = 1;</code>
         */
        ChatStatus_DISABLE_ALL(1),
        /**
         * <pre>
         *禁言，限制仅限VIP可以聊天
         * </pre>
         *
         * <code>ChatStatus_ONLY_VIP_CAN_CHAT = 2;</code>
         */
        ChatStatus_ONLY_VIP_CAN_CHAT(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *无限制
         * </pre>
         *
         * <code>ChatStatus_NO_LIMIT = 0;</code>
         */
        public static final int ChatStatus_NO_LIMIT_VALUE = 0;
        /**
         * <pre>
         *全面禁言
         * </pre>
         *
         * <code>ChatStatus_DISABLE_ALL = 1;</code>
         */
        public static final int ChatStatus_DISABLE_ALL_VALUE = 1;
        /**
         * <pre>
         *禁言，限制仅限VIP可以聊天
         * </pre>
         *
         * <code>ChatStatus_ONLY_VIP_CAN_CHAT = 2;</code>
         */
        public static final int ChatStatus_ONLY_VIP_CAN_CHAT_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ChatStatus valueOf(int value) {
            return forNumber(value);
        }

        public static ChatStatus forNumber(int value) {
            switch (value) {
                case 0: return ChatStatus_NO_LIMIT;
                case 1: return ChatStatus_DISABLE_ALL;
                case 2: return ChatStatus_ONLY_VIP_CAN_CHAT;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<ChatStatus>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                ChatStatus> internalValueMap =
                new Internal.EnumLiteMap<ChatStatus>() {
                    @Override
                    public ChatStatus findValueByNumber(int number) {
                        return ChatStatus.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(3);
        }

        private static final ChatStatus[] VALUES = values();

        public static ChatStatus valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private ChatStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.ChatStatus)
    }

    /**
     * Protobuf enum {@code Proto.ObStatus}
     */
    public enum ObStatus
            implements ProtocolMessageEnum {
        /**
         * <code>OS_NO_DEFINE = 0;</code>
         */
        OS_NO_DEFINE(0),
        /**
         * <code>OS_FORBIDDEN = 1;</code>
         */
        OS_FORBIDDEN(1),
        /**
         * <code>OS_ENABLE = 2;</code>
         */
        OS_ENABLE(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>OS_NO_DEFINE = 0;</code>
         */
        public static final int OS_NO_DEFINE_VALUE = 0;
        /**
         * <code>OS_FORBIDDEN = 1;</code>
         */
        public static final int OS_FORBIDDEN_VALUE = 1;
        /**
         * <code>OS_ENABLE = 2;</code>
         */
        public static final int OS_ENABLE_VALUE = 2;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ObStatus valueOf(int value) {
            return forNumber(value);
        }

        public static ObStatus forNumber(int value) {
            switch (value) {
                case 0: return OS_NO_DEFINE;
                case 1: return OS_FORBIDDEN;
                case 2: return OS_ENABLE;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<ObStatus>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                ObStatus> internalValueMap =
                new Internal.EnumLiteMap<ObStatus>() {
                    @Override
                    public ObStatus findValueByNumber(int number) {
                        return ObStatus.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(2);
        }

        private static final ObStatus[] VALUES = values();

        public static ObStatus valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private ObStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.ObStatus)
    }

    /**
     * Protobuf enum {@code Proto.RoomStatus}
     */
    public enum RoomStatus
            implements ProtocolMessageEnum {
        /**
         * <pre>
         * invalid data & set default status
         * </pre>
         *
         * <code>RS_NO_DEFINE = 0;</code>
         */
        RS_NO_DEFINE(0),
        /**
         * <code>RS_GAMING = 1;</code>
         */
        RS_GAMING(1),
        /**
         * <code>RS_IDLE = 2;</code>
         */
        RS_IDLE(2),
        /**
         * <code>RS_WAITING_PLAYER_JOIN = 3;</code>
         */
        RS_WAITING_PLAYER_JOIN(3),
        /**
         * <code>RS_NOT_USE = 4;</code>
         */
        RS_NOT_USE(4),
        /**
         * <code>RS_TOP_IDLE = 5;</code>
         */
        RS_TOP_IDLE(5),
        /**
         * <pre>
         * for func pause in game
         * </pre>
         *
         * <code>RS_PAUSE = 6;</code>
         */
        RS_PAUSE(6),
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         * invalid data & set default status
         * </pre>
         *
         * <code>RS_NO_DEFINE = 0;</code>
         */
        public static final int RS_NO_DEFINE_VALUE = 0;
        /**
         * <code>RS_GAMING = 1;</code>
         */
        public static final int RS_GAMING_VALUE = 1;
        /**
         * <code>RS_IDLE = 2;</code>
         */
        public static final int RS_IDLE_VALUE = 2;
        /**
         * <code>RS_WAITING_PLAYER_JOIN = 3;</code>
         */
        public static final int RS_WAITING_PLAYER_JOIN_VALUE = 3;
        /**
         * <code>RS_NOT_USE = 4;</code>
         */
        public static final int RS_NOT_USE_VALUE = 4;
        /**
         * <code>RS_TOP_IDLE = 5;</code>
         */
        public static final int RS_TOP_IDLE_VALUE = 5;
        /**
         * <pre>
         * for func pause in game
         * </pre>
         *
         * <code>RS_PAUSE = 6;</code>
         */
        public static final int RS_PAUSE_VALUE = 6;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static RoomStatus valueOf(int value) {
            return forNumber(value);
        }

        public static RoomStatus forNumber(int value) {
            switch (value) {
                case 0: return RS_NO_DEFINE;
                case 1: return RS_GAMING;
                case 2: return RS_IDLE;
                case 3: return RS_WAITING_PLAYER_JOIN;
                case 4: return RS_NOT_USE;
                case 5: return RS_TOP_IDLE;
                case 6: return RS_PAUSE;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<RoomStatus>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                RoomStatus> internalValueMap =
                new Internal.EnumLiteMap<RoomStatus>() {
                    @Override
                    public RoomStatus findValueByNumber(int number) {
                        return RoomStatus.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(1);
        }

        private static final RoomStatus[] VALUES = values();

        public static RoomStatus valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private RoomStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.RoomStatus)
    }

    /**
     * Protobuf enum {@code Proto.Res}
     */
    public enum Res
            implements ProtocolMessageEnum {
        /**
         * <code>NO_DEFINE = 0;</code>
         */
        NO_DEFINE(0),
        /**
         * <code>LEVEL = 1;</code>
         */
        LEVEL(1),
        /**
         * <code>AVATAR = 2;</code>
         */
        AVATAR(2),
        /**
         * <code>BG = 3;</code>
         */
        BG(3),
        /**
         * <code>TITLE = 4;</code>
         */
        TITLE(4),
        /**
         * <code>COIN_MAX = 5;</code>
         */
        COIN_MAX(5),
        /**
         * <code>GENDER = 6;</code>
         */
        GENDER(6),
        /**
         * <code>VIP_LEVEL = 7;</code>
         */
        VIP_LEVEL(7),
        /**
         * <code>TICKET = 8;</code>
         */
        TICKET(8),
        /**
         * <code>GM_LEVEL = 9;</code>
         */
        GM_LEVEL(9),
        /**
         * <code>GUILD_ACTIVITY = 10;</code>
         */
        GUILD_ACTIVITY(10),
        /**
         * <code>HORN_SMALL = 11;</code>
         */
        HORN_SMALL(11),
        /**
         * <code>HORN_MEDIUM = 12;</code>
         */
        HORN_MEDIUM(12),
        /**
         * <code>HORN_LARGE = 13;</code>
         */
        HORN_LARGE(13),
        /**
         * <code>GUILD_ID = 14;</code>
         */
        GUILD_ID(14),
        /**
         * <code>YOUBI = 15;</code>
         */
        YOUBI(15),
        /**
         * <code>VIP_BG = 16;</code>
         */
        VIP_BG(16),
        /**
         * <code>NOW_LEVEL_BARRAGE = 18;</code>
         */
        NOW_LEVEL_BARRAGE(18),
        /**
         * <code>CHANGE_NAME_CARD = 21;</code>
         */
        CHANGE_NAME_CARD(21),
        /**
         * <code>EXP_CARD_03x7 = 22;</code>
         */
        EXP_CARD_03x7(22),
        /**
         * <code>EXP_CARD_05x7 = 23;</code>
         */
        EXP_CARD_05x7(23),
        /**
         * <code>EXP_CARD_03x30 = 24;</code>
         */
        EXP_CARD_03x30(24),
        /**
         * <code>EXP_CARD_05x30 = 25;</code>
         */
        EXP_CARD_05x30(25),
        /**
         * <code>HEAD_DELAY_CARD = 26;</code>
         */
        HEAD_DELAY_CARD(26),
        /**
         * <code>CLEAR_ACHIEVE_CARD = 27;</code>
         */
        CLEAR_ACHIEVE_CARD(27),
        /**
         * <code>RUN_CLEAR_CARD = 28;</code>
         */
        RUN_CLEAR_CARD(28),
        /**
         * <code>SRAM_VOLUME = 29;</code>
         */
        SRAM_VOLUME(29),
        /**
         * <code>EXP = 10000;</code>
         */
        EXP(10000),
        /**
         * <code>NOW_LEVEL_EXP_MIN = 10001;</code>
         */
        NOW_LEVEL_EXP_MIN(10001),
        /**
         * <code>NOW_LEVEL_EXP_MAX = 10002;</code>
         */
        NOW_LEVEL_EXP_MAX(10002),
        /**
         * <code>EXP_CHANGED = 10003;</code>
         */
        EXP_CHANGED(10003),
        /**
         * <code>EXP_ADD_RATIO = 10004;</code>
         */
        EXP_ADD_RATIO(10004),
        /**
         * <code>NICKNAME = 20000;</code>
         */
        NICKNAME(20000),
        /**
         * <code>OFFLINE_EXP_ADD_DETAIL = 20001;</code>
         */
        OFFLINE_EXP_ADD_DETAIL(20001),
        /**
         * <code>EXP_ADD_RATIO_DETAIL_BEGIN = 30000;</code>
         */
        EXP_ADD_RATIO_DETAIL_BEGIN(30000),
        /**
         * <pre>
         *头像+全服特权头像
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_AVATAR_AND_SVIP_AVATAR = 30001;</code>
         */
        EXP_ADD_RATIO_DETAIL_AVATAR_AND_SVIP_AVATAR(30001),
        /**
         * <pre>
         *背景
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_BG = 30002;</code>
         */
        EXP_ADD_RATIO_DETAIL_BG(30002),
        /**
         * <pre>
         *称号
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_TITLE = 30003;</code>
         */
        EXP_ADD_RATIO_DETAIL_TITLE(30003),
        /**
         * <pre>
         *经验卡
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_EXP_CARD = 30004;</code>
         */
        EXP_ADD_RATIO_DETAIL_EXP_CARD(30004),
        /**
         * <pre>
         *VIP
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_VIP = 30005;</code>
         */
        EXP_ADD_RATIO_DETAIL_VIP(30005),
        /**
         * <pre>
         *认证
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_AUTHENTICATION = 30006;</code>
         */
        EXP_ADD_RATIO_DETAIL_AUTHENTICATION(30006),
        /**
         * <pre>
         *公会
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_GUILD = 30007;</code>
         */
        EXP_ADD_RATIO_DETAIL_GUILD(30007),
        /**
         * <code>EXP_ADD_RATIO_DETAIL_END = 30199;</code>
         */
        EXP_ADD_RATIO_DETAIL_END(30199),
        /**
         * <pre>
         *充值结果
         * </pre>
         *
         * <code>TICKET_RECHARGE_RESULT = 30200;</code>
         */
        TICKET_RECHARGE_RESULT(30200),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>NO_DEFINE = 0;</code>
         */
        public static final int NO_DEFINE_VALUE = 0;
        /**
         * <code>LEVEL = 1;</code>
         */
        public static final int LEVEL_VALUE = 1;
        /**
         * <code>AVATAR = 2;</code>
         */
        public static final int AVATAR_VALUE = 2;
        /**
         * <code>BG = 3;</code>
         */
        public static final int BG_VALUE = 3;
        /**
         * <code>TITLE = 4;</code>
         */
        public static final int TITLE_VALUE = 4;
        /**
         * <code>COIN_MAX = 5;</code>
         */
        public static final int COIN_MAX_VALUE = 5;
        /**
         * <code>GENDER = 6;</code>
         */
        public static final int GENDER_VALUE = 6;
        /**
         * <code>VIP_LEVEL = 7;</code>
         */
        public static final int VIP_LEVEL_VALUE = 7;
        /**
         * <code>TICKET = 8;</code>
         */
        public static final int TICKET_VALUE = 8;
        /**
         * <code>GM_LEVEL = 9;</code>
         */
        public static final int GM_LEVEL_VALUE = 9;
        /**
         * <code>GUILD_ACTIVITY = 10;</code>
         */
        public static final int GUILD_ACTIVITY_VALUE = 10;
        /**
         * <code>HORN_SMALL = 11;</code>
         */
        public static final int HORN_SMALL_VALUE = 11;
        /**
         * <code>HORN_MEDIUM = 12;</code>
         */
        public static final int HORN_MEDIUM_VALUE = 12;
        /**
         * <code>HORN_LARGE = 13;</code>
         */
        public static final int HORN_LARGE_VALUE = 13;
        /**
         * <code>GUILD_ID = 14;</code>
         */
        public static final int GUILD_ID_VALUE = 14;
        /**
         * <code>YOUBI = 15;</code>
         */
        public static final int YOUBI_VALUE = 15;
        /**
         * <code>VIP_BG = 16;</code>
         */
        public static final int VIP_BG_VALUE = 16;
        /**
         * <code>NOW_LEVEL_BARRAGE = 18;</code>
         */
        public static final int NOW_LEVEL_BARRAGE_VALUE = 18;
        /**
         * <code>CHANGE_NAME_CARD = 21;</code>
         */
        public static final int CHANGE_NAME_CARD_VALUE = 21;
        /**
         * <code>EXP_CARD_03x7 = 22;</code>
         */
        public static final int EXP_CARD_03x7_VALUE = 22;
        /**
         * <code>EXP_CARD_05x7 = 23;</code>
         */
        public static final int EXP_CARD_05x7_VALUE = 23;
        /**
         * <code>EXP_CARD_03x30 = 24;</code>
         */
        public static final int EXP_CARD_03x30_VALUE = 24;
        /**
         * <code>EXP_CARD_05x30 = 25;</code>
         */
        public static final int EXP_CARD_05x30_VALUE = 25;
        /**
         * <code>HEAD_DELAY_CARD = 26;</code>
         */
        public static final int HEAD_DELAY_CARD_VALUE = 26;
        /**
         * <code>CLEAR_ACHIEVE_CARD = 27;</code>
         */
        public static final int CLEAR_ACHIEVE_CARD_VALUE = 27;
        /**
         * <code>RUN_CLEAR_CARD = 28;</code>
         */
        public static final int RUN_CLEAR_CARD_VALUE = 28;
        /**
         * <code>SRAM_VOLUME = 29;</code>
         */
        public static final int SRAM_VOLUME_VALUE = 29;
        /**
         * <code>EXP = 10000;</code>
         */
        public static final int EXP_VALUE = 10000;
        /**
         * <code>NOW_LEVEL_EXP_MIN = 10001;</code>
         */
        public static final int NOW_LEVEL_EXP_MIN_VALUE = 10001;
        /**
         * <code>NOW_LEVEL_EXP_MAX = 10002;</code>
         */
        public static final int NOW_LEVEL_EXP_MAX_VALUE = 10002;
        /**
         * <code>EXP_CHANGED = 10003;</code>
         */
        public static final int EXP_CHANGED_VALUE = 10003;
        /**
         * <code>EXP_ADD_RATIO = 10004;</code>
         */
        public static final int EXP_ADD_RATIO_VALUE = 10004;
        /**
         * <code>NICKNAME = 20000;</code>
         */
        public static final int NICKNAME_VALUE = 20000;
        /**
         * <code>OFFLINE_EXP_ADD_DETAIL = 20001;</code>
         */
        public static final int OFFLINE_EXP_ADD_DETAIL_VALUE = 20001;
        /**
         * <code>EXP_ADD_RATIO_DETAIL_BEGIN = 30000;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_BEGIN_VALUE = 30000;
        /**
         * <pre>
         *头像+全服特权头像
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_AVATAR_AND_SVIP_AVATAR = 30001;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_AVATAR_AND_SVIP_AVATAR_VALUE = 30001;
        /**
         * <pre>
         *背景
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_BG = 30002;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_BG_VALUE = 30002;
        /**
         * <pre>
         *称号
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_TITLE = 30003;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_TITLE_VALUE = 30003;
        /**
         * <pre>
         *经验卡
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_EXP_CARD = 30004;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_EXP_CARD_VALUE = 30004;
        /**
         * <pre>
         *VIP
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_VIP = 30005;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_VIP_VALUE = 30005;
        /**
         * <pre>
         *认证
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_AUTHENTICATION = 30006;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_AUTHENTICATION_VALUE = 30006;
        /**
         * <pre>
         *公会
         * </pre>
         *
         * <code>EXP_ADD_RATIO_DETAIL_GUILD = 30007;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_GUILD_VALUE = 30007;
        /**
         * <code>EXP_ADD_RATIO_DETAIL_END = 30199;</code>
         */
        public static final int EXP_ADD_RATIO_DETAIL_END_VALUE = 30199;
        /**
         * <pre>
         *充值结果
         * </pre>
         *
         * <code>TICKET_RECHARGE_RESULT = 30200;</code>
         */
        public static final int TICKET_RECHARGE_RESULT_VALUE = 30200;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static Res valueOf(int value) {
            return forNumber(value);
        }

        public static Res forNumber(int value) {
            switch (value) {
                case 0: return NO_DEFINE;
                case 1: return LEVEL;
                case 2: return AVATAR;
                case 3: return BG;
                case 4: return TITLE;
                case 5: return COIN_MAX;
                case 6: return GENDER;
                case 7: return VIP_LEVEL;
                case 8: return TICKET;
                case 9: return GM_LEVEL;
                case 10: return GUILD_ACTIVITY;
                case 11: return HORN_SMALL;
                case 12: return HORN_MEDIUM;
                case 13: return HORN_LARGE;
                case 14: return GUILD_ID;
                case 15: return YOUBI;
                case 16: return VIP_BG;
                case 18: return NOW_LEVEL_BARRAGE;
                case 21: return CHANGE_NAME_CARD;
                case 22: return EXP_CARD_03x7;
                case 23: return EXP_CARD_05x7;
                case 24: return EXP_CARD_03x30;
                case 25: return EXP_CARD_05x30;
                case 26: return HEAD_DELAY_CARD;
                case 27: return CLEAR_ACHIEVE_CARD;
                case 28: return RUN_CLEAR_CARD;
                case 29: return SRAM_VOLUME;
                case 10000: return EXP;
                case 10001: return NOW_LEVEL_EXP_MIN;
                case 10002: return NOW_LEVEL_EXP_MAX;
                case 10003: return EXP_CHANGED;
                case 10004: return EXP_ADD_RATIO;
                case 20000: return NICKNAME;
                case 20001: return OFFLINE_EXP_ADD_DETAIL;
                case 30000: return EXP_ADD_RATIO_DETAIL_BEGIN;
                case 30001: return EXP_ADD_RATIO_DETAIL_AVATAR_AND_SVIP_AVATAR;
                case 30002: return EXP_ADD_RATIO_DETAIL_BG;
                case 30003: return EXP_ADD_RATIO_DETAIL_TITLE;
                case 30004: return EXP_ADD_RATIO_DETAIL_EXP_CARD;
                case 30005: return EXP_ADD_RATIO_DETAIL_VIP;
                case 30006: return EXP_ADD_RATIO_DETAIL_AUTHENTICATION;
                case 30007: return EXP_ADD_RATIO_DETAIL_GUILD;
                case 30199: return EXP_ADD_RATIO_DETAIL_END;
                case 30200: return TICKET_RECHARGE_RESULT;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<Res>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                Res> internalValueMap =
                new Internal.EnumLiteMap<Res>() {
                    @Override
                    public Res findValueByNumber(int number) {
                        return Res.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return Attribute.getDescriptor().getEnumTypes().get(0);
        }

        private static final Res[] VALUES = values();

        public static Res valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private Res(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:Proto.Res)
    }

    // @@protoc_insertion_point(outer_class_scope)
}
