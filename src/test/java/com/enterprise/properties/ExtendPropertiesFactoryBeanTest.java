/*
 * Builds ExtendPropertiesFactoryBean as a Spring bean from base properties errorurl and local.only
 * plus an appCode, with the UM server stub on port 1099. Two entries in the shared system config
 * pick the source. When Utils.MYSQL_PROPERTIES_KEY is "true", the appCode's settings from the
 * server replace the base, if the server has any. Otherwise the file named by
 * Utils.COMMON_PROPERTIES_KEY is merged over the base. Tests change that shared config, so it is
 * restored after each test.
 */
package com.enterprise.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tendcloud.enterprise.um.umic.rmi.UmRmiServiceFactory;
import com.tendcloud.enterprise.um.umic.stubs.UmServerStub;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericApplicationContext;

public class ExtendPropertiesFactoryBeanTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The object the factory hands out, not a copy: the tests rely on changes made here reaching
	 * the bean.
	 */
	private final Properties sysConfig = UmRmiServiceFactory.getProperties();
	/**
	 * Snapshot taken as each test instance is built, before any configure call.
	 */
	private final Properties saved = (Properties) sysConfig.clone();

	@BeforeClass
	public static void startStub() throws Exception {
		// Started once for the class; the UM server stub serves the appCode settings over RMI.
		UmServerStub.start(1099);
	}

	@After
	public void restoreSysConfig() {
		// Cleared first so that keys a test added, which the snapshot lacks, don't survive into
		// the next test.
		sysConfig.clear();
		sysConfig.putAll(saved);
	}

	/** the bean as an application declares it: base properties, then the appCode's settings */
	private Properties load(String appCode) {
		Properties base = new Properties();
		base.setProperty("errorurl", "/local-error");
		base.setProperty("local.only", "yes");
		GenericApplicationContext ctx = new GenericApplicationContext();
		// appCode and properties are set as bean property values, so the factory bean builds the
		// Properties during refresh, and getBean returns that product rather than the factory.
		ctx.registerBean("appProperties", ExtendPropertiesFactoryBean.class,
				bd -> bd.getPropertyValues().add("appCode", appCode).add("properties", base));
		ctx.refresh();
		Properties props = ctx.getBean("appProperties", Properties.class);
		ctx.close();
		return props;
	}

	private void configure(String fromMysql, String commonUrl) {
		sysConfig.setProperty(Utils.MYSQL_PROPERTIES_KEY, fromMysql);
		sysConfig.setProperty(Utils.COMMON_PROPERTIES_KEY, commonUrl);
	}

	@Test
	public void configFromUmServerReplacesLoadedProperties() {
		configure("true", "");
		Properties props = load("umic-example");
		// Server settings replace everything: errorurl becomes /error, and local.only, which
		// exists only in the base, is gone.
		assertEquals("/error", props.getProperty("errorurl"));
		assertEquals("um", props.getProperty("example.source"));
		assertNull(props.getProperty("local.only"));
	}

	@Test
	public void appWithoutConfigKeepsLoadedProperties() {
		configure("true", "");
		Properties props = load("no-such-app");
		// The server has nothing for this appCode, so the base stays as it is, with its two
		// entries.
		assertEquals("/local-error", props.getProperty("errorurl"));
		assertEquals(2, props.size());
	}

	@Test
	public void commonFileIsMergedOverLoadedProperties() throws IOException {
		File common = folder.newFile("common.properties");
		try (Writer w = new FileWriter(common)) {
			w.write("errorurl=/common-error\ncommon.key=c\n");
		}
		configure("false", common.getPath());
		Properties props = load("umic-example");
		// With mysql off, the file's errorurl wins over the base, common.key is added, and the
		// base-only local.only stays.
		assertEquals("/common-error", props.getProperty("errorurl"));
		assertEquals("c", props.getProperty("common.key"));
		assertEquals("yes", props.getProperty("local.only"));
	}

	@Test
	public void blankOrMissingCommonFileKeepsLoadedProperties() {
		// A blank path and a path to a file that doesn't exist both leave the base unchanged.
		configure("false", "");
		assertEquals(2, load("umic-example").size());
		configure("false", new File(folder.getRoot(), "missing.properties").getPath());
		assertEquals("/local-error", load("umic-example").getProperty("errorurl"));
	}
}
