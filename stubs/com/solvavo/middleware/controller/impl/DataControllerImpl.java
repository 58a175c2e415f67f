// Plain stand-in for the middleware server that NetworkLib calls in process when middleware_interface is local; not rebuilt here.
package com.solvavo.middleware.controller.impl;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class DataControllerImpl {

	/* Answers {"opstatus":0, ...the posted parameters}; params is null when none were posted */
	public static String processHttpRequest(HttpServletRequest request, HashMap<String,String> params) {
		JSONObject answer = params == null ? new JSONObject() : new JSONObject(params);
		answer.put("opstatus", 0);
		return answer.toString();
	}
}
