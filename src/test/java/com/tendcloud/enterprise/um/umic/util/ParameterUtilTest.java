/*
 * Tests ParameterUtil. getParameters gives one map entry per parameter name: a String for a single
 * value and a String array for several. parseBrowerAttachName encodes a file name according to the
 * User-Agent.
 */
package com.tendcloud.enterprise.um.umic.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ParameterUtilTest {

	@Test
	public void getParametersMapsEachParameter() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("id", "7");
		request.addParameter("name", "报表");
		request.addParameter("tag", new String[] {"a", "b"});
		Map<String, Object> map = ParameterUtil.getParameters(request);
		assertEquals(3, map.size());
		assertEquals("7", map.get("id"));
		assertEquals("报表", map.get("name"));
		assertArrayEquals(new String[] {"a", "b"}, (String[]) map.get("tag"));
	}

	@Test
	public void attachNameDependsOnBrowser() throws Exception {
		String firefox = "Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0";
		String chrome = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/131.0 Safari/537.36";
		assertEquals("\u00e6\u008a\u00a5\u00e8\u00a1\u00a8 a.xls", ParameterUtil.parseBrowerAttachName("报表 a.xls", firefox));
		assertEquals("%E6%8A%A5%E8%A1%A8+a.xls", ParameterUtil.parseBrowerAttachName("报表 a.xls", chrome));
	}
}
