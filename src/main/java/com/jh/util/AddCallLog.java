package com.jh.util;

import com.jh.goodsfordriver.LocationApplication;
import com.jh.httpAsync.AddCallingLogTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddCallLog {
	/**
	 * Only the encoding throws, before any request starts.
	 */
	public static void addCallLog(String callingphone,String callingname,String calledphone,String calledname) throws UnsupportedEncodingException
	{
		// Phone numbers and names are percent-encoded as GB2312 bytes.
		String base_url = LocationApplication.SERVER_URL
				+ "LogManagerService.do?method=addCallingLog&callingphone="+URLEncoder.encode(callingphone,"gb2312")+"&callingname="+URLEncoder.encode(callingname,"gb2312")+"&calledphone="+URLEncoder.encode(calledphone,"gb2312")+"&calledname="+URLEncoder.encode(calledname,"gb2312");
				
				try
				{
				new AddCallingLogTask().execute(base_url);
				}catch(Exception ex)
				{
					// failures to start the task are ignored
				}
	}

}
