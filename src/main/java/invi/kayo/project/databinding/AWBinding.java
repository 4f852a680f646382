/*
 * Gives typed access to the toolbar and web view of layout a_w under a LinearLayout root. inflate
 * creates the layout detached and optionally attaches it, and bind looks up both children,
 * throwing with the name of the first one missing.
 */
package invi.kayo.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.MaterialToolbar;
import invi.kayo.project.R;

public final class AWBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialToolbar toolbar;
  @NonNull public final WebView webView;

  private AWBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static AWBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  /**
   * Inflated detached so the root, not the parent, is returned; parent must be non-null when
   * attachToParent is true.
   */
  @NonNull public static AWBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_w, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Toolbar is checked first, so the exception names it when both views are missing.
   */
  @NonNull public static AWBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) break missingId;
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) break missingId;
      return new AWBinding((LinearLayout) rootView, toolbar, webView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
