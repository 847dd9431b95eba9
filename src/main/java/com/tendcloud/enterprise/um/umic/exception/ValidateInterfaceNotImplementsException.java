/*
 * Checked exception thrown by DataOperateSecurity when the bean named in DataOperateAuth cannot be
 * fetched as a ValidateInterface. The string constructor puts the given name before the fixed
 * message text.
 */
package com.tendcloud.enterprise.um.umic.exception;

/**
 * DataOperateSecurity的dataAuthOperate方法抛出的异常，使用注解@DataOperateAuth，且无法取得实现接口ValidateInterface的校验类时抛出
 */
public class ValidateInterfaceNotImplementsException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 无参的构造方法，类与错误描述信息
	 */
	public ValidateInterfaceNotImplementsException() {
		super("没有实现接口ValidateInterface");
	}
	
	/**
	 * 有参的构造方法，类与错误描述信息
	 * @param message 传入的参数是类的名称
	 */
	public ValidateInterfaceNotImplementsException(String message) {
		super(message + "类，没有实现接口ValidateInterface");
	}

}
