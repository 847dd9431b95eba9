/*
 * Servlet helpers: one copies request parameters into a plain map, the other encodes a file name
 * for a download header, based on the browser's user agent.
 */
package com.tendcloud.enterprise.um.umic.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;
import org.springframework.web.bind.ServletRequestParameterPropertyValues;

public class ParameterUtil {
	
	public static Map<String, Object> getParameters(ServletRequest request) {
		MutablePropertyValues mpvs = new ServletRequestParameterPropertyValues(
				request);
		PropertyValue[] values = mpvs.getPropertyValues();
		Map<String, Object> map = new HashMap<String, Object>();
		// Each value is whatever object Spring built for that parameter, so callers should not
		// assume it is a String.
		for (PropertyValue pValue : values) {
			map.put(pValue.getName(), pValue.getValue());
		}
		return map;
	}
	
    public static String parseBrowerAttachName(String fileName, String userAgent)  throws UnsupportedEncodingException
    {
	    String result = "";
	    // Firefox takes the raw UTF-8 bytes, other browsers a URL-encoded name
	    if(userAgent.toLowerCase().indexOf("firefox") == -1){
	    	result = URLEncoder.encode(fileName, "UTF-8");
	    } else {
	    	// Reading UTF-8 bytes as ISO-8859-1 gives one char per byte, so "é" becomes two chars.
	    	result = new String(fileName.getBytes("UTF-8"),"ISO_8859_1");
	    }
	    return result;
    }
}
