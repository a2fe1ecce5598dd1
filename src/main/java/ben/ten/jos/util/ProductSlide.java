package ben.ten.jos.util;

/**
 * One slide: the page (web mode) or image (image mode) URL, the outbound link, and whether the
 * page holds video.
 */
public class ProductSlide {

    private final String html, url_out;
    private final boolean vid;

    public ProductSlide(String html, String url_out, boolean vid) {
        this.html = html;
        this.url_out = url_out;
        this.vid = vid;
    }

    public String getHtml() {
        return html;
    }

    public String getUrl_out() {
        return url_out;
    }

    public boolean getVid() {
        return vid;
    }
}
