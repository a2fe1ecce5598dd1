package ben.ten.jos.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ben.ten.jos.util.ProductSlide;

/**
 * Turns the server's slide list into ProductSlide objects.
 */
public class JSONParser {

    /** Fetches url and parses the answer as one JSON object. */
    public static JSONObject getJSONObject(String url, Map<String, String> params) throws IOException, JSONException {
        return new JSONObject(MyParser.getHTML(url, params));
    }

    /**
     * Reads "html", "url_out" and "vid" of each slide; a missing text field becomes "" and a
     * missing "vid" false. An entry that isn't an object throws JSONException.
     */
    public static List<ProductSlide> getHome(JSONArray slides) throws JSONException {
        List<ProductSlide> list = new ArrayList<>();
        for (int i = 0; i < slides.length(); i++) {
            JSONObject o = slides.getJSONObject(i);
            list.add(new ProductSlide(o.optString("html", ""), o.optString("url_out", ""), o.optBoolean("vid", false)));
        }
        return list;
    }
}
