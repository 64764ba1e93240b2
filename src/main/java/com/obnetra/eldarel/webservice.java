package com.obnetra.eldarel;

import com.eldarel.PlayerConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the app's web service at PlayerConstants.webservice.
 */
public class webservice {

    /**
     * Posts the body as the form field named by field to the given method, and returns the answer.
     */
    public static String invokeHelloWorldWS(String body, String method, String field) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(PlayerConstants.webservice + method).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write((field + "=" + URLEncoder.encode(body, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
