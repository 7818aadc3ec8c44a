/*
 * Pulls at most one complete packet per call from a receive buffer kept in write mode, or returns
 * null while the packet is still incomplete.
 */
package com.rennerel.mobileplatform.netowrk;

import com.rennerel.base.LogG;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class NetworkPacketParser {

	public NetworkPacket ParsePacket(ByteBuffer buf) 
	{
			
		NetworkPacket p = null;
		
		((Buffer) buf).flip();
		
		int buf_len = buf.limit();
		
		if (buf_len >= NetworkPacket.packet_header_length)
		{

			short bodylen = buf.getShort(NetworkPacket.packet_length_position);
			int remain_len = bodylen - ProtocolDefine.PACKET_LEN_OFFSET; 
			if (remain_len >= 0 && remain_len + NetworkPacket.packet_header_length <= buf_len)
			{
				p = new NetworkPacket();
				p.Read(buf);
				LogG.d(getClass().getName(), String.format("Receive Message:%s", ProtocolDefine.GetDesc(p.sub_cmd_)));
			}
			
		}
		
		// Compaction keeps unread bytes at the front and returns the buffer to write mode, so the
		// next socket read appends after them.
		buf.compact();
		
		return p;
	}
	
}
