/*
 * Sends a string as a form-encoded POST over HTTP or HTTPS and returns the response body decoded
 * as UTF-8. It returns null when the connection cannot be opened, connected, written or read, or
 * when the response is empty. Each failure is logged under one tag and becomes a null return
 * instead of an exception. A lazily created SSL socket factory is kept in a static field and
 * shared by all calls. Before connecting, the x-s and x-t headers are attached, with x-s computed
 * from the body bytes.
 */
package com.taobao.android.tlog.message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.tbrest.c.g;
import com.alibaba.motu.tbrest.c_2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class HttpsPostClient {
    /**
     * Timeouts in milliseconds: 10 s to connect and 60 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;


    public static int requestCount = 0;


    /**
     * Created on the first HTTPS call whose URL has a non-empty host, then reused for every later
     * HTTPS call whatever host that call targets.
     */
    private static com.alibaba.motu.tbrest.a.c sslSocketFactory;

    static {
        // Support "Keep-alive" for HTTP/1.1
        System.setProperty("http.keepAlive", "true");
    }



    public static String post(String urlString, String postContent) {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlString);

            conn = (HttpURLConnection)url.openConnection();

            // Only HTTPS connections get the shared factory; plain http URLs skip this branch.
            if (conn instanceof HttpsURLConnection) {
                if (sslSocketFactory == null) {
                    if (!TextUtils.isEmpty(url.getHost())) {
                        sslSocketFactory = new com.alibaba.motu.tbrest.a.c(url.getHost());
                    }
                }

                ((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
            }

        } catch (MalformedURLException e) {
            // A malformed URL or a failed open leaves conn null, so the method falls through to
            // the final else and returns null.
            conn = null;
        } catch (IOException e) {
            conn = null;
        }

        if (conn != null) {

            conn.setDoOutput(true);
            conn.setDoInput(true);

            try {
                conn.setRequestMethod("POST");
            } catch (ProtocolException e) {
                return null;
            }

            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "UTF-8");

            // The header step is best-effort: any Throwable is logged and the request still goes
            // out, possibly without x-s and x-t.
            try {
                String key = c_2.a().c;

                String uid = "";

                // Built from the shared key in c_2.a().c and an empty uid; its result over the
                // bytes from g.b becomes the x-s value.
                com.alibaba.motu.tbrest.b.a_2 crypto = new com.alibaba.motu.tbrest.b.a_2(key, uid, false);
                // A null postContent throws here; the catch below absorbs it, and the body write
                // later is skipped for the same null.
                byte[] bytes2Encrypt = g.b(postContent.getBytes());

                String x_s = crypto.a(bytes2Encrypt);

                conn.setRequestProperty("x-s", x_s);
                conn.setRequestProperty("x-t", "3");

            } catch (Throwable e) {
                Log.e("tlogMessage.https", "send error", e);
            }

            long p0Time = System.currentTimeMillis();

            InputStream in = null;
            DataOutputStream out = null;

            try {

                try {
                    // Connect errors, handshake failures included, are logged and return null
                    // before any body is written; both catch branches behave the same.
                    conn.connect();

                } catch (SSLHandshakeException e) {

                    Log.e("tlogMessage.https", "send error", e);

                    return null;

                } catch (Exception e) {

                    Log.e("tlogMessage.https", "send error", e);

                    return null;
                }

                try {
                    // A null or empty body skips the write, so the POST is sent without a body.
                    if (postContent != null && postContent.getBytes().length > 0) {
                        out = new DataOutputStream(conn.getOutputStream());
                        out.write(postContent.getBytes());
                        out.flush();
                    }


                } catch (SSLHandshakeException e) {

                    Log.e("tlogMessage.https", "send error", e);

                    return null;

                } catch (Exception e) {

                    Log.e("tlogMessage.https", "send error", e);

                    return null;
                }

            } finally {

                // Closing in finally releases the output stream even when a write error has
                // already returned null.
                try {
                    if (out != null) {
                        out.close();
                    }

                } catch (IOException e) {
                    Log.e("tlogMessage.https", "send error", e);
                }
            }

            // Read
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {

                // HttpURLConnection throws here for error status codes such as 404 or 500; in then
                // stays null, nothing is read, and the method returns null.
                try {
                    in = new DataInputStream(conn.getInputStream());
                } catch (IOException e) {
                    Log.e("tlogMessage.https", "send error", e);
                }

                if (in != null) {
                    try {
                        // Copies the response in 2048-byte chunks until read returns -1.
                        byte[] buf = new byte[2048];
                        int count;
                        // A read error discards the bytes already copied and the call returns
                        // null.
                        while ((count = in.read(buf, 0, buf.length)) != -1) {
                            bos.write(buf, 0, count);
                        }
                    } catch (IOException e) {
                        Log.e("tlogMessage.https", "send error", e);
                        return null;
                    }
                }

            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e("tlogMessage.https", "send error", e);
                }
            }

            // Only a non-empty body becomes a string; a zero-length response returns null, not an
            // empty string.
            if (bos.size() > 0) {
                try {
                    return new String(bos.toByteArray(), "utf-8");
                } catch (Exception e) {

                    Log.e("tlogMessage.https", "send error", e);
                }
            }
            return null;

        } else {
            return null;
        }

    }

}
