package com.tendcloud.enterprise.um.umic.filter;

import javax.servlet.http.HttpServletRequest;

/**
 * 校验类必须实现的接口
 */
public interface ValidateInterface {
	/**
	 * @param request 请求，可以从中获取现在的session
	 * @param name 资源名称
	 * @param type 操作的类型
	 * @param extendAttr 扩展的属性
	 * @return 是否通过校验
	 */
	public boolean execute(HttpServletRequest request, String name, int type, String[] extendAttr);
}
