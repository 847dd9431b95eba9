package com.tendcloud.enterprise.um.umic.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AuthInterceptorTest {

	private final AuthInterceptor interceptor = new AuthInterceptor();
	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private MockHttpServletResponse response;

	@Before
	public void setUp() {
		interceptor.setErrorurl("/error");
		interceptor.setExclude(Arrays.asList("/login", "/static/**"));
	}

	private boolean handle(String servletPath) throws Exception {
		response = new MockHttpServletResponse();
		request.setServletPath(servletPath);
		return interceptor.preHandle(request, response, null);
	}

	@Test
	public void excludedPathsAndErrorurlPassWithoutAuthList() throws Exception {
		assertTrue(handle("/static/js/app.js"));
		// /error is not in the exclude list, yet it passes as the errorurl.
		assertTrue(handle("/error"));
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void authListDecides() throws Exception {
		request.getSession().setAttribute("authList", Arrays.asList("/admin/*", "/report/**"));
		assertTrue(handle("/report/2024/weekly"));
		assertNull(response.getForwardedUrl());
		assertFalse(handle("/user/list"));
		assertEquals("/error", response.getForwardedUrl());
	}

	@Test
	public void noOrEmptyAuthListForwardsToErrorurl() throws Exception {
		assertFalse(handle("/report/1"));
		assertEquals("/error", response.getForwardedUrl());
		// A refusal also stores the errorurl in the servlet context attribute errorurl, the
		// attribute DataOperateSecurityTest sets by hand for its forwards.
		assertEquals("/error", request.getServletContext().getAttribute("errorurl"));
		request.getSession().setAttribute("authList", Collections.emptyList());
		assertFalse(handle("/report/1"));
		assertEquals("/error", response.getForwardedUrl());
	}

	@Test(expected = IllegalArgumentException.class)
	public void missingErrorurlThrows() throws Exception {
		interceptor.setErrorurl(null);
		handle("/login");
	}
}
