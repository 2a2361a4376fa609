/*
 * Performs one HTTP or HTTPS request on its own thread and hands the decoded response text to the
 * geofence, entity or track manager chosen by serviceName. run picks the transport from HttpUtil's
 * scheme fields, builds the URL from url, method and body, applies the timeouts and then reads the
 * response, so every field must be set before start. Any failure along the way leaves the response
 * null, which is reported to the manager as id 0 with a failure text instead of callbackId.
 */
package com.baidu.trace.log;

import com.baidu.trace.EntityManager;
import com.baidu.trace.GeofenceManager;
import com.baidu.trace.TrackManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Http请求线程
 * 
 */
final class HttpRequestThread extends Thread {
    
    /**
     * Base address without a query string; for GET the body is appended after a question mark.
     */
    String url;
    
    String method;
    
    String body;
    
    /**
     * Passed back only with a non-null response.
     */
    int callbackId;
    
    /**
     * Chooses the manager to notify: "geofence", "entity" or "track"; any other value means no
     * callback at all.
     */
    String serviceName;
    
    /**
     * 建立http连接
     * 
     * @return http连接URL
     */
    private URL buildUrl() {
        URL url = null;
        
        try {
            // Only GET and POST produce a URL; any other method returns null, so run sends nothing
            // and reports a failure.
            if ("GET".equals(method)) {
                url = new URL(this.url + "?" + body);
            } else if ("POST".equals(method)) {
                url = new URL(this.url);
            }
        } catch (MalformedURLException e) {
            EntityManager.log("creates a new URL instance failed");
            
            return null;
        }
        
        return url;
    }
    
    /**
     * 配置请求连接
     * 
     * @param connection
     *            请求连接
     * @return true-连接配置成功，false-连接配置失败
     */
    private boolean configureConnection(HttpURLConnection connection) {
        try {
            connection.setRequestMethod(method);
            
            // Gives up connecting after 10 seconds and reading after 15; a timeout surfaces as an
            // exception in readResponse and leaves the response null.
            connection.setConnectTimeout(10000);
            
            connection.setReadTimeout(15000);
        } catch (IOException e) {
            EntityManager.log("init HttpURLConnection  failed");
            
            return false;
        }
        
        return true;
    }
    
    /**
     * 解析请求响应
     * 
     * @return 响应字符串，失败时返回null
     */
    private String readResponse(HttpURLConnection httpConnection) {
        String response = null;
        
        InputStream in = null;
        
        try {
            // An HTTPS connection is an HttpURLConnection too, so it is told apart first.
            if (!(httpConnection instanceof HttpsURLConnection)) {
                if ("GET".equals(method)) {
                    // A plain GET reads a body only for status 200; for any other status the
                    // stream stays null, readStream returns an empty string, and the manager gets
                    // callbackId with empty text.
                    int respCode = httpConnection.getResponseCode();
                    
                    if (HttpURLConnection.HTTP_OK == respCode) {
                        in = httpConnection.getInputStream();
                    }
                } else if ("POST".equals(method)) {
                    OutputStream output = null;
                    
                    // Output must be enabled before getOutputStream is called, or no output stream
                    // is given.
                    httpConnection.setDoOutput(true);
                    
                    output = httpConnection.getOutputStream();
                    
                    // The body is encoded with the platform default charset.
                    output.write(body.getBytes());
                    
                    output.flush();
                    
                    output.close();
                    
                    in = httpConnection.getInputStream();
                }
            } else {
                // Unlike GET, POST reads the stream without checking the status, so an error
                // status makes getInputStream throw and the response stays null.
                if ("POST".equals(method)) {
                    byte[] messagebyte = body.getBytes();
                    
                    // The HTTPS POST also sends the form content type and a length that matches
                    // the encoded bytes.
                    httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    httpConnection.setRequestProperty("Content-Length", String.valueOf(messagebyte.length));
                    httpConnection.setRequestMethod(method);
                    
                    httpConnection.setDoOutput(true);
                    
                    httpConnection.setDoInput(true);
                    
                    OutputStream output = httpConnection.getOutputStream();
                    
                    output.write(messagebyte);
                    
                    output.flush();
                    
                    output.close();
                    
                    in = httpConnection.getInputStream();
                } else if ("GET".equals(method)) {
                    httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    httpConnection.setRequestMethod(method);
                    
                    int respCode = httpConnection.getResponseCode();
                    
                    if (HttpURLConnection.HTTP_OK == respCode) {
                        in = httpConnection.getInputStream();
                    }
                }
            }
            
            // The stream is still null here when a GET got a non-200 status.
            response = HttpUtil.readStream(in);
        } catch (Exception e) {
            EntityManager.log("parse https or http response failed");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                } finally {
                    in = null;
                }
            }
            // Releases the socket, also when a write failed or no body was read.
            httpConnection.disconnect();
        }
        
        return response;
    }
    
    /**
     * 线程运行
     */
    @Override
    public final void run() {
        String response = null;
        
        try {
            // HTTPS is used when requestScheme equals defaultScheme; otherwise plain HTTP is used
            // only when defaultScheme is 0, and any other combination sends nothing and reports a
            // failure.
            if (HttpUtil.requestScheme == HttpUtil.defaultScheme) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                
                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());
                
                // This also replaces the process-wide default factory for every later
                // HttpsURLConnection, not only this one.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                
                URL url = buildUrl();
                
                if (url != null) {
                    // The URL must use https for this cast; otherwise the ClassCastException is
                    // caught below and a failure is reported.
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                    
                    httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    
                    if (configureConnection(httpsConnection)) {
                        response = readResponse(httpsConnection);
                    }
                }
            } else if (HttpUtil.defaultScheme == 0) {
                URL url = buildUrl();
                
                if (url != null) {
                    // If the URL uses https, this connection is still an HttpsURLConnection, and
                    // readResponse takes its HTTPS branch.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    
                    if (configureConnection(httpURLConnection)) {
                        response = readResponse(httpURLConnection);
                    }
                }
            }
        } catch (Exception e) {
            EntityManager.log("open https or http connection failed");
        }
        
        if (response == null) {
            if ("geofence".equals(serviceName)) {
                GeofenceManager.onResponse(0, "请求失败");
            } else if ("entity".equals(serviceName)) {
                EntityManager.onResponse(0, "请求失败");
            } else if ("track".equals(serviceName)) {
                TrackManager.onResponse(0, "请求失败");
            }
        } else {
            if ("geofence".equals(serviceName)) {
                try {
                    GeofenceManager.onResponse(callbackId, URLDecoder.decode(response, "UTF-8"));
                } catch (Exception e) {
                    GeofenceManager.onResponse(0, "请求响应解析失败");
                }
            } else if ("entity".equals(serviceName)) {
                try {
                    EntityManager.onResponse(callbackId, HttpUtil.unescapeUnicode(response));
                } catch (Exception e) {
                    EntityManager.onResponse(0, "请求响应解析失败");
                }
            } else if ("track".equals(serviceName)) {
                try {
                    TrackManager.onResponse(callbackId, HttpUtil.unescapeUnicode(response));
                } catch (Exception e) {
                    TrackManager.onResponse(0, "请求响应解析失败");
                }
            }
        }
    }
}
