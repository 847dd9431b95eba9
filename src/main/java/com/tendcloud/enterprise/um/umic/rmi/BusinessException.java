/*
 * Checked exception for business errors. ClientTest reads the cause kept by the two-argument form
 * as an HttpResponseException carrying status 401.
 */
package com.tendcloud.enterprise.um.umic.rmi;

/**
 * UM服务与票据客户端抛出的业务异常
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message 错误描述信息
	 */
	public BusinessException(String message) {
		super(message);
	}

	/**
	 * @param message 错误描述信息
	 * @param cause 原始异常
	 */
	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

}
