/*
 * Serves the example web endpoints. /login puts the user and a list of path patterns in the
 * session, and /error answers 403 with a fixed text. GET /report/{id} must first pass the
 * validator bean named ownerValidator through @DataOperateAuth. POST /report/save goes through the
 * operation log through @DataOperateLog. Before save runs, the params model attribute is built
 * from all request parameters, so save receives that map and its changes show in the log's after
 * value.
 */
package com.tendcloud.enterprise.um.umic.example;

import com.tendcloud.enterprise.um.umic.annotation.DataOperateAuth;
import com.tendcloud.enterprise.um.umic.annotation.DataOperateLog;
import com.tendcloud.enterprise.um.umic.annotation.LogAttr;
import com.tendcloud.enterprise.um.umic.util.ParameterUtil;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 示例控制器：登录、错误页、数据权限校验与操作日志
 */
@Controller
public class ExampleController {

	/**
	 * Filled from the property example.source. The webapp test expects "um" here, which is the
	 * value loaded with the appCode's settings from the UM server.
	 */
	@Value("${example.source}")
	private String source;

	/**
	 * 登录，把用户与可访问的地址authList放入session
	 */
	@RequestMapping("/login")
	@ResponseBody
	public String login(@RequestParam String user, HttpSession session) {
		session.setAttribute("user", user);
		session.setAttribute("authList", Arrays.asList("/report/**"));
		return user + " logged in, settings from " + source;
	}

	@RequestMapping("/error")
	@ResponseStatus(HttpStatus.FORBIDDEN)
	@ResponseBody
	public String error() {
		return "no right";
	}

	/**
	 * In the example webapp, a logged-in alice passes when owner is alice, while owner bob is
	 * forwarded to /error before this method runs.
	 */
	@DataOperateAuth(name = "ownerValidator")
	@RequestMapping(value = "/report/{id}", method = RequestMethod.GET)
	@ResponseBody
	public String report(@PathVariable String id, @RequestParam String owner) {
		return "report " + id + " of " + owner;
	}

	/**
	 * Runs before each handler of this controller. For every request parameter the map holds a
	 * String when there is one value and a String array when there are several.
	 */
	@ModelAttribute("params")
	public Map<String, Object> params(HttpServletRequest request) {
		return ParameterUtil.getParameters(request);
	}

	@DataOperateLog(target = "report", type = 1)
	@RequestMapping(value = "/report/save", method = RequestMethod.POST)
	@ResponseBody
	public String save(@LogAttr @ModelAttribute("params") Map<String, Object> params, HttpSession session) {
		params.put("savedBy", session.getAttribute("user"));
		return "saved " + params.get("name");
	}

}
