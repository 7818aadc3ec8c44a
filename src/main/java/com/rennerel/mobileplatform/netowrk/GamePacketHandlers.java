/*
 * Turns server packets for a game-hall client into updates of shared singleton state and into UI
 * messages. Each nested class implements IPacketHandler. Most HandlePacket methods work the same
 * way: they flip packet.data_ into read mode, read fields in wire order, and consume fields they
 * don't need by reading and discarding them. They then update PlayerInfoManager, GameInfoManager
 * or NetworkClient, report through MessageDispatcher, and compact the buffer back into write mode.
 * Many handlers read PlayerInfoManager's mLocalPlayerInfo, so they rely on PROTOSUB_IM_BASICINFO
 * having set it first. Most replies begin with a status int, and a nonzero status is usually
 * followed by a GBK string.
 */
package com.rennerel.mobileplatform.netowrk;

import android.os.Bundle;
import android.os.Handler;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.Errs;
import com.rennerel.mobileplatform.config.RoomNetGlobalData;
import com.rennerel.mobileplatform.config.ShieldListManager;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.NetworkUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.util.ArrayList;

/**
 * Holds no state of its own. Every handler is a static nested class, so it can be created without
 * an outer instance, and all of them share data only through the singletons they touch.
 */
public class GamePacketHandlers
{   
	/**
	 * Handles the first login reply. Statuses 0, 100 and 200 are accepted, and the last two also
	 * carry an int key for NetworkClient. Any other status reads the GBK error text, reports login
	 * failure, closes the connection and returns at once.
	 */
	public static class PROTOSUB_IM_FIRSTONLINE implements IPacketHandler
	{	
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "PROTOSUB_IM_FIRSTONLINE");
			((Buffer) packet.data_).flip();
			// The buffer was flipped just before this read, so it starts at the first payload byte
			// and the limit is the number of bytes received.
			int error_code = packet.data_.getInt();
			if (error_code == 0
			   || error_code == 100 
			   || error_code == 200) {

				// codes 100 and 200 are followed by the encryption key
				if (error_code == 100
				   || error_code == 200) {
					// The key is present only after 100 or 200, so it must not be read when the
					// status is 0.
					int key = packet.data_.getInt();
					NetworkClient.Instance().SetEncrypKey(key);
				}
			}	
			else {
				// On failure the status is followed by a GBK text, which is passed as the payload
				// of network_client_login_failed.
				String error_msg = NetworkUtils.ReadStringGBK(packet.data_);
				MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_login_failed, error_msg, null);
				LogG.v("qtr_debugtag_Net", error_msg);
				// Handling stops after the close, so the buffer is not compacted on this path.
				NetworkClient.Instance().CloseConnection();
				return;
			}

			// compact moves any unread bytes to the front and returns the buffer to write mode, so
			// the next receive appends after them.
			packet.data_.compact();
		}
	}

	/**
	 * Builds the local player from the login basics in this wire order: user id, a skipped string,
	 * the nick name, two skipped ints, a gender byte and the avatar id. It then announces the
	 * login and starts the follow-up requests. Every later handler that reads mLocalPlayerInfo
	 * depends on this having run.
	 */
	public static class PROTOSUB_IM_BASICINFO implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "PROTOSUB_IM_BASICINFO");
			((Buffer) packet.data_).flip();
			int user_id = packet.data_.getInt();
			NetworkUtils.ReadStringGBK(packet.data_);
			String user_name = NetworkUtils.ReadStringGBK(packet.data_);
			packet.data_.getInt();
			packet.data_.getInt();
			// The mask makes the byte unsigned, so 0xFE gives 254 rather than -2.
			int gender = packet.data_.get() & 0xFF;
			int avatar_id = packet.data_.getInt();
			// All fields are read before any state changes, so the buffer can be compacted here
			// ahead of the updates below.
			packet.data_.compact();

			PlayerInfo local_player_info = new PlayerInfo(user_id);
			local_player_info.server_group_ = NetworkClient.Instance().server_group_ % 2 + 1;
			local_player_info.server_group_ = NetworkClient.Instance().server_group_;
			local_player_info.nick_name_ = user_name;
			local_player_info.gender_ = gender;
			local_player_info.avatar_id_ = avatar_id;
			// mLocalPlayerInfo is assigned before the success message below, so listeners see the
			// new local player.
			PlayerInfoManager.Instance().mLocalPlayerInfo = local_player_info;
			PlayerInfoManager.Instance().AddPlayer(PlayerInfoManager.Instance().mLocalPlayerInfo);
			PlayerInfoManager.Instance().AddPlayer(local_player_info);

			MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_login_success, null, null);
			// The reply arrives as TVG_QUERY_USER_INFO, which fills in level, experience, online
			// time and location for this same id.
			NetworkClient.Instance().RequestUserInfo(user_id);
			// Loads the stored game tree first, so the data_game_info_update_ sent next has local
			// data to show.
			GameInfoManager.Instance().LoadLocal();
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_info_update_, null, null);
			MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "6", null);
			MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "7", null);
		}
	}

	/**
	 * Reads the contact list as a run of 4-byte user ids until the buffer is empty and logs each
	 * one. The payload must be a whole number of ints, because 1 to 3 trailing bytes would make
	 * getInt throw BufferUnderflowException.
	 */
	public static class PROTOSUB_IM_CONTACTINFO implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "PROTOSUB_IM_CONTACTINFO");
			// A null buffer ends the handler before flip, which would otherwise throw
			// NullPointerException.
			if (packet.data_ == null)  return;
			((Buffer) packet.data_).flip();

			ArrayList<Integer> user = new ArrayList<Integer>();
			// hasRemaining is checked against the limit set by flip, so an empty payload yields an
			// empty list.
			while (packet.data_.hasRemaining()) {
				int user_id = packet.data_.getInt();
				user.add(user_id);
				LogG.v("qtr_debugtag_Net", "user_id is " + user_id);
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Accepts the group info packet without decoding any field. The only guard is against a null
	 * buffer.
	 */
	public static class PROTOSUB_IM_GROUPINFO implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "PROTOSUB_IM_GROUPINFO");
			if (packet.data_ == null)  return;
			((Buffer) packet.data_).flip();
			packet.data_.compact();
		}
	}
	
	/**
	 * Takes no payload. Receiving the packet is enough to call NetworkClient.CheckAlive, so this
	 * handler neither flips nor compacts the buffer.
	 */
	public static class TVG_CHECK_ALIVE implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_CHECK_ALIVE");
			NetworkClient.Instance().CheckAlive();		
		}
	}
	
	/**
	 * Fills profile fields of one player from a query reply. The fields are level, experience, a
	 * skipped byte, online duration, a skipped string, gender, avatar and a location string.
	 * Players not yet known to PlayerInfoManager are created and registered first.
	 */
	public static class TVG_QUERY_USER_INFO implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_QUERY_USER_INFO");
			((Buffer) packet.data_).flip();
			// A zero status means the profile fields follow. Any other value is followed only by
			// an error text.
			int error_code = packet.data_.getInt();
			if (error_code == 0) {
				// src_id_ == user_id_
				int src_id = packet.src_id_;
				int dst_id = packet.dst_id_;
				int level = packet.data_.getInt();
				int exp = packet.data_.getInt();
				packet.data_.get();
				int online_duration = packet.data_.getInt();
				NetworkUtils.ReadStringGBK(packet.data_);
				int gender = packet.data_.get() & 0xFF;
				int avatar_id = packet.data_.getInt();
				String ip_id_location = NetworkUtils.ReadStringGBK(packet.data_);

				// A src_id of 0 falls back to dst_id. For example, src 0 and dst 1234 updates
				// player 1234, while src 55 updates player 55.
				int user_id = src_id == 0 ? dst_id : src_id;
				PlayerInfo player_info = PlayerInfoManager.Instance().GetPlayer(user_id);
				if (player_info == null) {
					player_info = new PlayerInfo(user_id);
					PlayerInfoManager.Instance().AddPlayer(player_info);
				}
				// Only these six fields are overwritten, so fields set by other handlers, such as
				// the nick name, are kept.
				player_info.level_ = level;
				player_info.exp_ = exp;
				player_info.online_time_ = online_duration;
				player_info.gender_ = gender;
				player_info.avatar_id_ = avatar_id;
				player_info.ip_localtion_ = ip_id_location;

				int local_id = PlayerInfoManager.Instance().mLocalPlayerInfo.mUid;
			}
			else {
				// The error text is logged under the class name and nothing else changes.
				String error_msg = NetworkUtils.ReadStringGBK(packet.data_);
				LogG.d(getClass().getName(), error_msg);
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Handles the shield list reply by status. 0 changes nothing, 1 reloads ShieldListManager from
	 * its local copy, and any other value carries a GBK message that is only logged.
	 */
	public static class TVG_SHITLIST_REQ implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_SHITLIST_REQ");
			((Buffer) packet.data_).flip();
			int status = packet.data_.getInt();
			switch (status) {
			case 0:
				break;
			case 1:
				ShieldListManager.Instance().LoadLocal();
				break;
			default:
				// Only the default branch has a trailing string, so the other statuses read
				// nothing after the status int.
				String msg = NetworkUtils.ReadStringGBK(packet.data_);
				LogG.v("qtr_debugtag_Net", "message is " + msg);
				break;
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Receives the game tree as gzip data split into chunks, or is told to use the local copy.
	 * Each chunk with status 0 carries three ints (original length, chunk count and chunk index)
	 * followed by its bytes. The chunks build up in GameInfoManager.download_, which is shared
	 * across packets. The chunks must arrive in index order, starting at 0.
	 */
	public static class TVG_QUERY_BASE_TREE implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_QUERY_BASE_TREE");
			((Buffer) packet.data_).flip();
			int status = packet.data_.getInt();
			switch (status) {
			case 0:
				int original_len = packet.data_.getInt();
				int total = packet.data_.getInt();
				int index = packet.data_.getInt();
				LogG.v("qtr_debugtag5", "original_len is " + original_len);
				LogG.v("qtr_debugtag5", "total is " + total);
				LogG.v("qtr_debugtag5", "index is " + index);
				
				// A count of 0 means there is nothing to download. A new empty stream is installed
				// so that EndDownload finishes with no bytes, not with leftovers from an earlier
				// download.
				if (total == 0) {
					GameInfoManager.Instance().download_ = new ByteArrayOutputStream();
					GameInfoManager.Instance().EndDownload();
				}
				else {
					// Only chunk 0 starts a download, and every later chunk appends to the stream
					// left by that call.
					if (index == 0)
						GameInfoManager.Instance().StartDownload();

					// The chunk data follows the 12 header bytes and reaches to the end of the
					// payload.
					byte[] bytes = NetworkUtils.ReadBytesAll(packet.data_);
					try {
						// ByteArrayOutputStream grows in memory. The catch is needed only because
						// write(byte[]) declares IOException.
						GameInfoManager.Instance().download_.write(bytes);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// last chunk: replace the gzip data with its unzipped content
					if (index == total - 1) {
						LogG.v("qtr_debugtag5", "HandlePacket");
						LogG.v("qtr_debugtag5", "HandlePacket 1");
						// The last chunk triggers decompression. With a count of 3, chunks 0, 1
						// and 2 are joined and then gunzipped when index 2 arrives.
						byte[] gzip_char = GameInfoManager.Instance().download_.toByteArray();
						LogG.v("qtr_debugtag5", "HandlePacket 2");
						byte[] unzip_char = CommonUtils.unZipByte(gzip_char);
						// The string form is built only for the log line that follows. The bytes
						// from unZipByte are what is stored.
						String unzip_str = CommonUtils.unZipByteToString(gzip_char);
						LogG.v("qtr_debugtag5", "HandlePacket " + unzip_str);
						LogG.v("qtr_debugtag5", "HandlePacke 3");
						try {
							// reset empties the stream before the unzipped bytes are written, so
							// EndDownload sees only the decompressed tree.
							GameInfoManager.Instance().download_.reset();
							GameInfoManager.Instance().download_.write(unzip_char);
						} catch (IOException e) {
							e.printStackTrace();
						}

						GameInfoManager.Instance().EndDownload();
						// The update message is sent only after EndDownload, so listeners read the
						// finished tree.
						MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_info_update_, null, null);
					}
				}
				break;
			case 1:
				// Status 1 uses the tree already stored locally and sends the same update message
				// as a finished download.
				GameInfoManager.Instance().LoadLocal();
				MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_info_update_, null, null);
				break;
			default:
				// Reads and discards the error text. The download state is left untouched.
				NetworkUtils.ReadStringGBK(packet.data_);
				break;
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Handles the reply to entering a server zone. On success it stores the connect type, game id
	 * and zone id on the local player, then sends enter_room_list_success with the game and zone
	 * ids. On failure it forwards the server's text with enter_room_list_failed.
	 */
	public static class TVG_ENTER_SERVER implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_ENTER_SERVER");
			((Buffer) packet.data_).flip();
			int error_code = packet.data_.getInt();
			if (error_code == 0) {
				int connect_type = packet.data_.getInt();
				int game_id_now = packet.data_.getInt();
				int server_id_now = packet.data_.getInt();
				// The long, the string, the int, the short and the three ints are read only to
				// consume them, which leaves the buffer past the whole reply.
				packet.data_.getLong();
				NetworkUtils.ReadStringGBK(packet.data_);
				packet.data_.getInt();
				packet.data_.getShort();
				packet.data_.getInt();
				packet.data_.getInt();
				packet.data_.getInt();

				// The handler needs the local player created at login, because a null here would
				// throw before the message is sent.
				PlayerInfo local_player_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
				local_player_info.mConsoleId = connect_type;
				local_player_info.mGameId = game_id_now;
				local_player_info.mZoneId = server_id_now;
				MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_enter_room_list_success, game_id_now, server_id_now);
			}
			else {
				String msg = NetworkUtils.ReadStringGBK(packet.data_);
				MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_enter_room_list_failed, msg, null);
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Handles leaving a zone. It consumes three ints without using them and sets the local
	 * player's console, game and zone ids to 1.
	 */
	public static class TVG_LEAVE_SERVER implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_LEAVE_SERVER");
			((Buffer) packet.data_).flip();
			packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();

			PlayerInfo local_player_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
			local_player_info.mConsoleId = 1;
			local_player_info.mGameId = 1;
			local_player_info.mZoneId = 1;

			packet.data_.compact();
		}
	}
	
	/**
	 * Reads one page of the user list for the local player's current zone and upserts each listed
	 * player into PlayerInfoManager and the zone. It may then ask for the zone's room list.
	 */
	public static class TVG_QUERY_SERVER_USER_LIST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_QUERY_SERVER_USER_LIST");
			((Buffer) packet.data_).flip();
			int error_code = packet.data_.getInt();
			if (error_code == 0) {
				// The three page fields are unsigned shorts, so 0xFFFF reads as 65535.
				int instance_id = packet.data_.getShort() & 0xFFFF;
				int current_rank = packet.data_.getShort() & 0xFFFF;
				int total_ranks = packet.data_.getShort() & 0xFFFF;
				int user_num = packet.data_.getInt();

				int game_id_now = PlayerInfoManager.Instance().mLocalPlayerInfo.mGameId;
				int server_id_now = PlayerInfoManager.Instance().mLocalPlayerInfo.mZoneId;
				// The zone comes from the local player's ids set by TVG_ENTER_SERVER, not from the
				// packet. If the zone is unknown, the records are not read.
				GameZoneInfo server_info = GameInfoManager.Instance().GetZoneInfo(game_id_now, server_id_now);
				if (server_info != null) {
					for (int i = 0; i < user_num; i++) {
						// Each record is an id, a long guid, a GBK nick name, a UDP ip int, an
						// unsigned-short port, and then status, level and group ints. Three more
						// ints are skipped at the end.
						int user_id = packet.data_.getInt();
						long raknet_guid = packet.data_.getLong();
						String nick_name = NetworkUtils.ReadStringGBK(packet.data_);
						int udp_ip = packet.data_.getInt();
						int udp_port = packet.data_.getShort() & 0xFFFF;
						int status = packet.data_.getInt();
						int level = packet.data_.getInt();
						int server_group = packet.data_.getInt();
						packet.data_.getInt();
						packet.data_.getInt();
						packet.data_.getInt();

						// Existing players are updated in place, and unknown ids get a new
						// PlayerInfo registered in the manager.
						PlayerInfo player_info = PlayerInfoManager.Instance().GetPlayer(user_id);
						if (player_info == null) {
							player_info = new PlayerInfo(user_id);
							PlayerInfoManager.Instance().AddPlayer(player_info);
						}
						player_info.mRaknetGuid = CommonUtils.RaknetLongToBig(raknet_guid);
						player_info.nick_name_ = nick_name;
						player_info.status_ = status;
						player_info.mUdpLocalIp = udp_ip;
						player_info.mUdpLocalPort = udp_port;
						player_info.level_ = level;
						player_info.server_group_ = server_group;
						// Listed users share the local player's console, game and zone, since the
						// list is for the zone the local player is in.
						player_info.mConsoleId = PlayerInfoManager.Instance().mLocalPlayerInfo.mConsoleId;
						player_info.mGameId = PlayerInfoManager.Instance().mLocalPlayerInfo.mGameId;
						player_info.mZoneId = PlayerInfoManager.Instance().mLocalPlayerInfo.mZoneId;

						server_info.AddPlayer(player_info);
					}
				}

				// The room list is asked for once, on the last page only. For example, the page
				// with current_rank 4 of total_ranks 4 sends the request, while page 3 of 4 does
				// not. This also requires console id 3 and instance id 1.
				if (PlayerInfoManager.Instance().mLocalPlayerInfo.mConsoleId == 3 
						&& instance_id == 1 && current_rank == total_ranks){
					// request the room list
					NetworkClient.Instance().RequestRoomList(game_id_now, server_id_now);
				}
			}
			else {
				// On error the text is logged and no player or zone state changes.
				String msg = NetworkUtils.ReadStringGBK(packet.data_);
				LogG.d(getClass().getSimpleName(), String.format("QueryServerUserList error:%s", msg));
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Handles a player count reply. When the result is 0, the count is stored on the most specific
	 * level whose id is nonzero: zone, then game, then machine.
	 */
	public static class TVG_QUERY_NUM implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_QUERY_NUM");
			((Buffer) packet.data_).flip();
			packet.data_.getInt();
			int machine_id = packet.data_.getInt();
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			// The first int and the one after result are consumed but not used.
			int result = packet.data_.getInt();
			packet.data_.getInt();
			int count = packet.data_.getInt();
			if (result == 0) {
				// zone player count
				if (server_id != 0) {
					// The game and zone must already be known to GameInfoManager, because the
					// chained calls dereference both lookups.
					GameInfoManager.Instance().GetGameInfo(game_id).GetServerInfo(server_id).player_count_ = count;
					
					// Only zone counts send an update message. Game and machine counts are stored
					// silently.
					MessageDispatcher.Instance().SendMessage(MessageDefine.data_server_player_count_update_, null, null);
				}
				else {
					// game player count
					if (game_id != 0) {
						GameInfoManager.Instance().GetGameInfo(game_id).player_count_ = count;
					}
					else {
						// machine player count
						if (machine_id != 0) {
							GameInfoManager.Instance().GetDefaultMachineInfo().player_count_ = count;
						}
					}
				}
			}

			packet.data_.compact();
		}
	}

	/**
	 * Applies a batch of zone arrivals and departures. The payload gives the zone, then in_num
	 * entrant records, then an out_num count of departing user ids. Nothing past the header is
	 * read when the zone is unknown.
	 */
	public static class TVG_SERVER_INOUT_PACK_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_SERVER_INOUT_PACK_BROADCAST");
			((Buffer) packet.data_).flip();
			int machine_id = packet.data_.getInt();
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			// in_num is a signed short, so a count above 32767 reads as negative and the loop
			// below is skipped.
			short in_num = packet.data_.getShort();
			LogG.v("qtr_debugtag2", "machine_id is " + machine_id);
			LogG.v("qtr_debugtag2", "game_id is " + game_id);
			LogG.v("qtr_debugtag2", "server_id is " + server_id);
			LogG.v("qtr_debugtag2", "in_num is " + (int) in_num);
			GameZoneInfo server_info = GameInfoManager.Instance().GetZoneInfo(game_id, server_id);
			if (server_info != null) {
				LogG.v("qtr_debugtag2", "in_num is " + (int) in_num);
				for (int i = 0; i < in_num; i++) {
					// Each entrant record is an id, a long guid, a GBK nick name, a UDP ip, an
					// unsigned-short port, level, group and avatar ints, and two skipped ints.
					int user_id = packet.data_.getInt();
					long raknet_guid = packet.data_.getLong();
					String nick_name = NetworkUtils.ReadStringGBK(packet.data_);
					int udp_ip = packet.data_.getInt();
					int udp_port = packet.data_.getShort() & 0xffff;
					int level = packet.data_.getInt();
					int server_group = packet.data_.getInt();
					int avatar_id = packet.data_.getInt();
					packet.data_.getInt();
					packet.data_.getInt();

					// Every entrant gets a new PlayerInfo, unlike the list handlers, which first
					// look the id up.
					PlayerInfo player_info = new PlayerInfo(user_id);
					player_info.mRaknetGuid = CommonUtils.RaknetLongToBig(raknet_guid);
					player_info.nick_name_ = nick_name;
					player_info.mUdpLocalIp = udp_ip;
					player_info.mUdpLocalPort = udp_port;
					player_info.level_ = level;
					player_info.server_group_ = server_group;
					// Console, game and zone are taken from the local player, not from the packet.
					player_info.mConsoleId = PlayerInfoManager.Instance().mLocalPlayerInfo.mConsoleId;
					player_info.mGameId = PlayerInfoManager.Instance().mLocalPlayerInfo.mGameId;
					player_info.mZoneId = PlayerInfoManager.Instance().mLocalPlayerInfo.mZoneId;
					player_info.avatar_id_ = avatar_id;
					LogG.v("qtr_debugtag2", "player_info.name_ is " + player_info.nick_name_);
					LogG.v("qtr_debugtag2", "player_info.game_id_ is " + player_info.mGameId);
					LogG.v("qtr_debugtag2", "player_info.server_id_ is " + player_info.mZoneId);
					server_info.AddPlayer(player_info);
					PlayerInfoManager.Instance().AddPlayer(player_info);
				}
				// The departure count follows the last entrant record, so it can be read only
				// after every entrant has been consumed.
				short out_num = packet.data_.getShort();
				LogG.v("qtr_debugtag2", "out_num is " + (int) out_num);
				for (int i = 0; i < out_num; i++) {
					// Departures are removed from the zone only. Their PlayerInfoManager entries
					// are kept.
					server_info.DelPlayer(packet.data_.getInt());
				}
			}

			packet.data_.compact();
		}
	}

	/**
	 * Handles a broadcast that a user entered a zone, with the user id in src_id_. A short form
	 * carries only connect type, game and zone. A long form adds guid, nick name, UDP address,
	 * level and group. Either form can trigger a full user list request when the local player
	 * arrives in a zone whose player list is still empty.
	 */
	public static class TVG_ENTER_SERVER_ENTERED_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "6", null);
			LogG.v("qtr_debugtag_Net", "TVG_ENTER_SERVER_ENTERED_BROADCAST");
			((Buffer) packet.data_).flip();
			// src_id_ == user_id_
			int user_id = packet.src_id_;
			int connect_type = packet.data_.getInt();
			int game_id_now = packet.data_.getInt();
			int server_id_now = packet.data_.getInt();
			// After the three ints an empty buffer means the short form. It is handled completely
			// here and returns before the long-form reads.
			if (!packet.data_.hasRemaining()) {
				PlayerInfo local_player_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
				GameZoneInfo server_info = GameInfoManager.Instance().GetZoneInfo(game_id_now, server_id_now);
				if (user_id == local_player_info.mUid 
						&& server_info != null
						&& server_info.players_.size() == 0) {
					NetworkClient.Instance().RequestServerUserList();
				}

				packet.data_.compact();
				return;
			}

			long raknet_guid = packet.data_.getLong();
			String nick_name = NetworkUtils.ReadStringGBK(packet.data_);
			int udp_ip = packet.data_.getInt();
			int udp_port = packet.data_.getShort() & 0xFFFF;
			int level = packet.data_.getInt();
			int server_group = packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();

			GameZoneInfo server_info = GameInfoManager.Instance().GetZoneInfo(game_id_now, server_id_now);
			if (server_info == null) {
				LogG.d(getClass().getSimpleName(), "Can't find server info");
				packet.data_.compact();
				return;
			}

			// The list request is made only for the local player and only when the zone has no
			// players yet, so later re-entries don't fetch it again.
			if (user_id == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid 
					&& server_info.players_.size() == 0){
				NetworkClient.Instance().RequestServerUserList();
			}

			// The player is found in the zone first, then in PlayerInfoManager, and created and
			// registered only if both lookups fail.
			PlayerInfo player_info = server_info.FindPlayer(user_id);
			if (player_info == null) {
				player_info = PlayerInfoManager.Instance().GetPlayer(user_id);
				if (player_info == null) {
					player_info = new PlayerInfo(user_id);
					PlayerInfoManager.Instance().AddPlayer(player_info);
				}
			}
			
			player_info.mRaknetGuid = CommonUtils.RaknetLongToBig(raknet_guid);
			player_info.nick_name_ = nick_name;
			// status_ is set to 0 on each entry, while the other fields come from this packet.
			player_info.status_ = 0;
			player_info.mUdpLocalIp = udp_ip;
			player_info.mUdpLocalPort = udp_port;
			player_info.level_ = level;
			player_info.server_group_ = server_group;
			player_info.mConsoleId = connect_type;
			player_info.mGameId = game_id_now;
			player_info.mZoneId = server_id_now;

			packet.data_.compact();
		}
	}
	
	/**
	 * Handles the reply to the local player's own room entry. On success it stores room, group,
	 * version and difficulty on the local player. It then sends enter_room_success with a bundle
	 * of game, zone, version, difficulty, rule and room ids.
	 */
	public static class TVG_ENTER_EMU_ROOM implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "20", null);
			LogG.v("qtr_debugtag_Net", "TVG_ENTER_EMU_ROOM");
			((Buffer) packet.data_).flip();
			int error_code = packet.data_.getInt();
			if (error_code == 0) {
				packet.data_.getInt();
				int game_id = packet.data_.getInt();
				int server_id = packet.data_.getInt();
				int room_id = packet.data_.getInt();
				int group_id = packet.data_.getInt();
				packet.data_.get();
				packet.data_.getShort();
				short user_list_size = packet.data_.getShort();

				if (user_list_size != 0) {
					// Each user entry is two ints and a short, 10 bytes, read only to reach the
					// fields after the list.
					for (int i = 0; i < user_list_size; i++) {
						packet.data_.getInt();
						packet.data_.getInt();
						packet.data_.getShort();
					}
				}
				packet.data_.get();
				int rule_value  = packet.data_.getInt();
				NetworkUtils.ReadStringGBK(packet.data_);

				int version_id = packet.data_.getInt();
				int difficult_id = packet.data_.getInt();
				packet.data_.get();
				packet.data_.get();

				// group_id is stored as entity_id_, matching how the room list handler stores a
				// room's group.
				PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId = room_id;
				PlayerInfoManager.Instance().mLocalPlayerInfo.entity_id_ = group_id;
				PlayerInfoManager.Instance().mLocalPlayerInfo.version_id_ = version_id;
				PlayerInfoManager.Instance().mLocalPlayerInfo.difficult_id_ = difficult_id;

				Bundle bundle = new Bundle();
				bundle.putInt(BundleParameterDefine.game_id_, game_id);
				bundle.putInt(BundleParameterDefine.game_server_id_, server_id);
				bundle.putInt(BundleParameterDefine.version_id_, version_id);
				bundle.putInt(BundleParameterDefine.difficult_id_, difficult_id);
				bundle.putInt(BundleParameterDefine.rule_id_, rule_value);
				bundle.putInt(BundleParameterDefine.room_id_, room_id);
				MessageDispatcher.Instance().SendMessage(MessageDefine.enter_room_success, bundle, null);
			}
			else {
				NetworkUtils.ReadStringGBK(packet.data_);
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Rebuilds a zone's room list from a full snapshot. The old rooms are cleared and each record
	 * becomes a new RoomInfo, after which data_room_list_update_ is sent. If the zone is unknown,
	 * nothing after the header is read and the old list is kept.
	 */
	public static class TVG_QUERY_EMU_ROOMLIST_LARGE implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			((Buffer) packet.data_).flip();
			int error_code = packet.data_.getInt();
			if (error_code == 0) {
				packet.data_.getInt();
				int game_id = packet.data_.getInt();
				int server_id = packet.data_.getInt();
				// room_num is a plain int, and zero leaves the zone with an empty list after the
				// clear.
				int room_num = packet.data_.getInt();
				
				GameZoneInfo game_zone_info = GameInfoManager.Instance().GetZoneInfo(game_id, server_id);
				if (game_zone_info == null) {
					packet.data_.compact();
					return;
				}
				game_zone_info.rooms_.clear();
				
				for (int i = 0; i < room_num; i++) {
					RoomInfo new_room = new RoomInfo();
					new_room.room_id_ = packet.data_.getInt();
					new_room.entity_id_ = packet.data_.getInt();
					byte vip = packet.data_.get();
					new_room.need_password_ = vip;
					int status = packet.data_.getInt();
					new_room.status_ = status;
					String mgs = NetworkUtils.ReadStringGBK(packet.data_);
					new_room.mName = mgs;
					int version_id = packet.data_.getInt();
					new_room.version_id_ = version_id;
					int difficult_id = packet.data_.getInt();
					new_room.difficult_id_ = difficult_id;
					new_room.rule_value_ = packet.data_.getInt();
					new_room.host_uid_ = packet.data_.getInt();
					// Exactly one byte is read per element of slot_status_, so the array length
					// has to match the number of slot bytes on the wire.
					for (int i_host_slot = 0; i_host_slot < new_room.slot_status_.length; ++i_host_slot) {
						new_room.slot_status_[i_host_slot] = packet.data_.get();
					}

					// The win and loss counts are unsigned shorts, so 0xFFFF reads as 65535.
					new_room.slot_win_loss_[0] = packet.data_.getShort() & 0xffff;
					new_room.slot_win_loss_[1] = packet.data_.getShort() & 0xffff;
					packet.data_.get();
					packet.data_.get();
					new_room.player_num_ = packet.data_.getInt();
					

					// The room is added before its player list is parsed, and the loop below fills
					// the same object.
					game_zone_info.AddRoom(new_room);
					
					// players with a valid slot; the rest are observers
					int actual_player_num = 0;
					for (int j = 0; j < new_room.player_num_; ++j) {
						int player_id = packet.data_.getInt();
						// The mask keeps the slot in 0 to 255, so only the upper bound actually
						// filters. A slot outside mPlayers counts the entry as an observer.
						int slot_id = packet.data_.get() & 0xff;
						if (slot_id >= 0 && slot_id < new_room.mPlayers.length) {
							new_room.mPlayers[slot_id] = player_id;
							actual_player_num++;
						}
					}
					
					// For example, 5 entries with 2 valid slots give observer_num_ 3.
					new_room.observer_num_ = new_room.player_num_ - actual_player_num;

					// Produces text such as "3 : 1" from the two win/loss counts.
					new_room.game_data_ = String.valueOf(new_room.slot_win_loss_[0]) + " : " + String.valueOf(new_room.slot_win_loss_[1]);
				}
				
				// send message to notify
				MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_list_update_, null, null);
			}
			else {
				NetworkUtils.ReadStringGBK(packet.data_);
			}

			packet.data_.compact();
		}
	}

	/**
	 * Handles a requested batch of replay chunks. Each chunk is passed to
	 * MobilePlatformInterface.AddReplayChunk with a final argument of 0. Progress is reported back
	 * through NetworkClient.EmuReplayRecieved when the batch is marked or the request was empty.
	 */
	public static class TVG_REPLAY_REQ implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			((Buffer) packet.data_).flip();
			int error_code  = packet.data_.getInt();
			if (error_code == 0) {
				packet.data_.getInt();
				int game_id  = packet.data_.getInt();
				int server_id  = packet.data_.getInt();
				int room_id = packet.data_.getInt();
				packet.data_.getInt();
				// pack_begin is unsigned, so 0xFFFF becomes 65535. pack_num stays signed.
				int pack_begin = NetworkUtils.getUnsignedShort(packet.data_.getShort());
				short pack_num = packet.data_.getShort();
				LogG.d(getClass().getName(), String.format("wkl TVG_REPLAY_REQ server_id:%d room_id:%d packBegin:%d packNum:%d",
						server_id,
						room_id,
						pack_begin,
						pack_num));
				for (int i = 0; i < pack_num; ++i) {
					// Each chunk is a short id, a short entry type, a skipped int, three score or
					// state ints, another skipped int and a length-prefixed byte string.
					short pack_id = packet.data_.getShort();
					NetworkUtils.getUnsignedShort(pack_id);
					short enter_pack_type = packet.data_.getShort();
					packet.data_.getInt();
					int game_score = packet.data_.getInt();
					int wait_score = packet.data_.getInt();
					int preparing_block = packet.data_.getInt();
					packet.data_.getInt();
					byte[] info = NetworkUtils.ReadBStr(packet.data_);

					MobilePlatformInterface.Instance().AddReplayChunk(pack_id, enter_pack_type, game_score, wait_score, preparing_block, info, 0, 0);
				}
				
				int cur_patch = packet.data_.getShort();
				// The end is reported when cur_patch is nonzero, or when the server sent begin 0
				// and count 0. For example, begin 120 with 30 chunks reports 150.
				if (cur_patch != 0
						|| (pack_begin == 0 && pack_num == 0)) {
					int pack_end = pack_begin + pack_num;
					NetworkClient.Instance().EmuReplayRecieved(game_id, server_id, room_id, pack_end);
					LogG.d(getClass().getName(), String.format("wkl TVG_REPLAY_REQ:%d", pack_end));
				}
			}
			else {
				NetworkUtils.ReadStringGBK(packet.data_);
			}
			
			packet.data_.compact();
		}
	}

	/**
	 * Handles replay chunks pushed by the server without a request. The chunk layout is the same
	 * as in TVG_REPLAY_REQ, but the final AddReplayChunk argument is 1, and no progress is
	 * reported back to the server.
	 */
	public static class TVG_REPLAY_DATA_NTF implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			((Buffer) packet.data_).flip();
			packet.data_.getInt();
			packet.data_.getInt();
			int server_id  = packet.data_.getInt();
			int room_id = packet.data_.getInt();
			packet.data_.getInt();
			NetworkUtils.getUnsignedShort(packet.data_.getShort());
			// The count is a signed short widened to int, so a value above 32767 becomes negative
			// and no chunks are read.
			int src_pack_num = packet.data_.getShort();
			for (int i = 0; i < src_pack_num; ++i) {
				short pack_id = packet.data_.getShort();
				// The unsigned chunk number appears only in the log, while AddReplayChunk receives
				// the raw short.
				int chunk_num = NetworkUtils.getUnsignedShort(pack_id);
				short enter_pack_type = packet.data_.getShort();
				packet.data_.getInt();
				int game_score = packet.data_.getInt();
				int wait_score = packet.data_.getInt();
				int preparing_block = packet.data_.getInt();
				packet.data_.getInt();
				byte[] info = NetworkUtils.ReadBStr(packet.data_);
				
				MobilePlatformInterface.Instance().AddReplayChunk(pack_id, enter_pack_type, game_score, wait_score, preparing_block, info, 0, 1);
				LogG.d(getClass().getName(), String.format("wkl TVG_REPLAY_DATA_NTF server_id:%d room_id:%d chunkNum:%d",
						server_id,
						room_id,
						chunk_num));
			}
			
			packet.data_.compact();
		}
	}
	
	/**
	 * Handles a broadcast that a user entered a room, with the user id in src_id_. It records the
	 * player's room, group, observer slot and avatar. When group_status is 1 it also adds a new
	 * RoomInfo, hosted by that user, to the zone's room list.
	 */
	public static class TVG_ENTER_EMU_ROOM_ENTERED_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.d("ENTER_EMU_ROOM_E_B", "============>> TVG_ENTER_EMU_ROOM_ENTERED_BROADCAST !");
			LogG.v("qtr_debugtag_Net", "TVG_ENTER_EMU_ROOM_ENTERED_BROADCAST");
			((Buffer) packet.data_).flip();
			// src_id_ == user id
			int user_id = packet.src_id_;
			packet.data_.getInt();
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			int room_id = packet.data_.getInt();
			int group_id = packet.data_.getInt();
			packet.data_.get();
			// The observer slot is read as unsigned, and the later short cast turns 65535 back
			// into -1.
			int observer_slot = packet.data_.getShort() & 0xffff;
			packet.data_.getInt();
			packet.data_.getInt();
			int group_status = packet.data_.get();
			packet.data_.getInt();
			String group_name  = NetworkUtils.ReadStringGBK(packet.data_);
			int version_id  = packet.data_.getInt();
			int difficult_id  = packet.data_.getInt();
			byte lock_limit    = packet.data_.get();
			int avatar_id    = packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();
			
			// Every field is already in a local variable, so the buffer is compacted before the
			// state updates.
			packet.data_.compact();
			
			// add entered player info to room info
			PlayerInfo player_info = PlayerInfoManager.Instance().GetPlayer(user_id);
			if (player_info == null) {
				player_info = new PlayerInfo(user_id);
				PlayerInfoManager.Instance().AddPlayer(player_info);
			}
			player_info.mRoomId = room_id;
			player_info.entity_id_ = group_id;
			player_info.observer_slot_ = (short)(observer_slot & 0xffff);
			player_info.avatar_id_ = avatar_id;
			// a newly created room is added to the zone's room list
			if (group_status == 1) {
				GameZoneInfo game_zone_info = GameInfoManager.Instance().GetZoneInfo(game_id, server_id);
				// The new room has one player and a 0 : 0 score, with version, difficulty, name
				// and lock flag taken from the broadcast.
				RoomInfo new_room = new RoomInfo();
				new_room.room_id_ = room_id;
				new_room.entity_id_ = group_id;
				new_room.need_password_ = lock_limit;
				new_room.mName = group_name;
				new_room.version_id_ = version_id;
				new_room.difficult_id_ = difficult_id;
				new_room.host_uid_ = user_id;

				for (int i = 0; i < new_room.slot_status_.length; ++i) {
					new_room.slot_status_[0] = 1;
				}

				new_room.slot_win_loss_[0] = 0;
				new_room.slot_win_loss_[1] = 0;
				new_room.player_num_ = 1;

				if (game_zone_info != null) {
					game_zone_info.AddRoom(new_room);
				}

				// The update message is sent even when the zone lookup failed and the room was not
				// added.
				MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_list_update_, null, null);
			}
		}
	}
	
	/**
	 * Handles the reply to the local player's own leave. On success the room id goes to 0 and
	 * data_room_leave_player is sent with a null user, unlike the broadcast version, which passes
	 * the leaving user's id.
	 */
	public static class TVG_LEAVE_ROOM implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "22", null);
			LogG.v("qtr_debugtag_Net", "TVG_LEAVE_ROOM");
			((Buffer) packet.data_).flip();
			int error_code = packet.data_.getInt();
			if (error_code == 0) {
				PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId = 0;
				MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_leave_player, null, null);
			}
			else {
				String error_msg = NetworkUtils.ReadStringGBK(packet.data_);
				LogG.d(getClass().getSimpleName(), String.format("TVG_LEAVE_ROOM error:%s", error_msg));
			}
			
			packet.data_.compact();
		}
	}

	/**
	 * Handles the reply to a save request. No save, or a save that is too old, makes the client
	 * rejoin with MidwayJoinGameReq(3) and retry EmuSaveReq(0) 2000 ms later. Success forwards one
	 * save packet with its id, end flag and frame in a bundle, and the save bytes as the second
	 * message argument.
	 */
	public static class TVG_EMU_SAVE_REQ implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_EMU_SAVE_REQ");
			((Buffer) packet.data_).flip();
			int error_code = packet.data_.getInt();
			if (error_code == Errs.E_TVG_NO_EMU_SAVE || error_code == Errs.E_TVG_EMU_SAVE_TOO_OLD) {
				// no usable save yet: rejoin and ask again after a delay
				NetworkClient.Instance().MidwayJoinGameReq(3);
				// Handler() with no arguments binds to the calling thread's Looper and throws if
				// that thread has none, so this handler must run on a Looper thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						NetworkClient.Instance().EmuSaveReq(0);
					}
				}, 2000L);
			}
			else if (error_code == 0) {
				byte pack_id = packet.data_.get();
				byte is_pack_end = packet.data_.get();
				int frame = packet.data_.getInt();
				byte[] save_data = NetworkUtils.ReadBStr(packet.data_);
				Bundle bundle = new Bundle();
				// The bytes are widened with their sign, so 0x80 is stored as -128.
				bundle.putInt(BundleParameterDefine.pack_id_, pack_id);
				bundle.putInt(BundleParameterDefine.is_pack_end_, is_pack_end);
				bundle.putInt(BundleParameterDefine.frame_, frame);
				MessageDispatcher.Instance().SendMessage(MessageDefine.enter_room_get_save, bundle, save_data);
			}

			packet.data_.compact();
		}
	}

	/**
	 * Handles a broadcast that a user left a room. data_room_leave_player with that user's id is
	 * sent only when connect type, game, zone and room all match the local player.
	 */
	public static class TVG_LEAVE_ROOM_LEFT_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_LEAVE_ROOM_LEFT_BROADCAST");
			((Buffer) packet.data_).flip();
			// src_id_ == user id
			int user_id = packet.src_id_;
			int connect_type = packet.data_.getInt();
			int game_id_now = packet.data_.getInt();
			int server_id_now = packet.data_.getInt();
			int room_id_now = packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();

			PlayerInfo local_player_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
			PlayerInfoManager.Instance().GetPlayer(user_id);
			if (local_player_info.mConsoleId == connect_type
					&& local_player_info.mZoneId == server_id_now
					&& local_player_info.mGameId == game_id_now
					&& local_player_info.mRoomId == room_id_now) {
				MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_leave_player, user_id, null);
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Only logs a warning. The payload is never read, and the buffer is neither flipped nor
	 * compacted.
	 */
	public static class TVG_CHATTO_SERVER_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.d("[ Warning ]", "===>> What a pity! no game hall exist...");
		}
	}

	/**
	 * Handles a room chat broadcast. After five skipped ints come two length-prefixed byte texts.
	 * The local player's own messages show the first text and everyone else's show the second. A
	 * trailing long is then consumed and the chosen text is sent, formatted, as
	 * data_room_show_message.
	 */
	public static class TVG_CHATTO_ROOM_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_CHATTO_ROOM_BROADCAST");
			((Buffer) packet.data_).flip();
			// src_id_ == user_id_
			int src_id = packet.src_id_;
			packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();
			packet.data_.getInt();

			// The lengths are signed shorts, so a value above 32767 is negative and the array
			// allocation throws NegativeArraySizeException.
			short chat_len = packet.data_.getShort();
			byte[] chat_msg = new byte[chat_len];
			packet.data_.get(chat_msg, 0, chat_len);

			chat_len = packet.data_.getShort();
			byte[] chat_msg_out = new byte[chat_len];
			packet.data_.get(chat_msg_out, 0, chat_len);

			// own messages use the first text, others the second
			byte[] msg_printable = chat_msg;
			if (src_id != PlayerInfoManager.Instance().mLocalPlayerInfo.mUid) {
				msg_printable = chat_msg_out;
			}

			// The long follows both texts and is read only to consume it.
			packet.data_.getLong();

			MessageDispatcher.Instance()
				.SendMessage(MessageDefine.data_room_show_message,
						UIUtils.getChatStr(true, src_id, msg_printable), null);

			packet.data_.compact();
		}
	}

	/**
	 * Handles a privilege change notice and turns it into a room system message. Type 9 has no
	 * argument block, so its payload is int, int, byte (9 bytes). Other types add a skipped int
	 * and two argument ints, for 21 bytes in all, while arg0 and arg1 stay 0 for type 9.
	 */
	public static class TVG_PREVILEGE_UPDATE implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_PREVILEGE_UPDATE");
			((Buffer) packet.data_).flip();
			packet.data_.getInt();
			int type = packet.data_.getInt();

			int arg0 = 0;
			int arg1 = 0;
			if (type != 9) {
				packet.data_.getInt();
				arg0 = packet.data_.getInt();
				arg1 = packet.data_.getInt();
			}

			// The final byte is read after the optional block, so its position depends on the type
			// check above.
			byte uid = packet.data_.get();
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_message,
					UIUtils.getChatSystemPrevilegeStr(true, type, uid, arg0, arg1), null);

			packet.data_.compact();
		}
	}

	/**
	 * Handles a broadcast that a room's host changed. A system message with kind 5 and the new
	 * host id is shown only when the room matches the local player's game, zone and room.
	 */
	public static class TVG_CHANGE_ROOM_HOST_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_CHANGE_ROOM_HOST_BROADCAST");
			((Buffer) packet.data_).flip();
			packet.data_.getInt();
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			int room_id = packet.data_.getInt();
			packet.data_.getInt();
			int new_host_id = packet.data_.getInt();

			PlayerInfo local_player_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
			if (local_player_info.mGameId == game_id
					&& local_player_info.mZoneId == server_id
					&& local_player_info.mRoomId == room_id) {
				MessageDispatcher.Instance()
					.SendMessage(MessageDefine.data_room_show_message,
							UIUtils.getChatSystemStr(true, 5, new_host_id), null);
			}

			packet.data_.compact();
		}
	}
	
	/**
	 * Handles a broadcast that a room was destroyed. The fourth field holds the room id and is
	 * compared with the local player's room. Only a match sends data_room_destory with game, zone
	 * and room ids.
	 */
	public static class TVG_ROOM_DESTROY_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.d("", "============>> TVG_ROOM_DESTROY_BROADCAST !");
			LogG.v("qtr_debugtag_Net", "TVG_ROOM_DESTROY_BROADCAST");
			((Buffer) packet.data_).flip();
			packet.data_.getInt();
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			int conditional_info = packet.data_.getInt();
			packet.data_.getInt();

			PlayerInfo local_player_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
			// A mismatch on any of the three ids compacts and returns, so other rooms' broadcasts
			// have no effect.
			if (local_player_info.mGameId != game_id 
					|| local_player_info.mZoneId != server_id
					|| local_player_info.mRoomId != conditional_info) {
				packet.data_.compact();
				return;
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt(BundleParameterDefine.game_id_, game_id);
			bundle.putInt(BundleParameterDefine.game_server_id_, server_id);
			bundle.putInt(BundleParameterDefine.room_id_, conditional_info);
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_destory, bundle, null);

			packet.data_.compact();
		}
	}

	/**
	 * Handles a game-end broadcast for the local player's room. Type 4 sends
	 * data_room_leave_player with the sender's src_id. Any other type sends data_room_destory with
	 * the room bundle.
	 */
	public static class TVG_END_GAME_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.d("", "============>> TVG_ROOM_DESTROY_BROADCAST !");
			LogG.v("qtr_debugtag_Net", "TVG_END_GAME_BROADCAST");
			((Buffer) packet.data_).flip();
			int src_id = packet.src_id_;
			packet.data_.getInt();	
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			int group_id = packet.data_.getInt();
			packet.data_.getInt();
			int type = packet.data_.getInt();

			LogG.v("qtr_debugtag", "src_id_ is " + src_id);
			
			PlayerInfo playerInfo = PlayerInfoManager.Instance().mLocalPlayerInfo;
			// Broadcasts for any other room are consumed without sending a message.
			if (playerInfo.mGameId == game_id 
					&& playerInfo.mZoneId == server_id
					&& playerInfo.mRoomId == group_id) {
				if (playerInfo.mGameId == game_id) {
					LogG.v("qtr_debugtag", "playerInfo.game_id_");
				}
				if (playerInfo.mZoneId == server_id) {
					LogG.v("qtr_debugtag", "playerInfo.server_id_");
				}
				if (playerInfo.mRoomId == group_id) {
					LogG.v("qtr_debugtag", "playerInfo.room_id_");
				}
				Bundle bundle = new Bundle();
				bundle.putInt(BundleParameterDefine.game_id_, game_id);
				bundle.putInt(BundleParameterDefine.game_server_id_, server_id);
				bundle.putInt(BundleParameterDefine.room_id_, group_id);
				if (type != 4) {
					MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_destory, bundle, null);
				} else {
					MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_leave_player, src_id, null);
				}
			}
			
			packet.data_.compact();
		}
	}

	/**
	 * Handles a win/loss notice. When game, zone and room match the local player, the left and
	 * right scores are sent as ints with data_room_show_score.
	 */
	public static class TVG_WIN_LOSS_UPLOAD_NTF implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_WIN_LOSS_UPLOAD_NTF");
			((Buffer) packet.data_).flip();
			packet.data_.getInt();
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			int room_id = packet.data_.getInt();
			packet.data_.getInt();
			// The scores are signed shorts, so 0xFFFF would arrive as -1.
			short left_score = packet.data_.getShort();
			short right_score = packet.data_.getShort();
			// The trailing bytes and int are read only to consume the rest of the notice.
			packet.data_.get();
			packet.data_.get();
			packet.data_.getInt();
			packet.data_.get();
			packet.data_.get();

			PlayerInfo playerInfo = PlayerInfoManager.Instance().mLocalPlayerInfo;
			if (playerInfo.mGameId == game_id
					&& playerInfo.mZoneId == server_id
					&& playerInfo.mRoomId == room_id) {
				MessageDispatcher.Instance()
					.SendMessage(MessageDefine.data_room_show_score, (int) left_score, (int) right_score);
			}

			packet.data_.compact();
		}
	}

	/**
	 * Handles a broadcast that a user joined a game midway, with the user id in src_id_. It packs
	 * the user id, old slot and new slot into a bundle. When the room matches the local player,
	 * play and auto-join types show system message 3 and send data_room_change_player with 1. The
	 * observe type shows message 4 and sends it with 0.
	 */
	public static class TVG_MIDWAYJOIN_GAME_BROADCAST implements IPacketHandler
	{
		@Override
		public void HandlePacket(NetworkPacket packet)
		{
			LogG.v("qtr_debugtag_Net", "TVG_MIDWAYJOIN_GAME_BROADCAST");
			((Buffer) packet.data_).flip();
			int user_id = packet.src_id_;	
			int connect_type = packet.data_.getInt();
			int game_id = packet.data_.getInt();
			int server_id = packet.data_.getInt();
			int group_id = packet.data_.getInt();
			int entity_id = packet.data_.getInt();
			int type = packet.data_.getInt();
			packet.data_.getInt();
			short old_slot = packet.data_.getShort();
			// The slot byte is widened with its sign when put in the bundle, so 0xFF arrives as
			// -1.
			byte slot = packet.data_.get();
			
			LogG.v("qtr_debugtag", "entity_id is " + entity_id);
			LogG.v("qtr_debugtag", "old_slot is " + old_slot);
			LogG.v("qtr_debugtag", "slot is " + slot);

			Bundle bundleA = new Bundle();
			bundleA.putInt(BundleParameterDefine.user_id_, user_id);
			bundleA.putInt(BundleParameterDefine.old_slot_, old_slot);
			bundleA.putInt(BundleParameterDefine.slot_, slot);
			PlayerInfo playerInfo = PlayerInfoManager.Instance().mLocalPlayerInfo;
			PlayerInfoManager.Instance().GetPlayer(user_id);
			LogG.v("qtr_debugtag", "slot is 0.1");
			// All four ids must match, and types other than the three constants send nothing.
			if (playerInfo.mConsoleId == connect_type 
				&& playerInfo.mZoneId == server_id
				&& playerInfo.mGameId == game_id
				&& playerInfo.mRoomId == group_id) {
				LogG.v("qtr_debugtag", "slot is 0.2");
				LogG.v("qtr_debugtag", "type is " + type);
				if(type  == RoomNetGlobalData.MIDWAY_PLAY
						|| type == RoomNetGlobalData.MIDWAY_AUTOJOIN){
					LogG.v("qtr_debugtag", "slot is 1");
					MessageDispatcher.Instance()
						.SendMessage(MessageDefine.data_room_show_message,
								UIUtils.getChatSystemStr(true, 3, user_id), null);
					MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_change_player, bundleA, 1);
				}
				else if(type == RoomNetGlobalData.MIDWAY_OBSERVE){
					LogG.v("qtr_debugtag", "slot is 2");
					MessageDispatcher.Instance()
						.SendMessage(MessageDefine.data_room_show_message,
								UIUtils.getChatSystemStr(true, 4, user_id), null);
					MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_change_player, bundleA, 0);
				}
			}
			
			packet.data_.compact();
		}
	}
}
