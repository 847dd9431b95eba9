/*
 * Starts the example webapp from example/webapp with the UM server stub on RMI port 1099, and
 * drives it through MockMvc with one session. The access rules are walked in order. A report asked
 * for before login is forwarded to /error. Login fills the session, after which the owner's own
 * report passes and another owner's is forwarded. Finally a save writes an operation log line with
 * before and after JSON, which an extra log4j appender captures.
 */
package com.tendcloud.enterprise.um.umic.example;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.tendcloud.enterprise.um.umic.stubs.UmServerStub;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The example webapp as web.xml joins it: its root context, the interceptors and the log aspect.
 */
public class ExampleWebAppTest {

	@BeforeClass
	public static void startStub() throws Exception {
		UmServerStub.start(1099);
	}

	/** the servlet is mapped to "/", so the servlet path is the whole path */
	private static MockHttpServletRequestBuilder request(HttpMethod method, String path) {
		// AuthInterceptor matches its patterns against the servlet path, which MockMvc leaves
		// empty unless it is set.
		return MockMvcRequestBuilders.request(method, path).servletPath(path);
	}

	@Test
	public void loginRightsAndOperationLog() throws Exception {
		// XmlWebApplicationContext reads its default location, /WEB-INF/applicationContext.xml,
		// resolved under the example/webapp folder.
		MockServletContext servletContext = new MockServletContext("file:example/webapp");
		XmlWebApplicationContext ctx = new XmlWebApplicationContext();
		ctx.setServletContext(servletContext);
		ctx.refresh();
		// Registered as the root context after refresh, so validator beans can be looked up
		// through the servlet context, as DataOperateSecurity does.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);
		MockMvc mvc = MockMvcBuilders.webAppContextSetup(ctx).build();

		// There is no session and so no authList, so the request is forwarded to /error and the
		// handler doesn't run.
		mvc.perform(request(HttpMethod.GET, "/report/1").param("owner", "alice")).andExpect(forwardedUrl("/error"));
		// The session MockMvc created for login, which holds user and authList, is reused for
		// every later request.
		MockHttpSession session = (MockHttpSession) mvc.perform(request(HttpMethod.GET, "/login").param("user", "alice"))
				.andExpect(content().string("alice logged in, settings from um")).andReturn().getRequest().getSession();
		mvc.perform(request(HttpMethod.GET, "/report/1").param("owner", "alice").session(session))
				.andExpect(content().string("report 1 of alice"));
		// Logged in as alice, but owner bob fails OwnerValidator.
		mvc.perform(request(HttpMethod.GET, "/report/1").param("owner", "bob").session(session)).andExpect(forwardedUrl("/error"));

		StringWriter log = new StringWriter();
		// Added only now, so the log holds only the save call; SimpleLayout writes the level and
		// the message.
		Logger.getLogger(ExampleLogAop.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		mvc.perform(request(HttpMethod.POST, "/report/save").param("name", "weekly").session(session))
				.andExpect(content().string("saved weekly"));
		// Before the call params holds only name; the controller adds savedBy from the session,
		// which is why it shows only in after.
		assertTrue(log.toString(), log.toString().contains("before=[{\"name\":\"weekly\"}] after=[{\"name\":\"weekly\",\"savedBy\":\"alice\"}]"));
		ctx.close();
	}
}
