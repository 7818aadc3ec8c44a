/*
 * Streams 16-bit stereo PCM from the emulation thread to an AudioTrack in stream mode.
 * writeSoundBuff appends bytes to a staging ByteBuffer under its lock. The run loop, about every
 * millisecond, moves everything staged into content under the same lock, then writes it to the
 * track outside the lock. end() only sets a flag; the loop exits and releases the track itself.
 */
package com.rennerel.mobileplatform.gameplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.binding.FBAInterface;

import java.nio.ByteBuffer;

public class GamePlaySound extends Thread
{ 
	private static final String TAG = "GamePlaySound";
	volatile boolean m_end = false;
	byte[] content;
	int contentSize = 0;
	FBAInterface fba_interface_ = FBAInterfaceManager.Instance();
	AudioTrack audio_track_;
	ByteBuffer audio_buffer_;
    public GamePlaySound()
    {
    	// The track, the staging buffer and content all share the minimum buffer size, so one
    	// drain always fits in content.
    	audio_track_ = new AudioTrack(AudioManager.STREAM_MUSIC,
                							  GamePlayRenderer.sound_sample_rate,
                							  AudioFormat.CHANNEL_OUT_STEREO,
                							  AudioFormat.ENCODING_PCM_16BIT,
                							  AudioTrack.getMinBufferSize(GamePlayRenderer.sound_sample_rate, 
                									  AudioFormat.CHANNEL_OUT_STEREO,
                									  AudioFormat.ENCODING_PCM_16BIT),
                							  AudioTrack.MODE_STREAM);
    	audio_buffer_ = ByteBuffer.allocate(AudioTrack.getMinBufferSize(GamePlayRenderer.sound_sample_rate, 
						  AudioFormat.CHANNEL_OUT_STEREO,
						  	AudioFormat.ENCODING_PCM_16BIT));
    	content = new byte[AudioTrack.getMinBufferSize(GamePlayRenderer.sound_sample_rate, 
				  AudioFormat.CHANNEL_OUT_STEREO,
				  AudioFormat.ENCODING_PCM_16BIT)];
    }
    @Override
    public void run()
    {
    	LogG.v(TAG, "GamePlaySound begin run");
        if (audio_track_ != null)
        {
        	// A first drain before play() primes the track with whatever was already queued.
        	synchronized(audio_buffer_)
        	{
        		// After 1470 bytes are written, the position is 1470. flip makes those 1470 bytes
        		// readable from 0, and clear() reopens the full capacity for the writer.
        		audio_buffer_.flip();
		        contentSize = audio_buffer_.remaining();
				audio_buffer_.get(content,0,contentSize);
				audio_buffer_.clear();
        	}
	        // In stream mode the write can block until the track accepts the data, which is why it
	        // happens outside the lock.
	        audio_track_.write(content,0, contentSize);
        }

        try{
        	audio_track_.play();
        }catch(IllegalStateException ises){
        	ises.printStackTrace();
        }

        while(!m_end)
        {
	        if (audio_track_ != null)
	        {
	        	// 取出已缓存的音频数据后交给AudioTrack播放
	        	synchronized(audio_buffer_)
	        	{
	        		audio_buffer_.flip();
	        		contentSize = audio_buffer_.remaining();
	        		audio_buffer_.get(content,0,contentSize);
	        		audio_buffer_.clear();
	        	}
	        	// When nothing was staged, contentSize is 0 and nothing is written.
	        	audio_track_.write(content,0, contentSize);
	        }
			try
			{
				Thread.sleep(1);
			}catch(InterruptedException iex)
			{
				iex.printStackTrace();
			}
        }

        if(audio_track_!=null)
        {
        	// The track is released on this thread, after the loop has stopped writing to it.
        	audio_track_.release();
        	audio_track_=null;
        }
        
        LogG.v(TAG, "GamePlaySound end run");
    }

    public void end()
    {
    	// Returns at once; the thread finishes its current pass before releasing the track.
    	m_end = true;
    }
    public void writeSoundBuff(byte[] buffer,int size)
    {
    	
        if(audio_buffer_ == null){
        	return;
        }
    	synchronized(audio_buffer_)
    	{
    		try{
    		// 剩余空间不足时丢弃本次数据
    		if(size>(audio_buffer_.limit()-audio_buffer_.position()))
    		{
    			return;
    		}
    		if(audio_buffer_!=null)
    		{
    			audio_buffer_.put(buffer,0,size);
        	}
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
}
