/*
 * Runs Test.main from the service package against the UM server stub on RMI port 1099 and checks
 * its console output. The first line is the count of resources for a role, 3, and then comes one
 * line per resource with its attributes separated by spaces.
 */
package com.tendcloud.enterprise.um.umic.service;

import static org.junit.Assert.assertEquals;

import com.tendcloud.enterprise.um.umic.stubs.UmServerStub;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class TestMainTest {

	@BeforeClass
	public static void startStub() throws Exception {
		UmServerStub.start(1099);
	}

	@Test
	public void printsResourcesOfRoleFromUmServer() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			com.tendcloud.enterprise.um.umic.service.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString("UTF-8").split("\\R");
		assertEquals("3", lines[0]);
		assertEquals("project_list 项目列表  /project/list", lines[1]);
		assertEquals("project_delete 项目删除  /project/delete", lines[3]);
	}
}
