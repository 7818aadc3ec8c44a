/*
 * Runs a non-blocking TCP client loop on its own thread and reports events to an Android Handler.
 * Initialize opens the selector and channel and registers for connect; it must succeed before
 * start, since run and Send both use them. Each pass of run blocks in select, flushes the shared
 * send buffer, then finishes a pending connect or reads and parses packets. Send appends from
 * other threads under a lock on send_buffer_ and wakes the selector, while Shutdown sets stop_,
 * wakes the selector, joins, then closes the channel and selector.
 */
package com.rennerel.mobileplatform.netowrk;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;

public class NetworkThread extends Thread
{
	Handler network_message_handler_;
	NetworkPacketParser packet_parser_ = new NetworkPacketParser();

    private SocketChannel socket_channel_;
    /**
     * Volatile because Shutdown sets it on the caller's thread while run reads it on this one.
     */
    private volatile boolean stop_;
    private String ip_;
    private int port_;
    private ByteBuffer recv_buffer_;
    private ByteBuffer send_buffer_;
    private Selector selector_;
    
    public NetworkThread(String ip, int port, Handler network_message_handler)
    {
    	ip_ = ip;
    	port_ = port;
    	stop_ = false;

    	network_message_handler_ = network_message_handler;

    	// Each buffer holds 32 KiB and stays in write mode between uses; little-endian order
    	// governs the packet length the parser reads.
    	recv_buffer_ = ByteBuffer.allocate(1024 * 32);
    	recv_buffer_.order(ByteOrder.LITTLE_ENDIAN);
    	send_buffer_ = ByteBuffer.allocate(1024 * 32);
    	send_buffer_.order(ByteOrder.LITTLE_ENDIAN);

    }
    
    public boolean Initialize(){
    	
    	
        try {
        	selector_ = Selector.open();
        } catch (IOException e) {
        	return false;
        }
        
        try{
        	
        	socket_channel_ = SocketChannel.open();
        	
        } catch (IOException e) {
        	socket_channel_ = null;
        	e.printStackTrace();
        	return false;
        }
            
        try {
        		
        	// Selector registration requires non-blocking mode; with a blocking channel, register
        	// would throw.
        	socket_channel_.configureBlocking(false);

        } catch (IOException e) {

        	try {
        		socket_channel_.close();
        	} catch (IOException e3) {
        		e3.printStackTrace();
        	}
        	socket_channel_ = null;
        	e.printStackTrace();
        	return false;
        }
            
        try{
        	
        	socket_channel_.register(selector_, SelectionKey.OP_CONNECT);
        	
        } catch (ClosedChannelException e){
        	
        	try {
        		socket_channel_.close();
        	} catch (IOException e2) {
        		e2.printStackTrace();
        	}
        	socket_channel_ = null;
        	e.printStackTrace();
        	return false;
        	
        }
        
        //此时已经初始化完成
        
        return true;
    }
    
    /**
     * Wakeup makes a select blocked in run return at once, so the loop sees stop_.
     */
    private void RequestStop()
    {
    	stop_ = true;
    	if (selector_ != null)
    	{
    		selector_.wakeup();
    	}
    }
    
