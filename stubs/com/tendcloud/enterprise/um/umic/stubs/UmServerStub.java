package com.tendcloud.enterprise.um.umic.stubs;

import com.tendcloud.enterprise.um.umic.entity.ExtResource;
import com.tendcloud.enterprise.um.umic.rmi.SecurityService;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Stand-in for the UM server, which can't be had here: a plain stand-in, not a rebuild.
 * Exports a SecurityService named "securityService" over RMI on localhost. It serves only the
 * members the project calls, from stubs/um-data.properties: getResourceByRole and getConfig.
 * Every other member throws UnsupportedOperationException.
 */
public class UmServerStub {

	static final String DATA_FILE = "stubs/um-data.properties";

	/**
	 * Starts this stand-in and TicketServerStub. args: [RMI port, default 1099] [HTTP port, default 8088]
	 */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 1099);
		TicketServerStub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8088);
		Thread.currentThread().join();
	}

	public static void start(int port) throws Exception {
		System.setProperty("java.rmi.server.hostname", "localhost");
		if (RMISocketFactory.getSocketFactory() == null) {
			// registry and exported objects listen on localhost only
			RMISocketFactory.setSocketFactory(new RMISocketFactory() {
				public Socket createSocket(String host, int p) throws IOException {
					return new Socket(host, p);
				}
				public ServerSocket createServerSocket(int p) throws IOException {
					return new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
				}
			});
		}
		final Properties data = loadData();
		Object service = Proxy.newProxyInstance(SecurityService.class.getClassLoader(),
				new Class<?>[] {SecurityService.class}, (proxy, method, args) -> {
					if (method.getName().equals("getResourceByRole")) {
						return getResourceByRole(data, (String) args[0], (String) args[1], (String) args[2]);
					} else if (method.getName().equals("getConfig")) {
						return getConfig(data, (String) args[0]);
					}
					throw new UnsupportedOperationException(method.getName());
				});
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setServiceName("securityService");
		exporter.setServiceInterface(SecurityService.class);
		exporter.setService(service);
		exporter.setRegistryPort(port);
		exporter.afterPropertiesSet();
		System.out.println("UM server stand-in: rmi://localhost:" + port + "/securityService");
	}

	static Properties loadData() throws IOException {
		return PropertiesLoaderUtils.loadProperties(new EncodedResource(new FileSystemResource(DATA_FILE), StandardCharsets.UTF_8));
	}

	static List<ExtResource> getResourceByRole(Properties data, String appCode, String tenantCode, String roleCode) {
		String prefix = "resource." + appCode + "." + tenantCode + "." + roleCode + ".";
		List<ExtResource> list = new ArrayList<ExtResource>();
		for (String key : new TreeSet<String>(data.stringPropertyNames())) {
			if (key.startsWith(prefix)) {
				String[] attrs = data.getProperty(key).split("\\|", -1);
				ExtResource res = new ExtResource();
				res.setAttr1(attrs[0]);
				res.setAttr2(attrs[1]);
				res.setAttr3(attrs[2]);
				list.add(res);
			}
		}
		return list;
	}

	static Map<String, Object> getConfig(Properties data, String appCode) {
		String prefix = "config." + appCode + ".";
		Map<String, Object> config = new HashMap<String, Object>();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				config.put(key.substring(prefix.length()), data.getProperty(key));
			}
		}
		return config.isEmpty() ? null : config;
	}
}
