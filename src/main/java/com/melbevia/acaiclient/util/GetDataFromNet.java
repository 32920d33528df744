/*
 * Posts form fields to a URL and returns the reply body as a UTF-8 string, turning every caught
 * failure into the literal "error". GetJson keeps the client and request it builds in fields, and
 * shutDownRequest uses those fields to stop the latest request while it is still running.
 */
package com.melbevia.acaiclient.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Each GetJson call builds a new client and shuts its connections down when the call ends; the
 * fields keep the most recent client and request so that shutDownRequest can stop them.
 */
public class GetDataFromNet {
	/**
	 * Client of the most recent GetJson call; each call replaces it, so shutDownRequest reaches
	 * only the latest one.
	 */
	protected HttpClient httpClient = null;
	private HttpEntity entity ;
	private HttpPost post ;
	/**
	 * 捕获所有网络请求异常,异常时返回一个"error"
	 * @param url 请求路径
	 * @param key String[]{key1,key2,...}
	 * @param value String[]{value1,value2,...}
	 * @return String  或者为"error"
	 */
	public String GetJson(String url,String[] key,String[] value) {
		String result ;
		httpClient = new DefaultHttpClient();
		// 获得HttpConnectionParams实例,设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),10000); 
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);  
		post = new HttpPost(url);
		// Only the case where both arrays are null is rejected here, before any request is sent.
		if(key==null&&value==null){
			return "error";
		}else{
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Keys and values are paired by index, so value needs at least key.length entries;
				// any extra values are not sent.
				for(int i=0;i<key.length;i++){
					param.add(new BasicNameValuePair(key[i], value[i]));
				}
				// Example: key {"userId","tag"} and value {"7","a b"} give the body
				// userId=7&tag=a+b, encoded as UTF-8.
				HttpEntity httpentity = new UrlEncodedFormEntity(param,HTTP.UTF_8);
				post.setEntity(httpentity);
				synchronized (httpClient) {
					HttpResponse response = httpClient.execute(post);
					// Any status other than 200, even another 2xx code, yields "error", and so
					// does an empty 200 body, so callers cannot tell an empty reply from a
					// failure.
					if (response.getStatusLine().getStatusCode() == 200) {
						entity = response.getEntity();
						result = EntityUtils.toString(entity, HTTP.UTF_8); 
						if(result==null||TextUtils.equals("",result))
							return "error";
						return result;
					}else{
						return "error";
					}
				}
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "error";
			}catch (ClientProtocolException e) {
				e.printStackTrace();
				return "error";
			}catch (IOException ie) {
				ie.printStackTrace();
				return "error";
			}finally {
				// 本次调用的客户端用完即关闭，释放它的连接
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * 关闭连接
	 */
	public void shutDownRequest(){
        //关闭连接
		if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            post.abort();
        }
	}
	
	private static String Stream2String(InputStream is){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int i;
		try {
			while((i = is.read()) != -1){
			    bos.write(i);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		bos.toString();
		// The bytes were all read above, so the lines are read back from them.
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(new ByteArrayInputStream(bos.toByteArray())), 1024 * 16);
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
