/*
 * Shows the privacy policy page in a WebView under a toolbar whose back button closes the
 * activity; onCreate inflates the binding, then initWA styles the window and loads the page.
 */
package invi.kayo.project.me.ac

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.elevation.SurfaceColors
import invi.kayo.project.R
import invi.kayo.project.databinding.AWBinding
import invi.kayo.project.me.app.Uti

class AW : AppCompatActivity() {
  private lateinit var binding: AWBinding

  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState);
    this.binding = AWBinding.inflate(this.layoutInflater);
    setContentView(this.binding.root);
    this.initWA()
  }

  private fun initWA() {
    window.navigationBarColor = SurfaceColors.SURFACE_0.getColor(this);
    window.statusBarColor = SurfaceColors.SURFACE_0.getColor(this);
    // Stops after the bar colors are set, so with no intent the toolbar and page are never set up.
    if(intent == null){ return }
    setSupportActionBar(this.binding.toolbar);
    title = getString(R.string.privacyPolicy);
    this.binding.toolbar.setNavigationOnClickListener { finish() };
    this.binding.webView.settings.javaScriptEnabled = true;
    this.binding.webView.webViewClient = WebViewClient();
    this.binding.webView.loadUrl(Uti.privacyPolicyUrl);
  }
}
