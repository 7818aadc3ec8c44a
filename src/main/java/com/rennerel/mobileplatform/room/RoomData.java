/*
 * Receives save-data packets for a room through the message dispatcher. The constructor subscribes
 * to enter_room_get_save, and onDestroy removes the subscription. Each message carries a Bundle
 * with the packet index, the end flag and the frame, plus a byte array payload. HandleMessage
 * passes these to AddEmuSavePkt.
 */
package com.rennerel.mobileplatform.room;

import android.os.Bundle;

import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;

public class RoomData implements MessageHandler {
	
	private int game_id_;
	private int server_id_;
	private int room_id_;

	public RoomData()
	{
		m_saveData = null;
		m_saveDataFrame = 0;
		m_saveLength = 0;

		// Registering in the constructor means every new RoomData receives messages until its
		// onDestroy runs.
		MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.enter_room_get_save);
	}

	@Override
	public boolean HandleMessage(String type, Object message, Object param) {
		if(type == MessageDefine.enter_room_get_save)
		{
			// The message must be a Bundle and param must be a byte[], otherwise these casts throw
			// ClassCastException.
			Bundle b = (Bundle) message;
			byte[] data = (byte[]) param;
			this.AddEmuSavePkt(b.getInt(BundleParameterDefine.pack_id_),
					b.getInt(BundleParameterDefine.is_pack_end_),
					b.getInt(BundleParameterDefine.frame_), data);
		}
		return false;
	}
	
	/**
	 * Pairs with the registration in the constructor.
	 */
	public void onDestroy()
	{
		// 先取消引用
		MessageDispatcher.Instance().UnRegisterHandler(this);
	}

	public void SetId(int gameId, int serverId, int roomId)
	{
		game_id_ = gameId;
		server_id_ = serverId;
		room_id_ = roomId;
	}

	private byte[] m_saveData;
	private int m_saveDataFrame;
	private int m_saveLength;

	private void AddEmuSavePkt(int pkg_index, int pkg_end, int dwSaveFrame,
			byte[] data) {
	}

}
