/*
 * Keeps a single TCP connection to a gate, opened through OkSocket, behind a lazy singleton.
 * ConnectGate reuses the current manager when the address matches the last one. Otherwise it
 * retires the old manager and adapter and opens a new connection whose frames start with a 7-byte
 * header carrying the body length. The shouldReconnect flag is set true by ConnectGate, set false
 * by Disconnect, and controls whether ReConnect acts. SendMsg, HeartBeat and IsTcpConnect all work
 * through mManager, which stays null until the first ConnectGate.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetworkTcpG
{	
	private static final String TAG = "TCP_Net[G]";
	private static NetworkTcpG instance_ = null;
	private NetworkTcpGAdapter mAdapter;
	/**
	 * Stays null until the first ConnectGate. Disconnect keeps it, so that a later ConnectGate to
	 * the same address can reuse it.
	 */
	public IConnectionManager  mManager;
	private String lastConnectedAddr;
	private boolean shouldReconnect = true; // 控制是否允许重连
	private boolean forceReuseLastAddr = false;
	public static NetworkTcpG Instance()
	{
		if(instance_ == null)
			instance_ = new NetworkTcpG();
        
		return instance_;
	}	
	
	public void Initialize()
	{
		
	}
	
    /**
     * The gate dropped with an error: the screens are told on the main looper, the login ones and
     * MainActivity (which logs in again) of the lost connection, the others by return_to_login.
     */
    public void MarkNetworkErrorReturnToLogin()
    {
    	// Both messages go in one runnable, so network_client_disconnected is always dispatched
    	// before return_to_login.
    	new Handler(Looper.getMainLooper()).post(() -> {
    		MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_disconnected, null, null);
    		MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
    	});
    }


    /**
     * addr must not be null, and only NumberFormatException and InterruptedException are caught.
     * Both sleeps block the calling thread for 200 ms.
     */
    public void ConnectGate(String addr)
    {
    	LogG.d(TAG, "===== ConnectGate 开始 ===== addr:" + addr);
    	LogG.d(TAG, "[ConnectGate] 当前状态: shouldReconnect=" + shouldReconnect 
    		+ ", mManager=" + (mManager != null) 
    		+ ", isConnected=" + (mManager != null && mManager.isConnect())
    		+ ", mAdapter=" + (mAdapter != null)
    		+ ", lastConnectedAddr=" + lastConnectedAddr);
    	
    	// 重置重连标志
    	shouldReconnect = true;
    	try
    	{
    		// 检查是否是同一个地址的重连
    		if (addr.equals(lastConnectedAddr) && mManager != null)
    		{
    			// The reuse path keeps the existing manager, options and adapter, and re-enables
    			// the adapter's auto-reconnect that Disconnect may have turned off.
    			LogG.d(TAG, "[ConnectGate] 复用上次连接: " + addr + ", 直接走connect流程");
    			// 恢复自动重连
    			if (mAdapter != null)
    			{
    				mAdapter.setAutoReconnect(true);
    				mAdapter.resetFirstConnect();
    			}
    			// 如果还连接着，先断开再重连
    			if (mManager.isConnect())
    			{
    				LogG.d(TAG, "[ConnectGate] 当前仍连接，先断开再重连");
    				mManager.disconnect();
    				Thread.sleep(200);
    			}
    			// 用已有的 mManager 发起连接，不重新注册 adapter
    			LogG.d(TAG, "[ConnectGate] 使用已有mManager发起连接");
    			mManager.connect();
    			LogG.d(TAG, "===== ConnectGate 完成(复用模式) =====");
    			return;
    		}
    		
	    	// 1. 禁用旧adapter的自动重连
	    	if (mAdapter != null)
	    	{
	    		LogG.d(TAG, "[ConnectGate] 步骤1: 关闭旧adapter的autoReconnect");
	    		// Turned off before the disconnect below, so the old adapter is not left set to
	    		// reconnect while it is being replaced.
	    		mAdapter.setAutoReconnect(false);
	    	}
	    	
	    	// 2. 断开现有连接
    		if (mManager != null && mManager.isConnect())
    		{
    			LogG.d(TAG, "[ConnectGate] 步骤2: 断开旧连接");
    			mManager.disconnect();
    			// 等待旧连接断开
    			Thread.sleep(200);
    		}
    		else
    		{
    			LogG.d(TAG, "[ConnectGate] 步骤2: 无旧连接或已断开");
    		}
    		// 3. 取消注册旧adapter（只在mManager存在时）
    		if (mManager != null && mAdapter != null)
    		{
    			LogG.d(TAG, "[ConnectGate] 步骤3: 取消注册旧adapter");
    			// After this, the old adapter gets no more events from the manager that is about
    			// to be dropped.
    			mManager.unRegisterReceiver(mAdapter);
    		}
    		// 4. 解析地址并创建新连接
    		String[] parts = addr.split(":");
    		// ":" alone splits into zero parts and is rejected here; an empty addr gives one empty
    		// part and carries on.
    		if (parts == null || parts.length < 1)
    		{
    			LogG.e(TAG, "[ConnectGate] 错误: 地址解析失败 addr:" + addr);
    			return;
    		}
    		
    		String ip = parts[0];
    		int port = (parts.length > 1) ? Integer.parseInt(parts[1]) : 80;
    		// This is set only after the port has parsed, so a bad port leaves the last address as
    		// it was, even though the old adapter has already been unregistered.
    		lastConnectedAddr = addr;
    		
    		ConnectionInfo info = new ConnectionInfo(ip, port);
    		OkSocketOptions.Builder options = new OkSocketOptions.Builder();
    		options.setReaderProtocol(new IReaderProtocol() 
    		{
                @Override
                public int getHeaderLength()
                {
                    // The reader takes 7 header bytes before each body.
                    return 7;
                }

                @Override
                public int getBodyLength(byte[] header, ByteOrder byteOrder)
                {
                    ByteBuffer buffer = ByteBuffer.wrap(header);
                    // The first 4 header bytes are read as a little-endian int, whatever byteOrder
                    // is passed in. For example, a header starting 10 00 00 00 gives a 10-byte
                    // body; the last 3 header bytes are not used here.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int bodyLen = buffer.getInt();
                    return bodyLen;
                }
    		});
    		LogG.d(TAG, "[ConnectGate] 步骤4: 创建新连接到 " + ip + ":" + port);
    		// The options are applied and the new adapter is registered before connect, so the
    		// first events reach the new adapter.
    		mManager = OkSocket.open(info);
    		mManager.option(options.build());
    		// 5. 注册新adapter
    		mAdapter = new NetworkTcpGAdapter();
    		LogG.d(TAG, "[ConnectGate] 步骤5: 注册新adapter并开始连接");
    		mManager.registerReceiver(mAdapter);
    		// 6. 连接
    		mManager.connect();
    		LogG.d(TAG, "===== ConnectGate 完成 ===== 新连接已发起");
    	}
    	catch (NumberFormatException e)
    	{
    		LogG.e(TAG, "[ConnectGate] 异常: 端口解析错误");
    		e.printStackTrace();
    	}
    	catch (InterruptedException e)
    	{
    		LogG.e(TAG, "[ConnectGate] 异常: 被中断");
    		e.printStackTrace();
    	}
    }
	
	public void ReConnect()
	{
		LogG.d(TAG, "[ReConnect] 被调用, isConnected=" + IsTcpConnect() 
			+ ", shouldReconnect=" + shouldReconnect);
		// 只有在以下条件都满足时才重连：
		// 1. 当前未连接
		// 2. shouldReconnect为true
		if (!IsTcpConnect() && shouldReconnect)
		{
			LogG.d(TAG, "[ReConnect] 执行重连...");
			// Reconnects with the existing manager and its settings.
			mManager.connect();
		}
		else
		{
			LogG.w(TAG, "[ReConnect] 跳过重连 - isConnected=" + IsTcpConnect() 
				+ ", shouldReconnect=" + shouldReconnect);
		}
	}
	
	public void SendMsg(ISendable msg)
	{
		try
		{
			// Failures, including a null manager, are logged and not rethrown, so the caller is
			// not told whether the send worked.
			mManager.send(msg);
		}
		catch(Exception e)
		{
			LogG.e(TAG, "[SendMsg] 发送消息失败");
			e.printStackTrace();
		}
	}
	
	public void HeartBeat()
	{
		if(mManager != null)
		{
			// Does nothing before the first ConnectGate.
			mManager.getPulseManager().trigger();
		}
	}
	
	public boolean IsTcpConnect()
	{
		if(mManager != null)
			return mManager.isConnect();
		
		return false;
	}
	
	// 主动断开连接（阻断自动重连）
	public void Disconnect()
	{
		// Only the flags are changed and the socket closed; mManager and mAdapter stay in place.
		LogG.d(TAG, "===== Disconnect 开始 =====");
		LogG.d(TAG, "[Disconnect] 当前状态: shouldReconnect=" + shouldReconnect 
			+ ", isConnected=" + IsTcpConnect());
		
		// 设置标志阻断重连
		shouldReconnect = false;
		
		// 禁用adapter的自动重连
		if (mAdapter != null)
		{
			mAdapter.setAutoReconnect(false);
			LogG.d(TAG, "[Disconnect] 已设置 autoReconnect=false");
		}
		
		// 断开连接
		if (mManager != null && mManager.isConnect())
		{
			LogG.d(TAG, "[Disconnect] 正在断开连接...");
			mManager.disconnect();
			LogG.d(TAG, "[Disconnect] disconnect()调用完毕");
		}
		else
		{
			LogG.d(TAG, "[Disconnect] 无活跃连接可断开");
		}
		LogG.d(TAG, "===== Disconnect 完成 =====");
	}
	
	// 检查是否应该重连
	public boolean ShouldReconnect()
	{
		// Reports the flag: true from a ConnectGate until the next Disconnect.
		return shouldReconnect;
	}
}
