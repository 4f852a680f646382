/*
 * Gives typed access to the views of layout a_i. inflate builds the layout without attaching it,
 * optionally adds it to the parent, then passes it to bind. bind looks up each required child by
 * id in a fixed order and either builds the instance or throws, naming the first id it did not
 * find. The private constructor sets every field once, and the root serves as myLayout as well.
 */
package invi.kayo.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import invi.kayo.project.R;

public final class AIBinding {
  /**
   * The view passed to bind, returned by getRoot; it is the same object as myLayout.
   */
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final MaterialButton btnTryAgain;
  @NonNull public final LottieAnimationView doneAnim;
  @NonNull public final ImageView imageMap;
  @NonNull public final ImageView imageView;
  @NonNull public final View linStatusBar;
  /**
   * Not searched for: bind assigns the root view itself here.
   */
  @NonNull public final ConstraintLayout myLayout;
  @NonNull public final CircularProgressIndicator progress;
  @NonNull public final TextView textPercentage;
  @NonNull public final TextView textSts;
  @NonNull public final TextView textView;
  @NonNull public final ImageView wave1;
  @NonNull public final ImageView wave2;

  private AIBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnTryAgain, @NonNull LottieAnimationView doneAnim, @NonNull ImageView imageMap, @NonNull ImageView imageView, @NonNull View linStatusBar, @NonNull ConstraintLayout myLayout, @NonNull CircularProgressIndicator progress, @NonNull TextView textPercentage, @NonNull TextView textSts, @NonNull TextView textView, @NonNull ImageView wave1, @NonNull ImageView wave2) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.doneAnim = doneAnim;
    this.imageMap = imageMap;
    this.imageView = imageView;
    this.linStatusBar = linStatusBar;
    this.myLayout = myLayout;
    this.progress = progress;
    this.textPercentage = textPercentage;
    this.textSts = textSts;
    this.textView = textView;
    this.wave1 = wave1;
    this.wave2 = wave2;
  }

  @NonNull public ConstraintLayout getRoot() { return rootView; }

  /**
   * With no parent, the root gets no layout params from one and is not attached anywhere.
   */
  @NonNull public static AIBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  /**
   * Inflating detached lets the parent supply layout params while the call still returns the
   * inflated root rather than the parent; adding it afterwards covers the attached case. parent
   * must be non-null when attachToParent is true.
   */
  @NonNull public static AIBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_i, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Each lookup stores its id in id first, so a null result breaks out with id naming the missing
   * view. findViewById searches the root and its descendants.
   */
  @NonNull public static AIBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_try_again;
      MaterialButton btnTryAgain = rootView.findViewById(id);
      if (btnTryAgain == null) break missingId;
      id = R.id.done_anim;
      LottieAnimationView doneAnim = rootView.findViewById(id);
      if (doneAnim == null) break missingId;
      id = R.id.imageMap;
      ImageView imageMap = rootView.findViewById(id);
      if (imageMap == null) break missingId;
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) break missingId;
      id = R.id.lin_status_bar;
      View linStatusBar = rootView.findViewById(id);
      if (linStatusBar == null) break missingId;
      id = R.id.progress;
      CircularProgressIndicator progress = rootView.findViewById(id);
      if (progress == null) break missingId;
      id = R.id.text_percentage;
      TextView textPercentage = rootView.findViewById(id);
      if (textPercentage == null) break missingId;
      id = R.id.textSts;
      TextView textSts = rootView.findViewById(id);
      if (textSts == null) break missingId;
      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) break missingId;
      id = R.id.wave1;
      ImageView wave1 = rootView.findViewById(id);
      if (wave1 == null) break missingId;
      id = R.id.wave2;
      ImageView wave2 = rootView.findViewById(id);
      if (wave2 == null) break missingId;
      // A root that is not a ConstraintLayout fails here with ClassCastException, not the
      // missing-view exception.
      ConstraintLayout myLayout = (ConstraintLayout) rootView;
      return new AIBinding((ConstraintLayout) rootView, btnTryAgain, doneAnim, imageMap, imageView, linStatusBar, myLayout, progress, textPercentage, textSts, textView, wave1, wave2);
    }
    // Reached only through a break; getResourceName renders the id as package:type/name for the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
