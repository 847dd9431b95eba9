/*
 * Receives from OperateLogAop the JSON of the logged arguments before and after an annotated call,
 * together with target, type and attr. It writes one log4j line: at info level on success, or at
 * error level with the exception on failure.
 */
package com.tendcloud.enterprise.um.umic.example;

import com.tendcloud.enterprise.um.umic.aop.OperateLogAop;

import org.apache.log4j.Logger;

/**
 * 示例操作日志：写入log4j
 */
public class ExampleLogAop extends OperateLogAop {
	private static final Logger log = Logger.getLogger(ExampleLogAop.class);

	@Override
	public void catchException(String beforeJsonValue, String target, int type, Exception e, String attr) {
		log.error("操作失败 target=" + target + " type=" + type + " before=" + beforeJsonValue + " method=" + attr, e);
	}

	@Override
	public void logAction(String beforeJsonValue, String afterJsonValue, String target, int type, Object retVal, String attr) {
		log.info("操作成功 target=" + target + " type=" + type + " before=" + beforeJsonValue + " after=" + afterJsonValue
				+ " return=" + retVal + " method=" + attr);
	}

}
