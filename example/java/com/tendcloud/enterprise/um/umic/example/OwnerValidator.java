/*
 * Allows an operation only when the session has a user equal to the request parameter owner. No
 * session user, or no owner parameter, gives false.
 */
package com.tendcloud.enterprise.um.umic.example;

import com.tendcloud.enterprise.um.umic.filter.ValidateInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * 示例校验类：只有登录用户本人可以操作参数owner指定的数据
 */
public class OwnerValidator implements ValidateInterface {

	@Override
	public boolean execute(HttpServletRequest request, String name, int type, String[] extendAttr) {
		Object user = request.getSession().getAttribute("user");
		return user != null && user.equals(request.getParameter("owner"));
	}

}
