package ben.ten.jos.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP fetches.
 */
public class MyParser {

    /**
     * Fetches the text at url with a GET. params is unused (callers pass null). A non-2xx answer
     * throws IOException; any failure is thrown to the caller.
     */
    public static String getHTML(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } finally {
                in.close();
            }
            return sb.toString();
        } finally {
            conn.disconnect();
        }
    }
}
