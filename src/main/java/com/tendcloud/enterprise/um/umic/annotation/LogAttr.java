/*
 * Runtime parameter marker. On methods with more than one argument, OperateLogAop records only the
 * arguments carrying it. Its value defaults to empty.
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
@Target({ElementType.PARAMETER})
@Inherited
public @interface LogAttr {
	String value() default "";
}
