// Stand-in of the maker's helper library com.elnorex.ad.utils.HttpUtil (plain stand-in, not the real one).
package com.elnorex.ad.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtil {
    private HttpUtil() { }

    public static String getHttp(String url) throws IOException {
        String ascii;
        try {
            ascii = new URI(url).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IOException("Bad URL: " + url, e);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(ascii).openConnection();
        try {
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + ascii);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
