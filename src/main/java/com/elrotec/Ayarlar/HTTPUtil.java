package com.elrotec.Ayarlar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request body to a web service and returns its reply.
 */
public class HTTPUtil {

    /**
     * Sends body as UTF-8 XML and returns the response body; throws when the service cannot be
     * reached or answers with an error status (getInputStream throws then).
     */
    public static String httppost(String url, String body) throws IOException {
        HttpURLConnection baglanti = (HttpURLConnection) new URL(url).openConnection();
        try {
            baglanti.setRequestMethod("POST");
            baglanti.setDoOutput(true);
            baglanti.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = baglanti.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = baglanti.getInputStream()) {
                ByteArrayOutputStream cevap = new ByteArrayOutputStream();
                byte[] tampon = new byte[4096];
                int n;
                while ((n = in.read(tampon)) != -1) {
                    cevap.write(tampon, 0, n);
                }
                return cevap.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            baglanti.disconnect();
        }
    }
}