    public void Shutdown()
    {
    	RequestStop();
        try {

        	// Waits for run to exit before closing, so the loop never touches a closed channel or
        	// selector.
        	join();
       
        } catch (InterruptedException e) {
   
        	e.printStackTrace();
       
        }
        
        if(socket_channel_ != null){
        	try {
				socket_channel_.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
	        socket_channel_ = null;
        }
        
        if(selector_ != null){
        	try {
				selector_.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
	        selector_ = null;
        }
    }
    
    /**
     * Requires a successful Initialize and must not be called after Shutdown, which sets
     * socket_channel_ to null.
     */
    public boolean IsConnected(){
    	return socket_channel_.isConnected();
    }
    
    public void run() {
    	
    	boolean had_error = false;
    	
    	try {
	    	InetSocketAddress server_address = new InetSocketAddress(ip_, port_);

	    	// A non-blocking connect returns true only if it completes immediately; otherwise
	    	// completion is handled through OP_CONNECT in the loop below.
	    	if (socket_channel_.connect(server_address))
	    	{
	    		OnConnectionSuccess();
	    		socket_channel_.register(selector_, SelectionKey.OP_READ);
	    	}
	    	
    	} catch(UnresolvedAddressException e) { 
    		
    		e.printStackTrace();
    		had_error = true;
    		OnConnectionFailed();
    		
		}catch (IOException e) {
			
			OnConnectionFailed();
			e.printStackTrace();
			had_error = true;
		}
    	
    	if(had_error){
    		return;
    	}
    	
        while (true) {
            try {
            	
            	selector_.select();
            	// Checked right after select, so a wakeup from RequestStop ends the loop before
            	// any further I/O.
            	if (stop_)
            	{
            		return;
            	}
            	
            } catch (IOException e) {
            	e.printStackTrace();
            	OnConnectionDisconnected();
            	return;
            }
            
            // Runs on every pass, including passes woken only by Send, so queued bytes go out even
            // when no key is ready.
            if (!ProcessSending())
            {
            	OnConnectionDisconnected();
            	return;
            }
            
            // Handled keys are removed by hand because the selector does not clear its
            // selected-key set; a key left there would be processed again.
            Iterator<SelectionKey> i = selector_.selectedKeys().iterator();
            while (i.hasNext()) 
            {
                SelectionKey key = i.next();
                SocketChannel channel = (SocketChannel) key.channel();
                
                if (key.isConnectable())
                {
                	if(channel.isConnectionPending()){
                		try {
                			// A false result means the connection is still pending; it is reported
                			// as a failure and the loop ends after this pass.
                			if(!channel.finishConnect()){
                				OnConnectionFailed();
                				had_error = true;
                			}else{
                        		// After the connection is made, interest is OP_READ. ProcessSending
                        		// adds OP_WRITE while unsent output remains.
                        		socket_channel_.register(selector_, SelectionKey.OP_READ);
                				
                				OnConnectionSuccess();
                			}
                    	} catch (IOException e) {
                    		OnConnectionFailed();
                    		e.printStackTrace();
                    		had_error = true;
    					}
                	}
                    i.remove();
                    continue;
                }
                
                // A false result from ProcessRead means end of stream or a read error; the
                // remaining keys are skipped and run returns.
                if(key.isReadable() && !ProcessRead(key))
                {
                	OnConnectionDisconnected();
                	had_error = true;
                	break;
                }
                i.remove();
            }
            
            if (had_error)
            {
            	return;
            }
        }
    }
    
    /**
     * Copies all of buf's written bytes into the shared send buffer and leaves buf empty in write
     * mode. If they don't fit in the space left of the 32 KiB, put throws BufferOverflowException
     * and nothing is copied.
     */
    public boolean Send( ByteBuffer buf )
    {
    	synchronized(send_buffer_)
    	{
	    	((Buffer) buf).flip();
	    	
	    	send_buffer_.put( buf );
	    	
	    	buf.compact();
	    	selector_.wakeup();
	    	return true;
    	}
    }
    
    /**
     * Writes as much queued data as the socket accepts and keeps the rest. With 100 bytes queued
     * and 60 written, 40 remain, interest becomes OP_READ|OP_WRITE so select wakes when the socket
     * can take more, and compact moves the 40 to the front.
     */
    private boolean ProcessSending()
    {
    	synchronized(send_buffer_)
    	{
			((Buffer) send_buffer_).flip();

			// After flip, the limit equals the number of queued bytes.
			if (send_buffer_.limit() == 0)
			{
				send_buffer_.compact();
				return true;
			}
			
			// Before the connection completes, data stays queued for a later pass.
			if( socket_channel_.isConnected() == false)
			{
				send_buffer_.compact();
				return true;
			}
			
			try 
			{
				socket_channel_.write(send_buffer_);
				SelectionKey key = socket_channel_.keyFor(selector_);
				if (key != null)
				{
					key.interestOps(send_buffer_.hasRemaining()
							? SelectionKey.OP_READ | SelectionKey.OP_WRITE
							: SelectionKey.OP_READ);
				}

			}catch (IOException e) {
				e.printStackTrace();
				send_buffer_.compact();
				return false;  //断开
			}
			
			send_buffer_.compact();
    	}
		
		return true;
    }
    
    private boolean ProcessRead( SelectionKey key )
    {    	
        SocketChannel ch = (SocketChannel)key.channel();
        try {
        
        	// Appends after any partial packet that ParsePacket left at the front; -1 means the
        	// peer closed the stream.
        	int len = ch.read(recv_buffer_);
        	if (len == -1) {
        		return false;
        	}
        } catch (IOException e) {
        	
        	e.printStackTrace();

        	return false;

        }
        
        return OnReceive( recv_buffer_ );
    }
    
    private void Cleanup()
    {
    	if( socket_channel_ != null)
    	{
			try {
				socket_channel_.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket_channel_ = null;
    	}
    	
		if( selector_ != null )
		{
			try {
				selector_.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
            selector_ = null;
		}
    }

    private void OnConnectionSuccess()
    {
		Message msg = network_message_handler_.obtainMessage();
		// The Handler receives the enum ordinal, so reordering NetworkMessageType constants
		// changes the numbers it sees.
		msg.what = NetworkMessageType.ConnectionSuccess.ordinal();
		network_message_handler_.sendMessage(msg);
    }

    private void OnConnectionFailed()
    {
		Message msg = network_message_handler_.obtainMessage();
		msg.what = NetworkMessageType.ConnectionFailed.ordinal();
		network_message_handler_.sendMessage(msg);
    }

    /**
     * Parses repeatedly until no whole packet remains, so several packets arriving in one read
     * each reach the Handler as their own message with the packet in obj; always returns true.
     */
    private boolean OnReceive( ByteBuffer buf )
    {    	
    	NetworkPacket packet = packet_parser_.ParsePacket(recv_buffer_);
    	while(packet != null)
    	{
    		Message msg = network_message_handler_.obtainMessage();
    		msg.what = NetworkMessageType.Recv_Packet.ordinal();
    		msg.obj = packet;
    		network_message_handler_.sendMessage(msg);
    		
    		packet = packet_parser_.ParsePacket(recv_buffer_);
    	}
		
        return true;
    }

    private void OnConnectionDisconnected()
    {
		Message msg = network_message_handler_.obtainMessage();
		msg.what = NetworkMessageType.Disconnection.ordinal();
		network_message_handler_.sendMessage( msg );
    }
}
