/*
 * Fills the download dialog from Passer's static state. At most one native ad is placed in the
 * natPop frame, checked in the order AdMob, Facebook, StartApp. The Download button queues
 * Passer's URL with the system DownloadManager and closes the dialog. Passer must be filled before
 * this activity starts, since its ad is read only in onCreate.
 */
package ben.ten.jos;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ben.ten.jos.helper.Passer;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.Arrays;

/**
 * The download dialog. It shows the native ad that Passer carries, if any, and its button starts
 * the download of Passer's URL.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Back or a touch outside closes the dialog without a download.
        setFinishOnTouchOutside(true);
        FrameLayout nat = (FrameLayout) findViewById(R.id.natPop);
        // The checks are exclusive: if several flags are set, the first true one wins, and with
        // none set the frame stays empty.
        if (Passer.isAdm()) {
            nat.addView(Passer.getAdmNatX());
        } else if (Passer.isFb()) {
            NativeAd fbNat = Passer.getFbNatX();
            RelativeLayout fbView = (RelativeLayout) getLayoutInflater().inflate(R.layout.ads_exit_fb, nat, false);
            MediaView image = (MediaView) fbView.findViewById(R.id.img);
            Button action = (Button) fbView.findViewById(R.id.yes1);
            image.setNativeAd(fbNat);
            ((TextView) fbView.findViewById(R.id.title)).setText(fbNat.getAdTitle());
            ((TextView) fbView.findViewById(R.id.desc)).setText(fbNat.getAdBody());
            action.setText(fbNat.getAdCallToAction());
            fbView.findViewById(R.id.yes2).setVisibility(View.GONE);
            // Taps on the image and the call-to-action button are reported to the Facebook SDK as
            // ad clicks; yes2 is hidden so the layout offers one action.
            fbNat.registerViewForInteraction(fbView, Arrays.<View>asList(image, action));
            nat.addView(fbView);
        } else if (Passer.isStap()) {
            // Only the first ad of the StartApp batch is shown; an empty batch makes get(0) throw.
            final NativeAdDetails stapNat = Passer.getStapNatX().getNativeAds().get(0);
            LinearLayout stapView = (LinearLayout) getLayoutInflater().inflate(R.layout.ads_exit_stapp, nat, false);
            ((ImageView) stapView.findViewById(R.id.img)).setImageBitmap(stapNat.getImageBitmap());
            ((TextView) stapView.findViewById(R.id.title)).setText(stapNat.getTitle());
            ((TextView) stapView.findViewById(R.id.desc)).setText(stapNat.getDescription());
            // The impression was sent when the ad was received. Here only the click is reported.
            stapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stapNat.sendClick(DialogActivity.this);
                }
            });
            nat.addView(stapView);
        }

        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at click time, so it is whatever Passer holds then, not at
                // onCreate.
                String url = Passer.getUrl();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
                ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                // The download goes on in the system service after the dialog finishes.
                finish();
            }
        });
    }
}
