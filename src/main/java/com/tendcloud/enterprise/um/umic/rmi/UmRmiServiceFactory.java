/*
 * Loads the um-rmi-client.xml Spring context once, on first use of the class, then hands out its
 * securityService bean as a SecurityService and its sysConfig bean as Properties.
 */
package com.tendcloud.enterprise.um.umic.rmi;

import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class UmRmiServiceFactory {
	
	static ApplicationContext appContext;
	static {
		appContext = new ClassPathXmlApplicationContext("um-rmi-client.xml");
	}

	public static SecurityService getSecurityService() {
		return (SecurityService) appContext.getBean("securityService");
	}
	public static Properties getProperties() {
		return (Properties) appContext.getBean("sysConfig");
	}
}
