/*
 * Abstract Spring MVC interceptor for controller methods annotated with DataOperateAuth. It passes
 * the request and the annotation's name, type and attr to dataAuthOperate. When that returns
 * false, it forwards to the application-scoped errorurl. Subclasses such as DataOperateSecurity
 * decide the check, while postHandle and afterCompletion do nothing.
 */
package com.tendcloud.enterprise.um.umic.filter;

import com.tendcloud.enterprise.um.umic.annotation.DataOperateAuth;
import com.tendcloud.enterprise.um.umic.exception.ValidateInterfaceNotImplementsException;

import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 权限校验的拦截器，注意必须继承自该类，然后在子类中实现dataAuthOperate方法
 */
public abstract class DataOperateAuthInterceptor implements HandlerInterceptor {
	private static final Logger log = Logger.getLogger(DataOperateAuthInterceptor.class);
	
	/**
	 * 预处理，验证数据权限的方法
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		HandlerMethod handle= null;
		try{
			 // Handlers that are not HandlerMethod, such as static resource handlers, fail the
			 // cast and are let through unchecked.
			 handle = (HandlerMethod) handler;
		}catch(ClassCastException e){
			return true;
		}
		Method method = handle.getMethod();
		// Only an annotation declared on this method is found, because @Inherited has no effect on
		// methods.
		DataOperateAuth dataOperateAuth = method.getAnnotation(DataOperateAuth.class);
		if(dataOperateAuth!=null){
			// An exception from dataAuthOperate propagates out of preHandle, and the handler does
			// not run.
			if(!dataAuthOperate(request, dataOperateAuth.name(), dataOperateAuth.type(), dataOperateAuth.attr())){
				ServletContext application = request.getSession().getServletContext();
				// Read from the servlet context, where AuthInterceptor stores it. If it is absent,
				// the Assert throws IllegalArgumentException instead of forwarding.
				String errorurl = (String)application.getAttribute("errorurl");
				Assert.notNull(errorurl, "application中没errorurl");
				request.getRequestDispatcher(errorurl).forward(request, response);
		        return false;
			}
		}
		return true;
	}
	
	/**
	 * @param request HttpServletRequest
	 * @param name 实现ValidateInterface接口的实例名称
	 * @param type 操作类型
	 * @param extendAttr 额外的属性
	 * @return 是否通过校验
	 */
	public abstract boolean dataAuthOperate(HttpServletRequest request, String name, int type, String[] extendAttr) throws ValidateInterfaceNotImplementsException ; 

	@Override
	public void afterCompletion(HttpServletRequest arg0,
			HttpServletResponse arg1, Object arg2, Exception arg3)
			throws Exception {
		
	}

	@Override
	public void postHandle(HttpServletRequest arg0, HttpServletResponse arg1,
			Object arg2, ModelAndView arg3) throws Exception {
		
	}

}
