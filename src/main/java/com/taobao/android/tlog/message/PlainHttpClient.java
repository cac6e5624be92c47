/*
 * Posts a raw parameter string over a URLConnection and returns the response text. Lines from
 * readLine are joined with their terminators dropped. Errors are logged and printed instead of
 * thrown, so a failed call returns whatever was read before the failure, often the empty string.
 */
package com.taobao.android.tlog.message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.tao.log.c.c;
import com.taobao.tao.log.f;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class PlainHttpClient {


    public static String postData(String urlString, String params) throws Exception {

        String result = "";

        URL url = null;
        URLConnection connection = null;

        PrintWriter out = null;
        BufferedReader in = null;
        try {
            url = new URL(urlString);
            // open
            connection = url.openConnection();
            // Timeouts in milliseconds: 10 s to connect and 30 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Getting the output stream starts the request; params are written as they are, with
            // no extra encoding.
            out = new PrintWriter(connection.getOutputStream());

            out.print(params);
            out.flush();

            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            while ((line = in.readLine()) != null) {
                // Line breaks are lost: a response of "a\nb" yields "ab".
                result += line;
            }

        } catch (Exception e) {
            f.a().i().a(c.f, "RPC SEND ERROR", e);

            ThrowableExtension.printStackTrace(e);
        } finally {
            // close
            try {
                // Both streams are closed in finally, so they are released on the error path as
                // well.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }

            } catch (IOException ex) {
                f.a().i().a(c.f, "RPC SEND CLOSE ERROR", ex);

                ThrowableExtension.printStackTrace(ex);
            }
        }

        return result;
    }

}
