/*
 * Runtime method annotation that makes OperateLogAop serialize the call's arguments. It reports
 * target and type to logAction on success or to catchException on failure.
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
public @interface DataOperateLog {
	
	/**
	 * action分类
	 */
	String target() default "";
	
	/**
	 * 数据操作的类型
	 */
	int type() default 0;

	/**
	 * 额外的操作属性
	 */
	String[] attr() default {};

}
