/*
 * Shows the privacy policy in a full-screen WebView, with a back button that behaves like the
 * system back key. When a network connection is reported it loads the online page, and otherwise a
 * copy bundled in the app's assets. A cancelable progress dialog is shown before loading and
 * dismissed when the page finishes or when loadUrl throws. Load errors appear as short toasts.
 */
package brivador.boosterbass.bassbooster;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import app.support.helpers.NetworkUtils;

public class BassPrivacyPolicyActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public WebView webView;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bassactivity_privacy_policy);

        // Applied after setContentView, and it hides the status bar while the policy is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Cancelable and dismissed by an outside touch, so a page that never finishes doesn't
        // block the screen.
        progressDialog = new ProgressDialog(BassPrivacyPolicyActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        backButton = (ImageView) findViewById(R.id.fback);

        webView = (WebView) findViewById(R.id.webView1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;

        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                // Also runs for the offline asset page, so the dialog closes in both branches.
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // Shows the WebView's error description, but the progress dialog stays open until
                // the page finishes or the user cancels it.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });

        // Connectivity is checked once at startup to choose the source. A connection lost later
        // still goes through onReceivedError.
        if (NetworkUtils.instance.isConnected(getApplicationContext())) {

            progressDialog.show();
            try {
                webView.loadUrl("http://policy.example/2018/01/privacy-policy.html");
            } catch (Exception exception) {
                progressDialog.dismiss();
            }
        } else {//if network is not available then show Html file name 'Privacypolicy.html'
            progressDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception exception) {
                progressDialog.dismiss();
            }
            // The toast appears alongside the bundled page, asking the user to connect.
            Toast.makeText(
                    getApplicationContext(),
                    "Please connect to internet! ", Toast.LENGTH_LONG)
                    .show();

        }

    }
}
