/*
 * Extends MultipartEntity so that writing its body reports progress: each writeTo call wraps the
 * target stream in a CountingOutputStream, which forwards every write and then passes the
 * cumulative byte count to the listener. The count includes boundaries and part headers as well as
 * file bytes, so it matches the entity's total length, and it restarts at zero each time the
 * entity is written. The listener is called on whichever thread writes the request.
 */
package com.solrinex.analyse.httprequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * post上传进度监听 
 */

public class ProgressMultipartEntity extends MultipartEntity
{
	/** 进度接口 */
	 public interface ProgressListener
	 {
	        void onProgress(long uploadedBytes);
	 }

	/*----------------------------成员变量--------------------------------------*/
	private final ProgressListener listener;


	/*----------------------------公共函数------------------------------------*/
	public ProgressMultipartEntity(ProgressListener listener)
	{
		super();
		this.listener = listener;               
	}
	
	/**
	 * override writeTo(OutputStream)
	 */
	@Override
	public void writeTo(OutputStream outputStream) throws IOException
	{
		super.writeTo(new CountingOutputStream(outputStream, listener));               
	}

	/*---------------------------静态类-----------------------------------*/
	
	 /**
	  * allows update of the progress through the listener (listener.onProgress)
	 */
	
	public static class CountingOutputStream extends FilterOutputStream
	{
		private final ProgressListener listener;
		private long bytesWritten;
		
		public CountingOutputStream(OutputStream out, ProgressListener listener) 
		{
		    super(out);
		    this.listener = listener;
		    bytesWritten = 0;
		}
		
		@Override
		public void write(byte[] buffer, int offset, int len) throws IOException 
		{
			// Overridden because FilterOutputStream would otherwise push a block through
			// write(int) one byte at a time; here the block is forwarded whole and reported once.
			out.write(buffer, offset, len);
			this.bytesWritten += len;
			this.listener.onProgress(this.bytesWritten);
		
		}
		
		@Override
		public void write(int oneByte) throws IOException 
		{
			out.write(oneByte);
			this.bytesWritten++;
			this.listener.onProgress(this.bytesWritten);
		}
	}
}
