/*
 * Tests DataOperateSecurity.preHandle on the methods of Handlers. The validator named in
 * @DataOperateAuth is looked up as a bean in the root web application context that the servlet
 * context holds. It is called with the request and the annotation's name, type and attr. A false
 * result forwards to the errorurl held by the servlet context. Handlers without the annotation,
 * and handlers that are not HandlerMethods, pass.
 */
package com.tendcloud.enterprise.um.umic.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tendcloud.enterprise.um.umic.annotation.DataOperateAuth;
import com.tendcloud.enterprise.um.umic.exception.ValidateInterfaceNotImplementsException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.method.HandlerMethod;

public class DataOperateSecurityTest {

	private final MockServletContext servletContext = new MockServletContext();
	private final MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
	private final MockHttpServletResponse response = new MockHttpServletResponse();
	private final DataOperateSecurity security = new DataOperateSecurity();

	public static class Handlers {
		public void open() {
		}

		@DataOperateAuth(name = "ownerValidator", type = 2, attr = "owner")
		public void guarded() {
		}

		@DataOperateAuth(name = "missingValidator")
		public void unknown() {
		}
	}

	@Before
	public void setUp() {
		GenericWebApplicationContext ctx = new GenericWebApplicationContext(servletContext);
		// Returns true only for name ownerValidator, type 2 and a request parameter named by
		// attr[0] equal to alice, so the annotation's values are checked too.
		ctx.registerBean("ownerValidator", ValidateInterface.class, () -> (req, name, type, attr) ->
				"ownerValidator".equals(name) && type == 2 && "alice".equals(req.getParameter(attr[0])));
		ctx.refresh();
		// Set before any preHandle; the validator bean is found through this attribute.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);
		// The forward target used when a validator refuses.
		servletContext.setAttribute("errorurl", "/error");
	}

	private boolean handle(String method) throws Exception {
		return security.preHandle(request, response, new HandlerMethod(new Handlers(), method));
	}

	@Test
	public void unannotatedOrOtherHandlersPass() throws Exception {
		assertTrue(handle("open"));
		// A handler that is not a HandlerMethod passes without any lookup.
		assertTrue(security.preHandle(request, response, new Object()));
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void validatorDecides() throws Exception {
		request.setParameter("owner", "alice");
		assertTrue(handle("guarded"));
		assertNull(response.getForwardedUrl());
		request.setParameter("owner", "bob");
		// Same request with owner changed to bob: the validator returns false and the response
		// forwards to /error.
		assertFalse(handle("guarded"));
		assertEquals("/error", response.getForwardedUrl());
	}

	@Test(expected = ValidateInterfaceNotImplementsException.class)
	public void unknownValidatorThrows() throws Exception {
		// No bean is named missingValidator, and the failed lookup surfaces as
		// ValidateInterfaceNotImplementsException.
		handle("unknown");
	}
}
