/*
 * Concrete DataOperateAuthInterceptor that looks up the validator named in DataOperateAuth as a
 * bean in the web application context. It returns that bean's execute result.
 */
package com.tendcloud.enterprise.um.umic.filter;

import com.tendcloud.enterprise.um.umic.exception.ValidateInterfaceNotImplementsException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * <bean id="dataOperateSecurity" class="com.tendcloud.enterprise.um.umic.filter.DataOperateSecurity">  
 * </bean> 
 * 
 * 加入拦截器相关配置
<mvc:interceptors>
    <mvc:interceptor>  
        <mvc:mapping path="/**"/>  
        <mvc:exclude-mapping path="/jsp/login/*"/>
        <bean  id="dataOperateSecurity" class="com.tendcloud.enterprise.um.umic.filter.DataOperateSecurity"></bean>  
    </mvc:interceptor> 
</mvc:interceptors>
 *     
 */
public class DataOperateSecurity extends DataOperateAuthInterceptor {
	public  static Logger logger = Logger.getLogger(DataOperateSecurity.class);
	
	/**
	 * Filled lazily from the first request's servlet context, then reused for all later requests.
	 */
	private WebApplicationContext ctx;

	@Override
	public boolean dataAuthOperate(HttpServletRequest request, String name, int type, String[] extendAttr) throws ValidateInterfaceNotImplementsException {
		// 根据名称从spring容器中获取对应的校验类
		if (ctx == null) {
			ctx = WebApplicationContextUtils.getWebApplicationContext(request.getServletContext());
		}
		// 如果request中获取不到ApplicationContext,无法根据spring的路由机制来找到对应的类。
		ValidateInterface validateInterface =  null;
		try {
			// Any failure here becomes ValidateInterfaceNotImplementsException carrying the name.
			// This covers a missing context, no bean with that name, or a bean that is not a
			// ValidateInterface.
			validateInterface = (ValidateInterface) ctx.getBean(name);
		} catch (Exception e) {
			throw new ValidateInterfaceNotImplementsException(name);
		}
		Assert.notNull(validateInterface, "DataOperateAuth注解中name指向的类不存在，或者没在spring容器中");
		// The bean name is also passed to execute as its name argument.
		if (!validateInterface.execute(request, name, type, extendAttr)) {
			//权限校验未通过
			return false;
		}
		return true;
	}

}
