/*
 * Static HTTP helpers that log in to a ticket server and then call a remote service as the
 * logged-in user. getTicket posts the configured credentials to server/v1/tickets to get a
 * granting ticket, then posts the service address to that ticket's URL to get a service ticket.
 * getRemoteInterfaceDateByJson, and the post branch of getRemoteInterfaceDateByMap, call the
 * service once with ?ticket= to collect the session cookie it sets, then replay that value as
 * JSESSIONID on the real request. Each method that sends a request builds its own
 * DefaultHttpClient and shuts it down in a finally block, and protocol or I/O failures are
 * rewrapped as BusinessException.
 */
package com.tendcloud.enterprise.um.umic.rmi;

import com.tendcloud.enterprise.um.umic.util.MyBase64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * All members are static; the only objects shared across calls are requestRetryHandler and
 * responseHandler, and neither keeps state between requests.
 */
public final class Client {

    private final static Logger LOG = Logger.getLogger(Client.class.getName());

    private final static String CHARSET_UTF8 = "UTF-8";

    private final static String CHARSET_GBK = "GBK";

    private static final String SSL_DEFAULT_SCHEME = "https";

    private static final int SSL_DEFAULT_PORT = 443;
    
    private final static ObjectMapper mapper = new ObjectMapper();

    /**
     * APPLICATION_JSON goes into the Content-Type and accept headers, while the JSON entity itself
     * is tagged with CONTENT_TYPE_TEXT_JSON.
     */
    private static final String APPLICATION_JSON = "application/json";

	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    
    /**
     * Attached only by getDefaultHttpClient, so it governs get, post and getPostSessionId.
     * executionCount is 1 after the first failure, so a failing GET is tried at most three times:
     * counts 1 and 2 retry, count 3 stops, even for NoHttpResponseException.
     */
    private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
        public boolean retryRequest(IOException exception, int executionCount,
                HttpContext context) {
            if (executionCount >= 3) {
                // 如果超过最大重试次数,那么就不要继续了
                return false;
            }
            if (exception instanceof NoHttpResponseException) {
                // 如果服务器丢掉了连接,那么就重试
                return true;
            }
            if (exception instanceof SSLHandshakeException) {
                // 不要重试SSL握手异常
                return false;
            }
            // Requests without an entity, such as the GETs here, count as idempotent and are
            // retried; form or JSON POSTs are not, because resending a body could repeat its
            // effect.
            HttpRequest request = (HttpRequest) context
                    .getAttribute(ExecutionContext.HTTP_REQUEST);
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            if (idempotent) {
                // 如果请求被认为是幂等的,那么就重试
                return true;
            }
            return false;
        }
    };

    /**
     *
     * @param server
     *            服务器地址，如https://sso.example/uamserver，无需在服务器地址后追加/v1/tickets
     * @param service
     *            接口地址
     * @return 返回获取的服务票据
     * @throws Exception
     */
    public static String getTicket(  String server, String service)throws Exception {
        // Both addresses are checked before the configuration is read, so a null argument fails
        // fast with IllegalArgumentException.
        notNull(server, "server must not be null");
        notNull(service, "service must not be null");
        
        // The first call to UmRmiServiceFactory loads the Spring context; the credentials come
        // from its sysConfig properties.
        String username=(String) UmRmiServiceFactory.getProperties().get("username");
        String password=(String) UmRmiServiceFactory.getProperties().get("password");
        return  getServiceTicket(server + "/v1/tickets", 
                getTicketGrantingTicket(server + "/v1/tickets", username, password), service);
      }

    /**
     * Posts the form field service=<service> to server/<ticketGrantingTicket> and returns the
     * response body unchanged as the service ticket; a null granting ticket returns null without
     * any request.
     */
    private static String getServiceTicket(String server, String ticketGrantingTicket, String service)
            throws BusinessException {
        if (ticketGrantingTicket == null)
            return null;
        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(server + "/" + ticketGrantingTicket);
        // 设置请求数据
        List<BasicNameValuePair> paramslist = new ArrayList<BasicNameValuePair>();
        paramslist.add(new BasicNameValuePair("service", service));
        String responseStr = null;
        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramslist);
            // 封装Post数据到请求实例中
            post.setEntity(formEntity);
            // A status other than 200 or 201 raises HttpResponseException, a subclass of
            // ClientProtocolException, so it surfaces with the protocol error message.
            responseStr = (String) client.execute(post, responseHandler);

        } catch (ClientProtocolException e) {
            throw new BusinessException("客户端连接协议错误", e);
        } catch (IOException e) {
            throw new BusinessException("IO操作异常", e);
        } finally {
            abortConnection(post, client);
        }
        return responseStr;
    }

    /**
     * Posts username and password as a form and pulls the granting ticket out of the returned
     * page's form action; returns null when the page holds no such action.
     */
    private static String getTicketGrantingTicket(String server, String username, String password)
            throws BusinessException, IOException {

        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost post = new HttpPost(server);
        // 设置请求数据
        List<BasicNameValuePair> paramslist = new ArrayList<BasicNameValuePair>();
        paramslist.add(new BasicNameValuePair("username", username));
        // The password is passed through MyBase64.encode before being sent, so the server must
        // decode it the same way.
        paramslist.add(new BasicNameValuePair("password", MyBase64.encode(password)));
        String response = null;
        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramslist);
            // 封装Post数据到请求实例中
            post.setEntity(formEntity);

            response = (String) httpclient.execute(post, responseHandler);

            final Matcher matcher = Pattern.compile(".*action=\".*/(.*?)\".*").matcher(response);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        } catch (ClientProtocolException e) {
            throw new BusinessException("客户端连接协议错误", e);
        } catch (IOException e) {
            throw new BusinessException("IO操作异常", e);
        } finally {
            abortConnection(post, httpclient);
        }
        // Reached only when the pattern did not match, since both exception branches throw; a
        // 3000-character body logs its first 1024 characters.
        LOG.warning("Successful ticket granting request, but no ticket found!");
        LOG.info("Response (1k): " + response.substring(0, Math.min(1024, response.length())));
        return null;
    }

    private static void notNull(final Object object, final String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Shared handler that returns the body decoded with the charset the entity declares, falling
     * back to utf-8. It returns null when the response has no entity. A status other than 200 or
     * 201 throws HttpResponseException, which the callers turn into a BusinessException.
     */
    private static ResponseHandler responseHandler = new ResponseHandler() {
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException,
                IOException {
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != 200
                    && response.getStatusLine().getStatusCode() != 201) {
                throw new HttpResponseException(response.getStatusLine().getStatusCode(),
                        "Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
            }
            if (entity != null) {
                String charset = EntityUtils.getContentCharSet(entity) == null ? "utf-8"
                        : EntityUtils.getContentCharSet(entity);
                return new String(EntityUtils.toByteArray(entity), charset);
            } else {
                return null;
            }
        }
    };
    
    /**
     * 根据url获取sessionid
     * @throws BusinessException 自定义异常
     */
    private static String getSessionID(String url, String json) throws BusinessException {   		
    	// A fresh client means its cookie store holds only cookies set by this one response.
    	DefaultHttpClient httpclient = new DefaultHttpClient();
    	HttpPost hp = new HttpPost(url);
    	hp.addHeader("Content-Type", APPLICATION_JSON);
    	StringEntity se = null;
    	try {
			se = new StringEntity(json, CHARSET_UTF8);
		} catch (Exception e) {
			throw new BusinessException("不支持的编码集", e);
		} 
    	se.setContentType(CONTENT_TYPE_TEXT_JSON);  	
    	hp.setEntity(se);
    	try {
    		String sid = "";
    		// The response body is not read and its status is not checked; only the cookies it set
    		// matter, and abortConnection releases the connection.
    		httpclient.execute(hp);
    		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
            // Each cookie overwrites sid, so the last one wins: cookies [A=1, JSESSIONID=xyz] give
            // "xyz".
            for (Cookie cookie : cookies) {
            	sid = cookie.getValue();
            }
    		// No cookie, or a cookie with an empty value, yields null.
    		if(sid == null || "".equals(sid)) {
    			return null;
    		} else {
    			return sid; 
    		}
    		    		
    	} catch (ClientProtocolException e) {
			throw new BusinessException("客户端连接协议错误", e);
		} catch (IOException e) {
			throw new BusinessException("IO操作异常", e);
		} finally {
			abortConnection(hp, httpclient);
		}    	
    }
    
    /**
     * Runs in each finally block: aborting the request drops any unread response stream, and
     * shutting down the connection manager frees the client's connections.
     */
    private static void abortConnection(final HttpRequestBase hrb, final HttpClient httpclient) {
        if (hrb != null) {
            hrb.abort();
        }
        if (httpclient != null) {
            httpclient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Sends json as a UTF-8 body and returns the decoded response text, or null when the response
     * has no entity; failures and statuses other than 200 or 201 become BusinessException.
     */
    public static String postWithJson(String url, String json, String ticket) throws BusinessException {
    	DefaultHttpClient httpclient = new DefaultHttpClient();
    	HttpPost hp = new HttpPost(url);
    	hp.addHeader("Content-Type", APPLICATION_JSON);
    	hp.setHeader("accept", APPLICATION_JSON);
    	StringEntity se = null;
    	try {
    		se = new StringEntity(json, CHARSET_UTF8);
    	} catch (Exception e) {
    		throw new BusinessException("不支持的编码集", e);
    	}
    	se.setContentType(CONTENT_TYPE_TEXT_JSON);  	
    	hp.setEntity(se);
        // A null or empty ticket sends the request with no session cookie.
        if(ticket != null && !"".equals(ticket)){
    		hp.addHeader(
    				new BasicHeader("Cookie", "JSESSIONID=" + ticket));
    	}
    	String response = null;
    	try {
    		response = (String) httpclient.execute(hp, responseHandler);
    	} catch (ClientProtocolException e) {
    		throw new BusinessException("客户端连接协议错误", e);
    	} catch (IOException e) {
    		throw new BusinessException("IO操作异常", e);
    	} finally {
    		abortConnection(hp, httpclient);
    	}
    
    	return response;
    }
    
    /**
     * get http请求
     * @param url 请求路径
     * @return reponse 返回对象
     * @throws BusinessException 自定义异常
     */
    public static HttpResponse get(String url) throws BusinessException {
    	// An empty map adds no query string, so the URL is requested as given.
    	return get(url, new HashMap(), "");
    }
    
    /**
     * get http请求
     * @param url 请求路径
     * @param params 请求参数
     * @param charset 字符集
     * @return response 返回对象
     * @throws BusinessException 自定义异常
     */
    @SuppressWarnings("unchecked")
	public static HttpResponse get(String url, Map params, String charset) throws BusinessException {
    
    	// A null or blank URL returns null without sending anything.
    	if (url == null || url.trim().length() == 0) {
     		return null;
     	}
     	// 设置请求参数
     	List qparams = getParamsList(params);
     	
         if (qparams != null && qparams.size() > 0) {
         	// An empty charset falls back to UTF-8 for encoding the query; other values are used
         	// as given.
         	charset = ("".equals(charset) ? Client.CHARSET_UTF8 : charset);
         	String formatParams = URLEncodedUtils.format(qparams, charset);
         	url = (url.indexOf("?")) < 0 ? (url + "?" + formatParams)
         			: (url + "&" + formatParams);
         }
         
         // 创建Http请求配置参数
         DefaultHttpClient httpclient = getDefaultHttpClient(charset);
      	 HttpGet hg = new HttpGet(url);
      	 // accessToken is also sent as the X-Access-Token header, in addition to appearing in the
      	 // query string.
      	 if(params != null && params.get("accessToken") != null && !"".equals(params.get("accessToken"))){
      		hg.setHeader("X-Access-Token", params.get("accessToken") + "");  	
      	 }
    		
        HttpResponse response = null;
        try {
         response = httpclient.execute(hg); // 执行GET请求
         if (response.getEntity() != null) {
          // The body is buffered into memory before the finally block shuts the client down, so
          // the caller can still read the returned entity.
          response.setEntity(new BufferedHttpEntity(response.getEntity()));
         }
        } catch (ClientProtocolException e) {
         throw new BusinessException("客户端连接协议错误", e);
        } catch (IOException e) {
         throw new BusinessException("IO操作异常", e);
        } finally {
         abortConnection(hg, httpclient);
        }
        return response;    		
    }
    
     /**
      * Builds a client that speaks HTTP/1.1, skips Expect: 100-continue and retries through
      * requestRetryHandler; a null charset becomes UTF-8.
      */
     public static DefaultHttpClient getDefaultHttpClient(String charset) {
    	 DefaultHttpClient httpclient = new DefaultHttpClient();
    	 httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
    			 HttpVersion.HTTP_1_1);
    	 httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
    			 "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
    	 httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
    			 charset == null ? CHARSET_UTF8 : charset);
    	 httpclient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
    			 Boolean.FALSE);
    	 httpclient.setHttpRequestRetryHandler(requestRetryHandler);
    	 // Both timeouts are Integer.MAX_VALUE milliseconds, so a stalled server holds the call
    	 // for about 24.8 days (2147483647 / 86400000).
    	 httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
    			 Integer.MAX_VALUE);
    	 httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
    			 Integer.MAX_VALUE);      	     
    	 return httpclient;
     }
     /**
      * Returns an empty list for a null or empty map. Entries whose value is null or whose
      * toString() is "null" are dropped, so {a=null, b="null", c=1} gives [c=1]. Order follows the
      * map's key iteration.
      */
     private static List getParamsList(Map paramsMap) {
     	if (paramsMap == null || paramsMap.size() == 0) {
     		return new ArrayList();
     	}
     	List params = new ArrayList();
     	for (Object key : paramsMap.keySet()) {
     		if (paramsMap.get(key) != null && (!paramsMap.get(key).toString().equals("null"))) {
     			params.add(new BasicNameValuePair(key.toString(), paramsMap.get(key).toString()));
     		}
     	}
     	return params;
     }
     
     /**
      * Three requests in order: a service ticket from the ticket server, a POST of json to
      * service?ticket=<ticket> to collect the session cookie, then the same json posted to service
      * with that session, whose body is returned.
      */
     public static String getRemoteInterfaceDateByJson(String server, String service,
 		String json) throws Exception {
    	 String ticket = getTicket(server, service);
    	 String sessionidurl = service + "?ticket=" + ticket;
    	 // 2.获取sessionid
	     String sessionid = getSessionID(sessionidurl, json);
	      // 3.根据url和json获取post数据并返回结果
	     return postWithJson(service, json, sessionid);
     }
     
     /**
      * Form-posts params to url, optionally with a JSESSIONID cookie, and returns the raw response
      * with its body buffered; a blank URL returns null without sending anything.
      */
     @SuppressWarnings("unchecked")
	public static HttpResponse post(String url, Map params, String sessionid, String charset) throws BusinessException {
    	if (url == null || url.trim().length() == 0) {
        	 return null;
    	 }
    	 DefaultHttpClient httpclient = getDefaultHttpClient(charset);
    	 UrlEncodedFormEntity formEntity = null;
    	 try {
	    	 // A null or blank charset lets UrlEncodedFormEntity use the library's default
	    	 // encoding.
	    	 if(charset == null || charset.trim().length() == 0) {
	    		 formEntity = new UrlEncodedFormEntity(getParamsList(params));
	    	 } else {
	    		 formEntity = new UrlEncodedFormEntity(getParamsList(params), charset);
	    	 }
    	 } catch (UnsupportedEncodingException e) {
    		 throw new BusinessException("不支持的编码集", e); 		 
    	 } 
    	 HttpPost hp = new HttpPost(url);
    	 hp.setEntity(formEntity);    	     	 
    	 // An empty sessionid sends no Cookie header.
    	 if(!"".equals(sessionid)){
    		 hp.addHeader(new BasicHeader("Cookie", "JSESSIONID=" + sessionid));
    	 }
    	 HttpResponse response = null;
    	 try {
			 response = httpclient.execute(hp); // 执行POST请求
			 if (response.getEntity() != null) {
				 // Buffering keeps the body readable after abortConnection shuts the client down
				 // in the finally block.
				 response.setEntity(new BufferedHttpEntity(response.getEntity()));
			 }
		 } catch (ClientProtocolException e) {
			 throw new BusinessException("客户端连接协议错误", e);
		 } catch (IOException e) {
			 throw new BusinessException("IO操作异常", e);
		 } finally {
			 abortConnection(hp, httpclient);
		 }
		 return response;
     }
     
     /**
      * post http请求获取sessionid
      * @param url 请求路径
      * @param params 请求参数
      * @param charset 字符集编码
      * @return sessionid
      * @throws BusinessException 自定义异常
      */
     @SuppressWarnings("unchecked")
	public static String getPostSessionId(String url, Map params,  String charset) throws BusinessException {
	     // Form-posts params to url and returns the value of the last cookie set by the response,
	     // or "" when none is set; the response status is never checked.
	     if (url == null || url.trim().length() == 0) {
		     return null;
	     }
	     DefaultHttpClient httpclient = getDefaultHttpClient(charset);
	     UrlEncodedFormEntity formEntity = null;
	     try {
	    	 if(charset == null || charset.trim().length() == 0) {
	    		 formEntity = new UrlEncodedFormEntity(getParamsList(params));
	    	 } else {
	    		 formEntity = new UrlEncodedFormEntity(getParamsList(params), charset);
	    	 }
	     } catch (UnsupportedEncodingException e) {
	    	 throw new BusinessException("不支持的编码集", e); 		 
	     } 
	     HttpPost hp = new HttpPost(url);
	     hp.setEntity(formEntity);    	     	 
	     
	     HttpResponse response = null;
	     try {
	    	 String sid = "";
	    	 response = httpclient.execute(hp); // 执行POST请求
	    	 List<Cookie> cookies = httpclient.getCookieStore().getCookies();
	         for (Cookie cookie : cookies) {
	         	 sid = cookie.getValue();
	         }
	    	 return sid; //返回sessionid
		 } catch (ClientProtocolException e) {
			 throw new BusinessException("客户端连接协议错误", e);
		 } catch (IOException e) {
			 throw new BusinessException("IO操作异常", e);
		 } finally {
			 abortConnection(hp, httpclient);
		 }
     }
     
     /**
      * 根据map传参请求远程接口
      * @param server
      * @param username
      * @param password
      * @param service
      * @param params
      * @return
      * @throws Exception
      */
     public static HttpResponse getRemoteInterfaceDateByMap(String server,
    		 String username, String password, String service, Map params, String type) throws Exception {
    	 // Gets a service ticket, then talks to service according to type; any type other than
    	 // "get" or "post", including null, returns null.
    	 HttpResponse response = null; 
    	 
    	 String ticket = getTicket(server, service);
    	 String sessionidurl = service + "?ticket=" + ticket;
    	 if(type != null && type.equals("get")) {
    		 // The GET goes to the ticketed URL itself, so params are appended after ticket= with
    		 // '&' and no session cookie is used.
    		 response = get(sessionidurl, params, "utf-8");
    	 } else if (type != null && type.equals("post")) {
    		// 2.获取sessionid
		     String sessionid = getPostSessionId(sessionidurl, params, "utf-8");
		      // 3.根据url和json获取post数据并返回结果
		     response = post(service, params, sessionid, "utf-8");
    	 }
    	 return response;
     }
     
     /**
      * Uses the first two arguments as server and service when given, otherwise the example hosts,
      * and prints the reply to a sample report query.
      */
     public static void main(String[] args) throws Exception {
    	 String server = args.length > 0 ? args[0] : "http://auth-server.example/sso"; //服务器
    	 String service = args.length > 1 ? args[1] : "http://report-server.example/report/report/data"; //服务接口
    	 
    	 
    	 String json="{\"id\":\"native_overview_active\",\"title\":\"\",\"params\":{\"registertime\":\"20160901\"},\"usergroup\":[],\"renderType\":\"normal\",\"export\":\"false\",\"search\":{},\"paging\":{},\"script\":{},\"metrics\":[],\"dimensions\":[{\"name\":\"platformid\",\"value\":[\"1\",\"2\",\"4\"]},{\"name\":\"productid\",\"value\":[\"3006489\"]},{\"name\":\"appversion\",\"value\":[]},{\"name\":\"partnerid\",\"value\":[]},{\"name\":\"developerid\",\"value\":[]}]}";
    		   String response=	getRemoteInterfaceDateByJson(server,service,json);
    		   System.out.println(response);  	          	  	
     }
}
