/*
 * A multipart stream body whose length is the stream's available() count, taken once at
 * construction, so that the multipart total can be computed; if available() throws, the length
 * stays 0.
 */
package com.solrinex.analyse.httprequest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * 带长度的输入流body类 
 */

public class SizedInputStreamBody extends InputStreamBody
{

	/*---------------------------成员变量----------------------------------*/
	private int lenth;
	/*---------------------------构造函数-----------------------------------*/
	public SizedInputStreamBody(InputStream in, String mimeType, String filename) 
	{	
		super(in, mimeType, filename);
		try 
		{
			lenth = in.available();

		} 
		catch (IOException e) 
		{

		}	
	}
		
		
	 
	/*---------------------------公共函数----------------------------------*/
	@Override
	public long getContentLength(){
		return lenth;
	        
	}

}
