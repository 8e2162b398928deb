/*
 * Builds the JavaScript glue for the bridge and dispatches the page's calls to Java methods. The
 * constructor scans the injected class once, fills the signature-to-Method map and generates the
 * preload script; the page must load that script before it calls anything. The WebView's prompt
 * handling passes each message to call(), which looks up the signature, converts the arguments and
 * invokes the method. The method's return value, or an error text, goes back as the prompt's
 * answer. Function arguments leave the page as indexes and come back as JsCallback objects.
 */
package com.telletec.xfgj.ui.web;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telletec.xfgj.util.TLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JS -> Java 桥. Every public static method of the injected class whose first parameter is a
 * WebView is exposed, keyed by its name plus one letter per further parameter: S String,
 * N number, B boolean, O JSONObject, F JsCallback.
 * A page calls prompt('{"method":name,"types":letters,"args":[...]}') and gets back
 * {"code":200,"result":...} or {"code":500,"result":"why"}.
 */
public class JsCallJava {

	/**
	 * Overloads coexist here as long as their letters differ; two methods with the same name and
	 * letters, such as int and long parameters (both N), share one key, and the later one in
	 * getDeclaredMethods order wins.
	 */
	private HashMap<String, Method> mMethodsMap = new HashMap<String, Method>();
	private String mInjectedName;
	private String mPreloadInterfaceJS;

	public JsCallJava(String injectedName, Class injectedCls) {
		mInjectedName = injectedName;
		// The set keeps one JS function per method name however many overloads it has.
		Set<String> names = new LinkedHashSet<String>();
		for (Method method : injectedCls.getDeclaredMethods()) {
			String sign = genJavaMethodSign(method);
			if (sign == null) {
				continue;
			}
			mMethodsMap.put(sign, method);
			names.add(method.getName());
		}
		// 同名重载共用一个 JS 函数, types 由实参的 typeof 决定; 函数参数存入 q, 以下标传给 Java
		StringBuilder sb = new StringBuilder("javascript:(function(w){var q=[],a={callback:function(i){q[i].apply(a,[].slice.call(arguments,1))}};");
		// c builds the type letters from typeof: a.foo('x', 1, fn) sends types "SNF" with args
		// ["x", 1, 0], where 0 is fn's slot in q. null, arrays and objects all map to O.
		sb.append("function c(m,r){var t='',g=[];for(var i=0;i<r.length;i++){var v=r[i],y=typeof v;")
				.append("if(y=='function'){q.push(v);v=q.length-1;t+='F'}else t+=y=='string'?'S':y=='number'?'N':y=='boolean'?'B':'O';g.push(v)}")
				.append("return JSON.parse(prompt(JSON.stringify({method:m,types:t,args:g}))).result}");
		for (String name : names) {
			sb.append("a.").append(name).append("=function(){return c('").append(name).append("',arguments)};");
		}
		// Installs the object as window.<injectedName>; the JsCallback scripts call back into it
		// under the same name.
		sb.append("w.").append(injectedName).append("=a})(window);");
		mPreloadInterfaceJS = sb.toString();
	}

	/**
	 * 方法签名: name + 参数类型字母; null when the method is not exposed.
	 */
	private String genJavaMethodSign(Method method) {
		int mod = method.getModifiers();
		Class[] argsTypes = method.getParameterTypes();
		if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod) || argsTypes.length == 0
				|| argsTypes[0] != WebView.class) {
			return null;
		}
		StringBuilder sign = new StringBuilder(method.getName());
		// Starts at 1 because the WebView parameter is filled by call() and has no letter.
		for (int k = 1; k < argsTypes.length; k++) {
			char c = typeLetter(argsTypes[k]);
			// A single unsupported parameter type hides the whole method from the page.
			if (c == 0) {
				TLog.w("JsCallJava: " + method.getName() + " has an unsupported parameter type " + argsTypes[k].getName());
				return null;
			}
			sign.append(c);
		}
		return sign.toString();
	}

	private static char typeLetter(Class cls) {
		if (cls == String.class) {
			return 'S';
		} else if (cls == int.class || cls == long.class || cls == double.class || cls == float.class
				|| cls == short.class || cls == byte.class || Number.class.isAssignableFrom(cls)) {
			return 'N';
		} else if (cls == boolean.class || cls == Boolean.class) {
			return 'B';
		} else if (cls == JSONObject.class) {
			return 'O';
		} else if (cls == JsCallback.class) {
			return 'F';
		}
		return 0;
	}

	public String getPreloadInterfaceJS() {
		return mPreloadInterfaceJS;
	}

	/**
	 * Runs the method the prompt message names and answers the JSON the page receives.
	 */
	public String call(WebView webView, String jsonStr) {
		// Answered without throwing so the page still gets valid JSON to parse.
		if (TextUtils.isEmpty(jsonStr)) {
			return getReturn(500, "call data empty");
		}
		try {
			JSONObject callJson = JSONObject.parseObject(jsonStr);
			String methodName = callJson.getString("method");
			String types = callJson.getString("types");
			JSONArray argsVals = callJson.getJSONArray("args");
			// A null types matches only a method whose single parameter is the WebView.
			String sign = methodName + (types == null ? "" : types);
			Method method = mMethodsMap.get(sign);
			if (method == null) {
				return getReturn(500, "not found method(" + sign + ") with valid parameters");
			}
			Class[] argsTypes = method.getParameterTypes();
			int len = argsTypes.length - 1;
			Object[] values = new Object[len + 1];
			values[0] = webView;
			for (int k = 0; k < len; k++) {
				// types has exactly len letters here, because the map lookup succeeded with this
				// same sign.
				if (types.charAt(k) == 'F') {
					// The page sent the function's index in q; JsCallback later calls
					// callback(index, ...) on the page to run it.
					values[k + 1] = new JsCallback(webView, mInjectedName, argsVals.getIntValue(k));
				} else {
					// fastjson converts each value to the declared parameter type; too few args or
					// an unconvertible value throws and is caught below as a 500 answer.
					values[k + 1] = argsVals.getObject(k, argsTypes[k + 1]);
				}
			}
			// A null receiver is enough because only static methods are in the map; a void method
			// returns null, which becomes "result":null.
			return getReturn(200, method.invoke(null, values));
		} catch (InvocationTargetException e) {
			// Reports the method's own exception rather than the reflection wrapper.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			cause.printStackTrace();
			return getReturn(500, "method execute error: " + cause);
		} catch (Exception e) {
			e.printStackTrace();
			return getReturn(500, "call error: " + e);
		}
	}

	private String getReturn(int code, Object result) {
		// The result is serialized as JSON, so a returned "ok" gives {"code":200,"result":"ok"}.
		String ret = "{\"code\":" + code + ",\"result\":" + JSON.toJSONString(result) + "}";
		TLog.i(mInjectedName + " call json: " + ret);
		return ret;
	}
}
