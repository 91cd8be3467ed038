/*
 * Static helpers for blocking HTTP calls, each sending AppStatic._USER_AGENT as the User-Agent
 * header. One downloads and decodes an image with HttpURLConnection; the other three make a GET or
 * a form-encoded POST with a new Apache DefaultHttpClient for each call. Every helper catches any
 * Exception, prints its stack trace and returns null instead of throwing, and releases its
 * connection in a finally block.
 */
package com.games.apps.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/*
 *  Name: ConnectionHandler
 *  Objective: All connections are handled through this class
 **/
public class ConnectionHandler{
	
	
	/**
	 * This returns null when the request fails and also when BitmapFactory cannot decode the
	 * bytes, since decodeStream gives null for data that is not an image. Decoding finishes before
	 * disconnect() runs in the finally block.
	 */
	public static Bitmap get_AdsImagesFromUrl(String imageURL){
		Bitmap bmp =null;
		HttpURLConnection con = null;
		try {
			URL my_imageURL = new URL(imageURL);
			con = (HttpURLConnection) my_imageURL.openConnection();
			con.setRequestProperty("User-Agent", AppStatic._USER_AGENT);
			con.setDoInput(true);
			con.connect();
			// getInputStream throws for an HTTP error status such as 404, so an error page ends in
			// the catch block and the method returns null.
			InputStream my_connectionStream = con.getInputStream();
			bmp = BitmapFactory.decodeStream(my_connectionStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return bmp;
	}
	
	/**
	 * Used for Getting Data from A Provided URL
	 * 
	 * */
	public static String getAppDataFrmUrl(String url) {
		// A new client is made for each call and shut down in finally, so no connection is reused
		// between calls.
		HttpClient client = new DefaultHttpClient();
		HttpGet http_get = new HttpGet(url);
		http_get.setHeader("User-Agent", AppStatic._USER_AGENT);
		try {
			HttpResponse http_res = client.execute(http_get);
			InputStream is = http_res.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(is);
			BufferedReader buffered_Reader = new BufferedReader(inputStrReader);
			StringBuilder string_Builder = new StringBuilder();
			String bufferedStrChunk;
			// readLine drops line breaks, so a multi-line body comes back as one joined line: a
			// body of "a\nb" returns "ab".
			while ((bufferedStrChunk = buffered_Reader.readLine()) != null) {
				string_Builder.append(bufferedStrChunk);
			}
			// The finally block still runs after this return, which shuts the client down once the
			// body has been read.
			return string_Builder.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	
	/**
	 * Requests the provided URL without reading the response; always returns null.
	 * 
	 * */
	public static String get_DataFrmUrl2(String url) {
		HttpClient http_Client = new DefaultHttpClient();
		HttpGet http_Get = new HttpGet(url);
		http_Get.setHeader("User-Agent", AppStatic._USER_AGENT);
		try {
			HttpResponse http_Response = http_Client.execute(http_Get);
			// The response stream is opened but not read; shutting down the connection manager in
			// finally frees the connection.
			http_Response.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			http_Client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/* 
    * Posts the given parameters to the URL and returns the response body
    * @param    _url
    * @param    _param
    * */
	public static String sendAppPostData(String _url, HashMap<String, String> _param){
		HttpClient http_Client = new DefaultHttpClient();
		HttpPost http_Post = new HttpPost(_url);
		http_Post.setHeader("User-Agent", AppStatic._USER_AGENT );
		try {
			// Each map entry becomes one form field, and the initial capacity of 2 only sizes the
			// list, which grows for larger maps. HashMap iteration order is unspecified, so the
			// fields go out in no fixed order. A null map throws NullPointerException here, which
			// is caught below and gives null.
			List<NameValuePair> nameValues = new ArrayList<NameValuePair>(2);
			Set<String> _keys = _param.keySet();
			Iterator<String> _iterator = _keys.iterator();
			while(_iterator.hasNext()){
				String _key = _iterator.next();
				nameValues.add(new BasicNameValuePair(_key, _param.get(_key)));
			}
			// The pairs are encoded as application/x-www-form-urlencoded: {a=1, b="x y"} becomes
			// a=1&b=x+y, though the pairs may come in either order.
			http_Post.setEntity(new UrlEncodedFormEntity(nameValues));
			HttpResponse http_Response = http_Client.execute(http_Post);
			InputStream input_Stream = http_Response.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(input_Stream);
			BufferedReader bufferedReader1 = new BufferedReader(inputStrReader);
			StringBuilder string_Builder = new StringBuilder();
			String _line;
			while ((_line = bufferedReader1.readLine()) != null) {
				string_Builder.append(_line);
			}
			return string_Builder.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			http_Client.getConnectionManager().shutdown();
		}
		return null;
	}
}
