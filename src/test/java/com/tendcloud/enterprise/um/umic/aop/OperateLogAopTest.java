/*
 * Checks what the around advice doAccessCheck of OperateLogAop hands to a subclass. Reports is
 * proxied with Spring AOP, and each logAction or catchException call is recorded as a string. The
 * advice writes the arguments as a JSON array before and after the call: the single argument when
 * a method has only one, otherwise only the ones marked @LogAttr. On failure it reports the
 * exception and rethrows it, and it reports nothing for methods without @DataOperateLog.
 */
package com.tendcloud.enterprise.um.umic.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tendcloud.enterprise.um.umic.annotation.DataOperateLog;
import com.tendcloud.enterprise.um.umic.annotation.LogAttr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.aspectj.AspectJAroundAdvice;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.aspectj.SingletonAspectInstanceFactory;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.interceptor.ExposeInvocationInterceptor;
import org.springframework.aop.support.DefaultPointcutAdvisor;

public class OperateLogAopTest {

	/** records what OperateLogAop hands to its subclass */
	static class RecordingLogAop extends OperateLogAop {
		/**
		 * One entry per call, in call order. The tests compare the whole list, so an extra report
		 * would fail them.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void catchException(String beforeJsonValue, String target, int type, Exception e, String attr) {
			calls.add("exception " + target + " " + type + " " + beforeJsonValue + " " + e.getMessage());
		}

		@Override
		public void logAction(String beforeJsonValue, String afterJsonValue, String target, int type, Object retVal, String attr) {
			calls.add("action " + target + " " + type + " " + beforeJsonValue + " " + afterJsonValue + " " + retVal);
		}
	}

	public static class Reports {
		@DataOperateLog(target = "report", type = 1)
		public String one(Map<String, Object> params) {
			return "one";
		}

		@DataOperateLog(target = "report", type = 2)
		public String several(String user, @LogAttr Map<String, Object> params, @LogAttr("id") int id) {
			params.put("savedBy", user);
			return "several";
		}

		@DataOperateLog(target = "report", type = 3)
		public void broken(@LogAttr String name) {
			// Takes the exception path; the @LogAttr argument "x" becomes the before value.
			throw new IllegalStateException("broken " + name);
		}

		public String plain(String name) {
			return name;
		}
	}

	private final RecordingLogAop aop = new RecordingLogAop();
	private Reports reports;

	@Before
	public void proxy() throws Exception {
		// around advice on every method, as aop:around with method="doAccessCheck" builds it
		AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
		// Matches every method, plain included, so the advice itself has to skip methods without
		// @DataOperateLog.
		pointcut.setExpression("execution(* *(..))");
		AspectJAroundAdvice advice = new AspectJAroundAdvice(OperateLogAop.class.getMethod("doAccessCheck", ProceedingJoinPoint.class),
				pointcut, new SingletonAspectInstanceFactory(aop));
		ProxyFactory factory = new ProxyFactory(new Reports());
		// A class-based proxy, because Reports implements no interface the proxy could use.
		factory.setProxyTargetClass(true);
		// Must come first: AspectJ advice takes the current invocation from this interceptor to
		// build the ProceedingJoinPoint, and fails without it.
		factory.addAdvisor(ExposeInvocationInterceptor.ADVISOR);
		factory.addAdvisor(new DefaultPointcutAdvisor(pointcut, advice));
		reports = (Reports) factory.getProxy();
	}

	private static Map<String, Object> params() {
		// LinkedHashMap keeps name first, so the key order in the expected JSON holds even after
		// savedBy is added.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("name", "weekly");
		return params;
	}

	@Test
	public void singleArgumentIsLoggedWithoutLogAttr() {
		assertEquals("one", reports.one(params()));
		// A single argument without @LogAttr is still logged, and before and after are both
		// [{"name":"weekly"}].
		assertEquals(Collections.singletonList("action report 1 [{\"name\":\"weekly\"}] [{\"name\":\"weekly\"}] one"), aop.calls);
	}

	@Test
	public void ofSeveralArgumentsOnlyLogAttrAreLoggedBeforeAndAfter() {
		assertEquals("several", reports.several("alice", params(), 7));
		// Trace: params and id 7 are the @LogAttr arguments, so before is [{"name":"weekly"},7].
		// savedBy alice is added during the call, so it appears only in after.
		assertEquals(Collections.singletonList(
				"action report 2 [{\"name\":\"weekly\"},7] [{\"name\":\"weekly\",\"savedBy\":\"alice\"},7] several"), aop.calls);
	}

	@Test
	public void exceptionIsLoggedAndRethrown() {
		try {
			reports.broken("x");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("broken x", e.getMessage());
		}
		// catchException gets the before JSON ["x"] and the thrown message, while the caller still
		// sees the original IllegalStateException.
		assertEquals(Collections.singletonList("exception report 3 [\"x\"] broken x"), aop.calls);
	}

	@Test
	public void unannotatedMethodIsNotLogged() {
		assertEquals("x", reports.plain("x"));
		// plain is proxied too, yet nothing is recorded.
		assertTrue(aop.calls.isEmpty());
	}
}
