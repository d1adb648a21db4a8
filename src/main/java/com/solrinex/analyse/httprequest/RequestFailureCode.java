package com.solrinex.analyse.httprequest;

/**
 * http请求失败错误码 
 */

public enum RequestFailureCode
{
	/** 网络不可用（网络连接失败） */
	NETWORK_CONNECT_FAILURE,
	/** 服务器无法连接 */
	SERVICE_CONNECT_FAILURE,
	/** 请求参数错误 */
	REQUEST_PARAMES_ERROR,
	/** 响应超时 */
	RESPONSE_TIMEOUT,
	/** 其他失败原因 */
	OTHER_ERROR
}
