/*
 * Spring MVC interceptor that lets a request through only if its servlet path matches an exclude
 * pattern, equals errorurl, or matches a pattern in the session's authList. Otherwise it forwards
 * to errorurl. It also publishes errorurl as an application attribute, which
 * DataOperateAuthInterceptor reads when it denies a request.
 */
package com.tendcloud.enterprise.um.umic.filter;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.Assert;
import org.springframework.util.PathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 权限校验拦截器
 * <pre>
 *  请求的servletPath与session中authList里的地址模式匹配来判断权限
 *  异常跳转地址为errorurl,[errrourl]不进行权限校验
 *  无需权限校验的地址在[exclude]中设置，如登录等不需要进行权限检验的URL地址
 *  
 * <bean id="authInter" class="com.tendcloud.enterprise.um.umic.filter.AuthInterceptor">  
 *  <property name="errorurl" value="${errorurl}"></property>
 *  <property name="exclude">
 *  	<list>
 *  	    <value>/*.js</value>
 *        <value>/*.jsp</value>
 *  		<value>/jsp/login/login.jsp</value>
 *  	</list>
 *  </property>  
 * </bean>
 * </pre>
 */
public class AuthInterceptor implements HandlerInterceptor {
	private static final Logger log = Logger.getLogger(AuthInterceptor.class);
    private PathMatcher matcher = new AntPathMatcher();

    /**
     * 跳转地址
     */
    private String errorurl;
    
    /**
     * 无需校验的地址设置,在spring配置中
     */
    private List<String> exclude;

    /**
     * <pre>
     *  认证拦截
     *  	   过滤exclude和[errrourl]的地址，跳过无需认证地址
     *     
     *     认证通过，继续执行被认证页面
     *     认证不通过，跳转到errrourl地址
     * </pre>
     * @param request  请求
     * @param response 响应
     * @param handler  处理器
     * @return  是否继续执行
     * @throws Exception 
     */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String servletPath = request.getServletPath();
		// Checked on each request, so a missing errorurl fails every request with
		// IllegalArgumentException rather than failing at startup.
		Assert.notNull(errorurl, "拦截器中没配置errorurl");
		//匹配exclude值
		if(exclude!=null && exclude.size()>0) {
			// Exclude patterns are tested first, so an excluded path passes without a session
			// authList and without creating a session.
			for (String excludeURL : exclude) {
		        if (matcher.match(excludeURL, servletPath)) {//匹配不需要过滤地址
		            return true;
		        }
		    }
		}
	    //验证是否是异常跳转路径
		if(!servletPath.equals(errorurl)){
			// Requests for errorurl itself skip the check, so the page that denied requests are
			// sent to stays reachable.
			boolean auth = false;
			// getSession() creates a session when none exists, so a first request finds no
			// authList and is denied.
			HttpSession session = request.getSession();
			ServletContext application = session.getServletContext();
			//application:errorurl 用于页面js控制跳转
			String url = (String)application.getAttribute("errorurl");
			// Only the first non-empty value is kept in the application scope.
			if(StringUtils.isEmpty(url)){
				application.setAttribute("errorurl", errorurl);
			}
			//session:authList 用于去查找权限列表
			@SuppressWarnings("unchecked")
    		List<String> authList = (List<String>)session.getAttribute("authList");
			if(authList!=null && authList.size()>0) {
				for(String s:authList) {
					// The loop keeps going after a match. Any one matching pattern grants access.
					if (matcher.match(s, servletPath)) {
						auth = true;
				    }
				}
			}
			if(!auth) {
				log.error("url"+servletPath+"没权限,跳转的url为："+errorurl);
				// Returning false after forwarding keeps the handler from running, and the
				// forwarded page writes the response.
				request.getRequestDispatcher(errorurl).forward(request, response);
		        return false;
			}
		}
		log.info(servletPath);
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response,
			Object handler, ModelAndView modelAndView) throws Exception {
		
	}

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		
	}

	public List<String> getExclude() {
		return exclude;
	}

	public void setExclude(List<String> exclude) {
		this.exclude = exclude;
	}

	public String getErrorurl() {
		return errorurl;
	}

	public void setErrorurl(String errorurl) {
		this.errorurl = errorurl;
	}
}
