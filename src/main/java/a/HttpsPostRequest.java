/*
 * Builds a form-encoded body from name/value pairs and sends it as one blocking POST, returning
 * the response text. Every addParam call has to come before sendAndWaitResponse, which writes the
 * collected form, checks the status and reads the whole body back in the same charset used for
 * encoding.
 */
package a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * A form-encoded POST sent on the calling thread; sendAndWaitResponse returns the body and throws
 * when the request fails or the server answers with an error status.
 */
public class HttpsPostRequest {
    private final String url;
    private final Charset charset;
    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Holds the encoded pairs. Sending never clears it, so a second send posts the same body
     * again.
     */
    private final StringBuilder form = new StringBuilder();

    public HttpsPostRequest(String url, Charset charset, int connectTimeout, int readTimeout) {
        this.url = url;
        this.charset = charset;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void addParam(String name, String value) throws IOException {
        // The '&' goes only between pairs, so two calls give "a=1&b=2" with no leading separator.
        if (form.length() > 0) form.append('&');
        form.append(URLEncoder.encode(name, charset.name())).append('=')
                .append(URLEncoder.encode(value, charset.name()));
    }

    public String sendAndWaitResponse() throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset.name());
            // Closing the stream ends the body before getResponseCode waits for the reply.
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.toString().getBytes(charset));
            }
            int status = con.getResponseCode();
            // Any status outside 200–299, such as 404, throws "HTTP 404 from <url>" before the
            // body is read.
            if (status < 200 || status >= 300) throw new IOException("HTTP " + status + " from " + url);
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return new String(body.toByteArray(), charset);
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            con.disconnect();
        }
    }
}
