/*
 * Sends form POST requests to the app's API on a shared thread pool and reports each outcome
 * through a Handler created with the sender, so callbacks run on the thread that built the sender,
 * which must have a Looper. Each public send method builds the URL from the base URL, API version
 * and path. It returns a five-digit request code at once and queues doUpload or doPost with that
 * code; doPost also adds a signature field. Both workers are synchronized on the sender, so its
 * requests run one after another and share the contentLength field used for upload progress.
 * Results travel as RequestResult objects inside messages to resultHandler, which calls onSuccess
 * or onFailure.
 */
package com.solrinex.analyse.httprequest;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * http管理类 
 */

public class HttpSender
{
	/** 结果回调接口 */
	public interface ResultCallback
	{	
		/** 请求成功 */
		public void onSuccess(String requestCode,String url,String responseBody);

		/** 请求失败 */
		public void onFailure(String requestCode,String url,RequestFailureCode failCode);
	}
	/** 结果what */
	private final int resultWhat=222222;
	/*-----------------------------公共函数----------------------------------*/
	/** 构造函数 */
	public HttpSender(ResultCallback callback)
	{
		// The callback may be null, in which case resultHandler drops every result; one client
		// built with these settings serves every request from this sender.
		this.callback=callback;
		// 直接开始初始化HttpClient  
		HttpParams httpParameters = new BasicHttpParams();		  
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "HTTP.UTF_8");
		// With expect-continue on, the client sends the headers first and waits for the server's
		// 100 Continue before streaming the multipart body.
		HttpProtocolParams.setUseExpectContinue(httpParameters, true);
    
		HttpConnectionParams.setTcpNoDelay(httpParameters, true); 
    
