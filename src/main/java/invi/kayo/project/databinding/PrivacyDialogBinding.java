/*
 * Wraps layout privacy_dialog, whose root is a single TextView serving both as the root and as
 * textMoreInfo. No id lookups take place, so bind cannot report a missing view.
 */
package invi.kayo.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import invi.kayo.project.R;

public final class PrivacyDialogBinding {
  @NonNull private final TextView rootView;
  @NonNull public final TextView textMoreInfo;

  private PrivacyDialogBinding(@NonNull TextView rootView, @NonNull TextView textMoreInfo) {
    this.rootView = rootView;
    this.textMoreInfo = textMoreInfo;
  }

  @NonNull public TextView getRoot() { return rootView; }

  @NonNull public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.privacy_dialog, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * A root that is not a TextView makes this cast throw ClassCastException; no other check runs.
   */
  @NonNull public static PrivacyDialogBinding bind(@NonNull View rootView) {
    TextView textMoreInfo = (TextView) rootView;
    return new PrivacyDialogBinding((TextView) rootView, textMoreInfo);
  }
}
