/*
 * Wraps one shared OkHttpClient for the app's HTTP calls. The synchronous helpers build a GET, a
 * URL-encoded form, a multipart or a raw JSON request, run it on the calling thread, and return
 * the response body as a String, or null on an IOException. The sendReqJson variants parse that
 * text with fastjson and return null when it is blank or cannot be parsed. The HashMap overload of
 * sendReq flattens its map into parallel arrays for the array overload. download is the only
 * asynchronous call: it streams the body into the app's download folder and reports through
 * OnDownloadListener.
 */
package com.telletec.xfgj.net;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.util.FileUtils;
import com.telletec.xfgj.util.StringUtils;
import com.telletec.xfgj.util.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * httppost方式web服务
 */
public class HttpPostClient {

	/**
	 * Applies to connect and write only; no read timeout is set here, so OkHttp's default read
	 * timeout applies.
	 */
	public static final int TIMEOUTS = 45;
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	public static final MediaType MEDIA_TYPE =
			MediaType.parse("application/json; charset=utf-8");

	/**
	 * Shared by every request in this class, so its connection pool and timeouts are common to
	 * them all.
	 */
	public static OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(TIMEOUTS, TimeUnit.SECONDS)
			.writeTimeout(TIMEOUTS, TimeUnit.SECONDS)
			.build();

	/**
	 * The callbacks run on OkHttp's dispatcher thread, not the caller's thread. Each call ends
	 * with exactly one of success or failed.
	 */
	public interface OnDownloadListener {
		void onDownloadSuccess(File saveFile);

		void onDownloading(int progress);

		void onDownloadFailed(Exception e);
	}

