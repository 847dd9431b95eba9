/*
 * Around-advice base for methods annotated with DataOperateLog. It picks the arguments to record,
 * serializes them to JSON before and after the call, and hands the results to subclass hooks.
 * Subclasses implement logAction for success and catchException for failure. Methods without the
 * annotation simply proceed.
 */
package com.tendcloud.enterprise.um.umic.aop;

import com.tendcloud.enterprise.um.umic.annotation.DataOperateLog;
import com.tendcloud.enterprise.um.umic.annotation.LogAttr;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 切面类，注意必须继承OperateLogAop，并实现方法:logAction与catchException，记录执行是否成功的日志
 */
public abstract class OperateLogAop {
	
	/**
	 * 切面，在方法的执行前与执行后
	 * @param pjp 方法的参数，可以通过该参数反射出方法的一些信息
	 * @return 被切方法的返回值
	 * @throws Throwable
	 */
	public Object doAccessCheck(ProceedingJoinPoint pjp) throws Throwable {
		Object retVal = null;
		MethodSignature signature = (MethodSignature)pjp.getSignature();
	    Method method = signature.getMethod();
		DataOperateLog  dataOperateLog = method.getAnnotation(DataOperateLog.class);
		if(dataOperateLog != null) {
			Object[] args = pjp.getArgs();
			List<Object> params = new ArrayList<Object>();
			Annotation[][] paramsAnnotations = method.getParameterAnnotations();
			// A single argument is always recorded, marked or not. With zero or several arguments,
			// only those annotated LogAttr are kept, so a method with no marked parameters logs
			// "[]".
			if(args.length == 1){
				params.add(args[0]);
			}else{
				for(int i=0; i<paramsAnnotations.length; i++) {
					Annotation[] annotations = paramsAnnotations[i];
					for(int j=0; j<annotations.length; j++){
						 Annotation annotation = annotations[j];
						 if(annotation!=null && annotation instanceof LogAttr){
							 params.add(args[i]);
						 }
					}
				}
			}
			ObjectMapper mapper=new ObjectMapper();
			// Serialized before the call. If serialization throws, the target method is never
			// invoked.
			String beforeJsonValue=mapper.writeValueAsString(params);
			try {
				retVal = pjp.proceed();
				// Serialized again after proceeding, so changes the method made to mutable
				// arguments appear in afterJsonValue.
				String afterJsonValue=mapper.writeValueAsString(params);
				logAction(beforeJsonValue, afterJsonValue, dataOperateLog.target(), dataOperateLog.type(), retVal, method.toString());
			} catch (Exception e) {
				catchException(beforeJsonValue,dataOperateLog.target(), dataOperateLog.type(), e, method.toString());
				throw e;
			}
		} else {
			retVal = pjp.proceed();
		}
		return retVal;
	}
	
	/**
	 * 格式化参数，调用失败的日志
	 * @param beforeJsonValue 方法执行前的参数
	 * @param target action的标志
	 * @param type 操作的类型
	 * @param e 方法抛出的异常
	 * @param attr 方法的描述
	 */
	public abstract void catchException(String beforeJsonValue,String target, int type, Exception e, String attr);
	
	/**
	 * 格式化参数，调用成功的日志
	 * @param beforeJsonValue 方法执行前的参数
	 * @param afterJsonValue 方法执行后的参数
	 * @param target action的标志
	 * @param type 操作的类型
	 * @param retVal 方法的返回值
	 * @param attr 方法的描述
	 */
	public abstract void logAction(String beforeJsonValue,String afterJsonValue, String target, int type,Object retVal, String attr);
	
}