		// Both limits are 8000 ms: a connect that runs past the first surfaces as
		// ConnectTimeoutException and a stalled read as SocketTimeoutException, which the workers'
		// catch blocks map to failure codes.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);    		
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    
		httpClient = new DefaultHttpClient(httpParameters);	
		// A retry count of zero with no resending of sent requests means one failed attempt goes
		// straight to the failure path.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
	}
	
	/** 发送PostRequest请求
	 * @params path请求路径
	 * @params params 请求参数
	 * @return requestCode 请求代码
	 * */
	public String sendPost(final String path,final ArrayMap<String, Object> params)
	{
		// The code is returned before the request runs and comes back unchanged in the callback,
		// which is how a caller matches a response to its call.
		final String requestCode=generateRequestCode();
		// The path is appended after the base URL, a slash and the API version, so it should begin
		// with its own slash.
		final String url=AppUtils.baseUrl+"/"+AppUtils.apiVersion+path;
		AppApplication.threadPool.execute(new Runnable() 
		{		
			@Override
			public void run() 
			{
				// With no file, headers or size limits, doUpload sends only the form fields, with
				// the token filled in but no signature.
				doUpload(requestCode, url, params, null,null,0,0,null);
				
			}
		});
		return requestCode;
	}
	/** 发送PostRequest请求
	 * @params path请求路径
	 * @params params 请求参数
	 * @return requestCode 请求代码
	 * */
	public String sendSignedPost(final String path,final ArrayMap<String, Object> params)
	{
		final String requestCode=generateRequestCode();
		final String url=AppUtils.baseUrl+"/"+AppUtils.apiVersion+path;
		AppApplication.threadPool.execute(new Runnable() 
		{		
			@Override
			public void run() 
			{
				// This path differs from sendPost only in that doPost adds the signature field
				// before sending.
				doPost(requestCode, url, params);
				
			}
		});
		return requestCode;
	}
	/** 上传图片接口
	 * @params path请求路径
	 * @params params 请求参数
	 * @return requestCode 请求代码
	 * @params filePath 文件路径
	 * @params fileArgs 文件的字段参数
	 * */
	public String uploadImage(final String path,final ArrayMap<String, Object> params,final String filePath,final String fileArgs,int maxFileSizeKb,int maxTotalPixel)
	{
		final String requestCode=generateRequestCode();
		final String url=AppUtils.baseUrl+"/"+AppUtils.apiVersion+path;
		AppApplication.threadPool.execute(new Runnable() 
		{		
			@Override
			public void run() 
			{
				// The size limits go to ImageCompressor; the compressed copy, not the original
				// file, is what gets sent, and it is deleted after the result is posted.
				doUpload(requestCode, url, params,filePath,fileArgs,maxFileSizeKb,maxTotalPixel,null);
				
			}
		});
		return requestCode;
	}

	/*----------------------------内部函数--------------------------------*/
	/** 开始上传图片，并且提交表单 */
	@SuppressWarnings("deprecation")
	private  synchronized  void doUpload(String requestCode,String url,ArrayMap<String, Object> params,String filePath,String uploadImage,int maxFileSizeKb,int maxTotalPixel,ArrayMap<String, Object> headers)
	{
		//----------------判断网络是否可用-----------------------
		boolean flag= AppUtils.isNetworkAvailable();
		//---------------实例化返回结果------------------------
		RequestResult y=new RequestResult();
		y.requestCode=requestCode;
		y.url=url;
		// contentLength is shared with the progress listener; resetting it here, while holding the
		// sender's lock, keeps a previous request's size out of this one.
		contentLength=0;
		String imgPath=null;
		// An offline device is reported at once as NETWORK_CONNECT_FAILURE, without touching
		// params or the file.
		if(!flag)
		{//网络不可用
			y.success=false;
			y.failureCode=RequestFailureCode.NETWORK_CONNECT_FAILURE;
			if(resultHandler!=null)
			{
				 Message msg=resultHandler.obtainMessage();
				 msg.what=resultWhat;
				 msg.obj=y;
				 resultHandler.sendMessage(msg);
				
			}
			return;
		}
		//-----------网络可以用，查看参数是否正确-------------------
		if(params!=null&&params.size()>0)				 
		{//如果正确传递过参数
			if(params!=null)
			{//对字段是否为空进行判断
				
				// Runs before logging and before the parts are built, so both see the filled
				// token; it may block on a network fetch while the sender's lock is held.
				fillToken(params);
				for (String key : params.keySet())
				{ 
		           // The token value is masked in the log.
		           LogUtils.logWithTag(logTag,"请求的参数----------"+key+"="+("token".equals(key)?"***":params.get(key)));					
		        } 
			}
		}
		/*-----------------开始上传--------------------------------------*/
		BasicHttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		LogUtils.logWithTag(logTag,"接口请求地址sssss="+url);
		if(headers!=null)
		{//添加头信息
			for (String key : headers.keySet())
			{ 
				LogUtils.logWithTag(logTag,"添加头信息="+key+"="+headers.get(key));	
				// Each header value must be non-null, since it is converted with toString.
				httpPost.addHeader(key, headers.get(key).toString());
			}
		}
		
		httpPost.addHeader("charset", HTTP.UTF_8);
		// The listener runs on this worker thread while the client writes the body, and turns
		// cumulative bytes into a whole percentage.
		ProgressMultipartEntity multipartContent =new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener()
		{	 // 重写此接口方法
			@Override
			public void onProgress(long uploadBytes) 
			{

				// contentLength is set just before execute, so it is known during the write; for
				// example, 51200 of 204800 bytes gives 25.
				int currentProgress=	(int) (((float) uploadBytes / (float) contentLength) * 100);
				
				// Progress messages use what 44 and carry an Integer percent; nothing is sent
				// while progressHandler is null.
				if(progressHandler!=null){
					Message msg = progressHandler.obtainMessage();
					msg.what=44;
					msg.obj=currentProgress;
					progressHandler.sendMessage(msg);						
				}
			}
		});
		try
		{	
			//--------------为表单提交附参数-----------------------------
			if (params!=null) 
			{	
				if (!params.isEmpty())
				{
					for (String key : params.keySet())
					{
						if (params.get(key)==null)
						{
							// A null value becomes an empty text part, so the field name still
							// reaches the server.
							multipartContent.addPart(key, new StringBody("", Charset.forName(HTTP.UTF_8)));
						}
						else
						{
							multipartContent.addPart(key, new StringBody(params.get(key).toString(), Charset.forName(HTTP.UTF_8)));
						}
					}
				}
			}
			//--------------判断文件是否存在-----------------------------
			if(filePath!=null&&filePath.length()>0)
			{
				File f=new File(filePath);
				// A missing file is only logged; the form is still sent, without a file part.
				if(!f.exists())
				{	
					LogUtils.logWithTag(logTag,"上传文件不存在");
				}
				else
				{	
					LogUtils.logWithTag(logTag,"上传图片存在地址----------"+filePath);
					//--------------压缩图片--------------------------
					ImageCompressor imgComponse=new ImageCompressor();
					// If compression returns null because the image cannot be decoded, opening the
					// stream below throws, and the request ends as OTHER_ERROR without being sent.
					imgPath=imgComponse.compressImage(filePath, maxFileSizeKb, maxTotalPixel);
					//--------------将图片保存为服务器端 要求的字段----------------
					multipartContent.addPart(uploadImage, new SizedInputStreamBody(new FileInputStream(imgPath), "image/pjpeg", "photo.jpg"));
				}
			}
			// Read only after all parts are added; the progress listener divides by this value.
			contentLength=multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
	        HttpResponse response = httpClient.execute(httpPost,localContext);
	        // Any HTTP response counts as success whatever its status code; the body is read fully
	        // as a string and trimmed.
	        y.success=true;
	        y.responseBody=EntityUtils.toString(response.getEntity()).trim();
		} 
		catch(ConnectTimeoutException e)
		{
		     // Connect timeouts and socket errors map to NETWORK_CONNECT_FAILURE, read timeouts to
		     // RESPONSE_TIMEOUT, and anything else, including file errors, to OTHER_ERROR.
		     y.success=false;
		     y.failureCode=RequestFailureCode.NETWORK_CONNECT_FAILURE;
		} 
	    catch(SocketTimeoutException e)
	    {
		    y.success=false;
		    y.failureCode=RequestFailureCode.RESPONSE_TIMEOUT;
	    } 
		catch(SocketException e)
		{
			y.success=false;
			y.failureCode=RequestFailureCode.NETWORK_CONNECT_FAILURE;
		}
		catch(Exception e) 
		{					
			e.printStackTrace();            
			y.success=false;
			y.failureCode=RequestFailureCode.OTHER_ERROR;
		}
		// The result is posted before the compressed copy is deleted; the callback receives only
		// the response text.
		if(resultHandler!=null)
		{
			 Message msg=resultHandler.obtainMessage();
			 msg.what=resultWhat;
			 msg.obj=y;
			 resultHandler.sendMessage(msg);
			
		}
		//---------------删除压缩好的图片---------------------------------
		if(imgPath!=null)
		{
			// Deletes the temporary compressed image whether the request succeeded or failed.
			deleteFile(imgPath);
		}
	}
	
	/** 提交表单（请求前计算签名） */
	@SuppressWarnings("deprecation")
	private  synchronized  void doPost(String requestCode,String url,ArrayMap<String, Object> params)
	{
		//----------------判断网络是否可用-----------------------
		boolean flag= AppUtils.isNetworkAvailable();
		//---------------实例化返回结果------------------------
		RequestResult y=new RequestResult();
		y.requestCode=requestCode;
		y.url=url;
		// Reset under the sender's lock as in doUpload; this path reports no progress.
		contentLength=0;
		if(!flag)
		{//网络不可用
			y.success=false;
			y.failureCode=RequestFailureCode.NETWORK_CONNECT_FAILURE;
			if(resultHandler!=null){
				 Message msg=resultHandler.obtainMessage();
				 msg.what=resultWhat;
				 msg.obj=y;
				 resultHandler.sendMessage(msg);
				
			}
			return;
		}
		//-----------网络可以用，查看参数是否正确-------------------
		if(params!=null&&params.size()>0){//如果正确传递过参数
			if(params !=null){//对字段是否为空进行判断
				
				// The token must be filled before signing, so that the signature covers the token
				// actually sent.
				fillToken(params);
				//在发送请求之前先计算签名
				String sign = AppUtils.buildSign((String)params.get ("phone"), (String)params.get("action"), (String)params.get("token"));
				params.put("yzm", sign);
				
				for (String key : params.keySet())
				{ 
		           LogUtils.logWithTag(logTag,"请求的参数----------"+key+"="+("token".equals(key)?"***":params.get(key)));					
		        } 
			}
		}
		/*-----------------开始上传--------------------------------------*/
		BasicHttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		LogUtils.logWithTag(logTag,"接口请求地址sssss="+url);
		httpPost.addHeader("charset", HTTP.UTF_8);
		// A plain MultipartEntity is enough here because this path sends no file and reports no
		// progress.
		MultipartEntity multipartContent =new MultipartEntity();
		try
		{	
			//--------------为表单提交附参数-----------------------------
			if (params!=null) 
			{	
				if (!params.isEmpty())
				{
					for (String key : params.keySet())
					{
						if (params.get(key)==null)
						{
							multipartContent.addPart(key, new StringBody("", Charset.forName(HTTP.UTF_8)));
						}
						else
						{
							multipartContent.addPart(key, new StringBody(params.get(key).toString(), Charset.forName(HTTP.UTF_8)));
						}
					}
				}
			}

			contentLength=multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
	        HttpResponse response = httpClient.execute(httpPost,localContext); 
	        // As in doUpload, any response counts as success regardless of its status code.
	        y.success=true;
	        y.responseBody=EntityUtils.toString(response.getEntity()).trim();
		} 
		catch(ConnectTimeoutException e)
		{
		     y.success=false;
		     y.failureCode=RequestFailureCode.NETWORK_CONNECT_FAILURE;
		} 
	    catch(SocketTimeoutException e)
	    {
		    y.success=false;
		    y.failureCode=RequestFailureCode.RESPONSE_TIMEOUT;
	    } 
		catch(SocketException e)
		{
			y.success=false;
			y.failureCode=RequestFailureCode.NETWORK_CONNECT_FAILURE;
		}
		catch(Exception e) 
		{					
			e.printStackTrace();            
			y.success=false;
			y.failureCode=RequestFailureCode.OTHER_ERROR;
		}
		if(resultHandler!=null)
		{
			 Message msg=resultHandler.obtainMessage();
			 msg.what=resultWhat;
			 msg.obj=y;
			 resultHandler.sendMessage(msg);
			
		}
	}
	
	
	/**
	 * A "token" key shorter than 2 characters is sent with the stored token. A token is fetched
	 * first, blocking this worker thread, only while the stored one is null or shorter than 2
	 * characters.
	 */
	private void fillToken(ArrayMap<String, Object> params)
	{
		Object t = params.get("token");
		// Keys that are absent, or that already hold a value of two or more characters, are left
		// as they are.
		if(t!=null&&t.toString().length()<2){
			if(AppApplication.consumer.getToken()==null||AppApplication.consumer.getToken().length()<2){
				TokenFetcher ft = new TokenFetcher();
				ft.fetchToken();
			}
			// If the fetch failed, whatever the consumer now holds, possibly null, is put in; a
			// null is later sent as an empty part.
			params.put("token", AppApplication.consumer.getToken());
		}
	}

	/** 删除指定路径的文件 */
	private void deleteFile(String path)
	{
		if(path!=null)
		{
			File file=new File(path);
			if(file!=null&&file.exists())
			{
				file.delete();  
			}
		}
	}
	
	/**生成请求代码*/ 
	public String generateRequestCode()
	{		
		String str="";
		Random r=new Random();
		// Five independent random digits, for example "04719"; leading zeros are kept because the
		// code is built as a string, and two calls can produce the same code out of 100000
		// possibilities.
		for(int j=0;j<5;j++)
		{	
		   str+=r.nextInt(10);
		}
		return str.trim();
	}  
	
	/*----------------------成员变量---------------------------------------*/
	private String logTag="jk";
	/** http 连接*/
	private DefaultHttpClient httpClient;
	/** 连接超时时间 */
	private final int connectTimeout=8000;
	/** 响应超时时间 */
	private final int socketTimeout=8000;
	/** 结果回调接口*/
	private ResultCallback callback;
	/** 进度条句柄 */
	private Handler progressHandler=null;
	/** 请求内容长度 **/
	public long contentLength;
	//****************************内部类********************************/
	class RequestResult
	{
		/** http请求地址 */
		String url;
		/** http请求是否成功 */
		boolean success;
		/** 失败的请求代码 */
		RequestFailureCode failureCode;
		/** http请求的响应体 */
		String responseBody;
		/** 请求代码 */
		String requestCode;
	}
	/*----------------------消息相关-------------------------------*/
	/** 结果响应句柄（返回给调用者） */
	private Handler resultHandler=new Handler()
	{
	   @Override
	   public void handleMessage(Message msg)
	   {
		   super.handleMessage(msg);
		   // Without a callback, results are discarded.
		   if(callback==null) 
		   {
			   return;
		   }
		   switch(msg.what)
		   {
				// resultWhat is a constant field, which lets it serve as the case label; other
				// what values are ignored.
				case resultWhat:
					
					RequestResult rt=(RequestResult)msg.obj;
					if(rt.success)
					{   
						LogUtils.logWithTag(logTag,rt.url+"服务器返回="+rt.responseBody);
						callback.onSuccess(rt.requestCode, rt.url,rt.responseBody.trim());
					}
					else
					{
						// Failures are suppressed while cancelled is true, but successes are still
						// delivered.
						if(!cancelled)
						{
							 LogUtils.logWithTag(logTag,rt.url+"请求失败="+rt.responseBody);
							 callback.onFailure(rt.requestCode, rt.url,rt.failureCode);
						}						
					}
				    break;
		  }
		 
	   }
   };
   /**取消此次请求 */
   private boolean cancelled;



}