	/**
	 * Saves under the name getNameFromUrl gives, so ".../pkg/app.apk" becomes "app.apk".
	 * FileOutputStream truncates any file of that name already there.
	 */
	public static void download(final String url, final OnDownloadListener listener) {
		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onDownloadFailed(e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				try {
					is = response.body().byteStream();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					long total = response.body().contentLength();
					String path = FileUtils.getPath(WsApplication.getInstance(), FileUtils.FolderType.DOWNLOAD);
					// The folder must exist before the FileOutputStream below can open a file in
					// it.
					FileUtils.createDirFile(path);
					File file = new File(path, getNameFromUrl(url));
					fos = new FileOutputStream(file);
					long sum = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// Percentage of contentLength, truncated to int. For example, 2048 of 4096
						// bytes gives 50. It is reported once per 2048-byte read, so the same
						// value can repeat; an unknown length (-1) reports 0.
						int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
						listener.onDownloading(progress);
					}
					fos.flush();
					listener.onDownloadSuccess(file);
				} catch (Exception e) {
					// Any failure, including an error status or creating the folder or file, ends
					// here. Bytes already written stay in the file.
					listener.onDownloadFailed(e);
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
					}
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
				}
			}
		});
	}

	public static void filter(String result) {
	}

	public static String getNameFromUrl(String url) {
		if (url != null && url.length() > 1) {
			return url.substring(url.lastIndexOf("/") + 1);
		}
		return "";
	}

	/**
	 * Blocks until the response arrives. The body is returned whatever the HTTP status; only an
	 * IOException gives null.
	 */
	public static String sendReqGet(String url) {
		Request request = new Request.Builder().url(url).build();
		try {
			Response response = client.newCall(request).execute();
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each value becomes form text through String.valueOf, so a null value is sent as "null".
	 */
	public static JSONObject sendReqJson(String url, Map<String, Object> formkvs) {
		String ret = sendReq(url, formkvs);
		if (StringUtils.isNotBlank(ret)) {
			try {
				return JSONObject.parseObject(ret);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * A null or empty map still sends a POST, with an empty form body.
	 */
	private static String sendReq(String url, Map<String, Object> formvals) {
		FormBody.Builder builder = new FormBody.Builder();
		if (formvals != null && !formvals.isEmpty()) {
			Set<Map.Entry<String, Object>> sets = formvals.entrySet();
			for (Map.Entry<String, Object> entry : sets) {
				builder.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		RequestBody body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The two arrays are filled in the map's iteration order, so keys[i] always pairs with
	 * vals[i]. A null map passes two nulls, which the array overload treats as no fields.
	 */
	public static String sendReq(String url, HashMap<String, String> formkvs) {
		String[] keys = null;
		String[] vals = null;
		if (formkvs != null) {
			Set<Map.Entry<String,String>> sets = formkvs.entrySet();
			Iterator<Map.Entry<String,String>> iterator = sets.iterator();
  			keys = new String[formkvs.size()];
			vals = new String[formkvs.size()];
			int ix = 0;
			while(iterator.hasNext()){
				Map.Entry<String,String> entry = iterator.next();
				keys[ix] = entry.getKey();
				vals[ix] = entry.getValue();
				ix ++;
			}
		}

		return sendReq(url, keys, vals);
	}

	/**
	 * Posts an empty form: keys has length 0 and the varargs array holds one "", and 0 ≠ 1 means
	 * the array overload adds no fields.
	 */
	public static JSONObject sendReqJson(String url) {
		String ret = sendReq(url, new String[0], "");
		if (StringUtils.isNotBlank(ret)) {
			try {
				return JSONObject.parseObject(ret);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static JSONObject sendReqJson(String url, String[] keys, String... vals) {
		String ret = sendReq(url, keys, vals);
		if (StringUtils.isNotBlank(ret)) {
			try {
				return JSONObject.parseObject(ret);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Gson turns the map into a JSON string, and that string is sent as the single part of a
	 * multipart/form-data body.
	 */
	public static String sendBody(String url, Map map) {
		//创建RequestBody封装参数 转成json
		RequestBody requestBody = null;
		if (map != null) {
			Gson gson = new Gson();
			String userJson = gson.toJson(map);
			requestBody =
					RequestBody.create(MEDIA_TYPE, userJson);
		}
		//创建MultipartBody构建post多媒体类型
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addPart(requestBody)
				.build();

		Request request = new Request.Builder().url(url).post(multipartBody).build();
		try {
			Response response = client.newCall(request).execute();
			String result = response.body().string();
			TLog.i("ret:" + result);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fields are added only when both arrays are non-null and the same length. Otherwise an empty
	 * form is posted with no error. Keys and values are logged before sending.
	 */
	public static String sendReq(String url, String[] formkvs, String... vals) {
		FormBody.Builder builder = new FormBody.Builder();
		if (formkvs != null && vals != null && vals.length == formkvs.length) {
			TLog.i("url:" + url + ", keys:" + Arrays.toString(formkvs) + ", values:" + Arrays.toString(vals));
			for (int ix = 0; ix < formkvs.length; ix++) {
				builder.add(formkvs[ix], vals[ix]);
			}
		}
		RequestBody body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
			String result = response.body().string();
			TLog.i("ret:" + result);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The builder gets no setType, so the body uses MultipartBody's default mixed type. Null
	 * entries in files are skipped, and each file part carries a fixed file name.
	 */
	public static String sendReqFile(String url, String[] filekeys, File[] files, String[] formkeys, String[] formvals) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		if (filekeys != null && files != null && files.length == filekeys.length) {
			for (int ix = 0; ix < files.length; ix++) {
				File file = files[ix];
				if (file != null) {
					String fileName = "ddd.ong";
					builder.addPart(MultipartBody.Part.createFormData(filekeys[ix], fileName, RequestBody.create(JSON, file)));
				}
			}
		}

		// The form fields travel as one nested URL-encoded part, and blank values are dropped.
		// When the arrays differ in length, no form part is added at all.
		if (formkeys != null && formvals != null && formkeys.length == formvals.length) {
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (int ix = 0; ix < formvals.length; ix++) {
				String val = formvals[ix];
				if (StringUtils.isNotBlank(val)) {
					formBuilder.add(formkeys[ix], val);
				}
			}
			builder.addPart(formBuilder.build());
		}
		RequestBody body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the string unchanged as an application/json body.
	 */
	public static String sendReqBodyDepct(String url, final String body) {
			RequestBody requestBody = RequestBody.create(JSON, body);
			Request request = new Request.Builder()
					.url(url)
					.post(requestBody)
					.build();
			Response response = null;
			try {
				response = client.newCall(request).execute();
				return response.body().string();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
	}

	/**
	 * The file part is always added, even when form keys are missing. The byte array is sent as
	 * the body of that part.
	 */
	public static String sendReqFileV2(String url, String filekey, final byte[] file, String[] formkeys, String[] formvals) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		String fileName = "ddd.png";
		builder.addPart(MultipartBody.Part.createFormData(filekey, fileName, RequestBody.create(MEDIA_TYPE, file)));

		if (formkeys != null && formvals != null && formkeys.length == formvals.length) {
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (int ix = 0; ix < formvals.length; ix++) {
				String val = formvals[ix];
				if (StringUtils.isNotBlank(val)) {
					formBuilder.add(formkeys[ix], val);
				}
			}
			builder.addPart(formBuilder.build());
		}
		RequestBody body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as the byte-array overload, except the part streams its content from the given File.
	 */
	public static String sendReqFileV2(String url, String filekey, File file, String[] formkeys, String[] formvals) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		String fileName = "ddd.png";
		builder.addPart(MultipartBody.Part.createFormData(filekey, fileName, RequestBody.create(MEDIA_TYPE, file)));

		if (formkeys != null && formvals != null && formkeys.length == formvals.length) {
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (int ix = 0; ix < formvals.length; ix++) {
				String val = formvals[ix];
				if (StringUtils.isNotBlank(val)) {
					formBuilder.add(formkeys[ix], val);
				}
			}
			builder.addPart(formBuilder.build());
		}
		RequestBody body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
