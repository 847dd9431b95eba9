/*
 * Decides where application properties come from. If the properties from UmRmiServiceFactory set
 * the flag key to "true", a per-appCode map from the security service replaces the loaded
 * properties. Otherwise, entries from a common properties file are merged in. Fetched maps are
 * cached in a static map keyed by appCode.
 */
package com.enterprise.properties;

import com.tendcloud.enterprise.um.umic.rmi.UmRmiServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class Utils {

	public static final String MYSQL_PROPERTIES_KEY = "proprtties.from.mysql";
	
	public static final String COMMON_PROPERTIES_KEY = "common.properties.url";
	
	private static final Logger logger = Logger.getLogger(Utils.class);
	
	/**
	 * Cache of config maps by appCode. A null result from the service is not stored, so the
	 * service is asked again on the next call for that appCode.
	 */
	private static Map<String, Map<String, Object>> prepertieMap = new HashMap<String, Map<String, Object>>();
	
	public static Properties createProperties(Properties props, String appCode) {
		String flag = (String)UmRmiServiceFactory.getProperties().get(MYSQL_PROPERTIES_KEY);
		if("true".equals(flag)) {
			logger.debug("读取配置的方式为：从数据库读取配置。appCode=" + appCode);
			Map<String, Object> properties = getProperties(appCode);
			// A null or empty map leaves the loaded properties untouched rather than clearing
			// them.
			if (properties != null && properties.size() > 0) {
				props.clear();
				props.putAll(properties);
			}
		} else {
			logger.debug("读取配置的方式为：读取Local/NFS/Common配置。");
			addCommonProperties(props);
		}
		return props;
	}
	
	public static Map<String, Object> getProperties(String appCode) {
		if(!prepertieMap.containsKey(appCode)) {
			Map<String, Object> map = UmRmiServiceFactory.getSecurityService().getConfig(appCode);
			if(map != null) {
				prepertieMap.put(appCode, map);
			}
		}
		return prepertieMap.get(appCode);
	}
	
	public static void addCommonProperties(Properties props) {
		Properties commonprops = new Properties();
		String commonUrl = (String)UmRmiServiceFactory.getProperties().get(COMMON_PROPERTIES_KEY);
		logger.debug("common properties文件地址为：" + (StringUtils.isNotBlank(commonUrl)? commonUrl:"参数 common.properties.url没有配置"));
		if(StringUtils.isNotBlank(commonUrl)){
			if(new File(commonUrl).exists()) {
				try (FileInputStream in = new FileInputStream(commonUrl)) {
					commonprops.load(in);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs even if loading threw, merging whatever was read. Keys from the file
				// overwrite same-named keys already in props.
				props.putAll(commonprops);
			}
		}
	}
	
}
