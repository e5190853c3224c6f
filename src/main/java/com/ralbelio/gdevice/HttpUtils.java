/*
 * Sends blocking HTTP GET and form-encoded POST requests with HttpURLConnection and returns the
 * response body as one string. Both methods read the body line by line and append the lines with
 * no separator. If any step throws, they return null, after disconnecting and closing the reader
 * in finally. httpPost builds its body with urlParamsFormat before it opens the connection.
 */
package com.ralbelio.gdevice;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * url请求工具类
 * <p>支持Get请求，支持Post请求;
 */
public class HttpUtils
{
	/**
	 * Blocks the calling thread until the whole body is read, so on Android it cannot run on the
	 * main thread, where the platform rejects network calls.
	 */
	public static String requestGet(String httpUrl)
	{
		HttpURLConnection con = null;
		InputStreamReader isr = null;
		String response = null;

		try
		{
			URL url = new URL(httpUrl);
			con = (HttpURLConnection) url.openConnection();
			// The reader decodes with the platform default charset, since none is passed.
			isr = new InputStreamReader(con.getInputStream());

			BufferedReader reader = new BufferedReader(isr);
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				stringBuilder.append(line);
			}
			response = stringBuilder.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (con != null)
			{
				con.disconnect();
			}
			if (isr != null)
			{
				try
				{
					isr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return response;
	}

	public static String httpPost(String httpUrl, HashMap<String, String> params)
	{
		String result = null;
		// post 请求提供的参数需要转码 否则中文乱码
		String urlParams = "";

		try
		{
			// A null map sends an empty body. If encoding fails, urlParams stays empty and the
			// request is still sent.
			if (params != null)
			{
				urlParams = urlParamsFormat(params, "UTF-8");
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		HttpURLConnection connection = null;
		InputStreamReader isr = null;

		try
		{
			connection = (HttpURLConnection) new URL(httpUrl).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// 设置utf-8编码
			connection.setRequestProperty("Charset", "utf-8");
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			// writeBytes keeps only the low byte of each char, which is enough here because
			// URLEncoder output is plain ASCII.
			dos.writeBytes(urlParams);

			dos.flush();
			// The body is flushed and closed before getInputStream, which completes the request
			// and waits for the response.
			dos.close();

			isr = new InputStreamReader(connection.getInputStream());

			BufferedReader reader = new BufferedReader(isr);
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				stringBuilder.append(line);
			}
			result = stringBuilder.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
			if (isr != null)
				try
				{
					isr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}

		return result;
	}

	/**
	 * 将参数与对应值 链接类似 param1=value1&param2=value2
	 * @param params 参数表
	 * @param enc 编码
	 * @return 拼接后的参数串
	 * @throws UnsupportedEncodingException 编码不支持时抛出
	 */
	private static String urlParamsFormat(Map<String, String> params, String enc) throws UnsupportedEncodingException
	{
		StringBuilder buffer = new StringBuilder();
		// Pairs follow the map's iteration order, which a HashMap does not fix. Keys and values
		// are both URL-encoded, so {name: "a b"} gives "name=a+b". '&' is added only between
		// pairs, so an empty map yields "".
		for (String key : params.keySet())
		{
			String key_encode = URLEncoder.encode(key, enc);
			String value = params.get(key);
			value = URLEncoder.encode(value, enc);

			if (buffer.length() > 0)
			{
				buffer.append("&");
			}

			buffer.append(key_encode);
			buffer.append("=");
			buffer.append(value);
		}

		return buffer.toString();
	}
}
