/*
 * Gives typed access to the buttons, rating bar and title of layout rate_dialog under a
 * LinearLayout root. inflate creates the layout detached, optionally adds it to a parent, and
 * passes it to bind. bind looks up the four children in a fixed order and throws, naming the first
 * missing id; otherwise the private constructor stores each view once.
 */
package invi.kayo.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.button.MaterialButton;
import invi.kayo.project.R;

public final class RateDialogBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialButton btnNotNow;
  @NonNull public final MaterialButton btnRate;
  @NonNull public final RatingBar ratingBar;
  @NonNull public final TextView textTitle;

  private RateDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnNotNow, @NonNull MaterialButton btnRate, @NonNull RatingBar ratingBar, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnNotNow = btnNotNow;
    this.btnRate = btnRate;
    this.ratingBar = ratingBar;
    this.textTitle = textTitle;
  }

  @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static RateDialogBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  /**
   * Returns the inflated root rather than the parent; parent must be non-null when attachToParent
   * is true.
   */
  @NonNull public static RateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * id is set before each lookup, so a null result breaks out with the missing view's id still in
   * it for the message.
   */
  @NonNull public static RateDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_not_now;
      MaterialButton btnNotNow = rootView.findViewById(id);
      if (btnNotNow == null) break missingId;
      id = R.id.btn_rate;
      MaterialButton btnRate = rootView.findViewById(id);
      if (btnRate == null) break missingId;
      id = R.id.ratingBar;
      RatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) break missingId;
      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) break missingId;
      // Throws ClassCastException at the root cast if the layout's root is not a LinearLayout,
      // after all four lookups have passed.
      return new RateDialogBinding((LinearLayout) rootView, btnNotNow, btnRate, ratingBar, textTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
