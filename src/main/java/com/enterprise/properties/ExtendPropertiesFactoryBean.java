/*
 * Extends Spring's PropertiesFactoryBean. The properties it loads are passed, with the configured
 * appCode, to Utils.createProperties, which may replace or extend them before they are returned.
 */
package com.enterprise.properties;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertiesFactoryBean;

public class ExtendPropertiesFactoryBean extends PropertiesFactoryBean {

	private Properties props;
	private String appCode;
	
	@Override
	protected Properties createProperties() throws IOException {
		props = super.createProperties();
		Utils.createProperties(props, appCode);
		return props;
	}	
	
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

}
