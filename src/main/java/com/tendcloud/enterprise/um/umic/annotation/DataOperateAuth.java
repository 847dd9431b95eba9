/*
 * Runtime method annotation read by DataOperateAuthInterceptor. The name selects the validator
 * bean, and name, type and attr are passed to dataAuthOperate before the handler runs.
 */
package com.tendcloud.enterprise.um.umic.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Inherited
public @interface DataOperateAuth {

	/**
	 * 具体数据权限的校验类
	 */
	String name();
	
	/**
	 * 数据操作的类型
	 */
	int type() default 0;
	
	/**
	 * 额外的操作属性
	 */
	String[] attr() default {};

}
