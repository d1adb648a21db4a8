/*
 * Obtains a fresh API token and stores it on the application's consumer. fetchToken builds a
 * one-off client, posts to the token path with username and password credentials scoped to the API
 * host, and passes the trimmed body to saveToken, which reads extra.sess.token from the JSON. It
 * runs on the calling thread and blocks until it finishes; any failure is only printed and leaves
 * the stored token unchanged.
 */
package com.solrinex.analyse.httprequest;

import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.LogUtils;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * token获取类 
 */

@SuppressWarnings("deprecation")
public class TokenFetcher 
{
	private String logTag="jk";
	
	/**
	 * Created on each call and closed at the end of fetchToken.
	 */
	private CloseableHttpClient httpClient;

	// 获取token路径
	private String tokenPath="/Token/create.html"; 
	//用户名
	private String username="admin";
	//密码
	private String password="YOUR_PASSWORD";
	/** 获取token */
	public void fetchToken()
	{
		try 
		{			
			String url=AppUtils.baseUrl+"/"+AppUtils.apiVersion+tokenPath;
			LogUtils.logWithTag(logTag,"请求Token="+url);
			URI uri = new URI(url); // url
		    this.httpClient = HttpClientBuilder.create().build(); // 创建HttpClient对象
		    HttpContext context = new BasicHttpContext(); //创建上下文
			CredentialsProvider credsProvider = new BasicCredentialsProvider();  //用户凭证提供者
			context.setAttribute(ClientContext.CREDS_PROVIDER, credsProvider);// 提供用户凭证
			
			// uri.getPort() is -1 when the URL has no explicit port, and AuthScope treats -1 as
			// any port on that host.
			credsProvider.setCredentials( new AuthScope(uri.getHost(), uri.getPort()), // 指定验证范围
			        new UsernamePasswordCredentials(username,password));// 指定用户凭证
			HttpPost httpPost = new HttpPost(url);
			// The credentials in the context are offered when the server answers with an
			// authentication challenge.
			HttpResponse response = httpClient.execute(httpPost,context);
			String data=EntityUtils.toString(response.getEntity()).trim();
			LogUtils.logWithTag(logTag,"---------重新获取了token----------");
			saveToken(data);
		} 
		catch(Exception e) 
		{		
			
			e.printStackTrace();  
		}
		try 
		{
			// Runs even when the request failed; if the client was never built, this call throws
			// and the exception is caught below.
			this.httpClient.close();
			this.httpClient = null;
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**保存token */
	private void saveToken(String data )
	{
		
		try 
		{
			// Expects {"extra":{"sess":{"token":...}}}; a missing level or a body that is not JSON
			// throws, and the stored token stays as it was.
			JSONObject jb2 = new JSONObject(data);
			JSONObject jb =jb2.getJSONObject("extra");
			JSONObject obj = jb.getJSONObject("sess");
			String token = obj.getString("token");
			AppApplication.consumer.setToken(token);
			
		} 
		catch(Exception e) 
		{			
			e.printStackTrace();
		}

	}
}
