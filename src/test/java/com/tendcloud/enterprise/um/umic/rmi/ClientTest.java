/*
 * Tests Client against the ticket server stub on port 8088. Client signs in at SERVER for a
 * ticket-granting ticket, asks it for a service ticket for SERVICE, and calls SERVICE with that
 * ticket. The stub echoes the account, the method and what was sent as JSON, and the tests compare
 * Client's results with that echo. Credentials come from the shared config of UmRmiServiceFactory.
 * wrongPasswordFails changes the password there and restores it in finally, so later tests can
 * still sign in.
 */
package com.tendcloud.enterprise.um.umic.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tendcloud.enterprise.um.umic.stubs.TicketServerStub;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientTest {

	private static final String SERVER = "http://localhost:8088/sso";
	private static final String SERVICE = "http://localhost:8088/report/report/data";

	@BeforeClass
	public static void startStub() throws Exception {
		TicketServerStub.start(8088);
	}

	@Test
	public void mainPrintsServiceAnswerToJson() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			// main takes the server and service URLs and prints the service's answer; System.out
			// is restored even if main throws.
			Client.main(new String[] {SERVER, SERVICE});
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");
		// The stub echoes a JSON body under json, so main sent JSON whose id is
		// native_overview_active and which holds the productid entry checked below.
		assertTrue(printed, printed.startsWith("{\"account\":\"report\",\"method\":\"POST\",\"json\":{\"id\":\"native_overview_active\""));
		assertTrue(printed, printed.contains("{\"name\":\"productid\",\"value\":[\"3006489\"]}"));
	}

	@Test
	public void byMapSendsParametersWithTicket() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productid", "3006489");
		for (String type : new String[] {"get", "post"}) {
			// type "get" or "post" picks the HTTP method, and the echo shows it in upper case.
			HttpResponse response = Client.getRemoteInterfaceDateByMap(SERVER, null, null, SERVICE, params, type);
			assertEquals(200, response.getStatusLine().getStatusCode());
			assertEquals("{\"account\":\"report\",\"method\":\"" + type.toUpperCase() + "\",\"params\":{\"productid\":\"3006489\"}}",
					EntityUtils.toString(response.getEntity()));
		}
	}

	@Test
	public void byMapWithoutParametersAnswers() throws Exception {
		for (String type : new String[] {"get", "post"}) {
			// An empty map still carries the ticket, which the stub drops from the echoed params,
			// leaving {}.
			HttpResponse response = Client.getRemoteInterfaceDateByMap(SERVER, null, null, SERVICE, new HashMap(), type);
			assertEquals(200, response.getStatusLine().getStatusCode());
			assertEquals("{\"account\":\"report\",\"method\":\"" + type.toUpperCase() + "\",\"params\":{}}",
					EntityUtils.toString(response.getEntity()));
		}
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		Properties sysConfig = UmRmiServiceFactory.getProperties();
		String password = sysConfig.getProperty("password");
		// The stub answers a bad password with 401, and Client turns that into a BusinessException
		// whose cause is the HttpResponseException with that status.
		sysConfig.setProperty("password", "wrong");
		try {
			Client.getRemoteInterfaceDateByJson(SERVER, SERVICE, "{\"id\":1}");
			fail("a refused sign-in must not pass as an answer");
		} catch (BusinessException e) {
			assertEquals(401, ((HttpResponseException) e.getCause()).getStatusCode());
		} finally {
			sysConfig.setProperty("password", password);
		}
	}

	@Test
	public void blankUrlReturnsNull() throws Exception {
		// Blank URLs, including a single space, give null for both get and post.
		assertNull(Client.get(" "));
		assertNull(Client.post("", new HashMap(), "", "utf-8"));
	}

	@Test
	public void getLeavesNullValuesOutOfQuery() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// get sends the map as given, so the ticket must be in it for the stub to answer.
		params.put("ticket", Client.getTicket(SERVER, SERVICE));
		params.put("a", null);
		params.put("b", "null");
		params.put("c", "1");
		HttpResponse response = Client.get(SERVICE, params, "");
		// Both a null value and the string "null" are left out of the query; the stub drops the
		// ticket itself, so only c=1 is echoed.
		assertEquals("{\"account\":\"report\",\"method\":\"GET\",\"params\":{\"c\":\"1\"}}", EntityUtils.toString(response.getEntity()));
	}
}
