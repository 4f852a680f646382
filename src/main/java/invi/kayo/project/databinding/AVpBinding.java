/*
 * Gives typed access to the views of layout a_vp. inflate builds the layout detached, optionally
 * adds it to a parent, and calls bind, which looks up three children in order and throws naming
 * the first missing one. The LinearLayout root is kept both as rootView and as myLayout.
 */
package invi.kayo.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.button.MaterialButton;
import invi.kayo.project.R;

public final class AVpBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialButton btnOk;
  @NonNull public final ImageView linImage;
  @NonNull public final View linStatusBar;
  /**
   * The root itself, not a child found by id.
   */
  @NonNull public final LinearLayout myLayout;

  private AVpBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnOk, @NonNull ImageView linImage, @NonNull View linStatusBar, @NonNull LinearLayout myLayout) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.linImage = linImage;
    this.linStatusBar = linStatusBar;
    this.myLayout = myLayout;
  }

  @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static AVpBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  /**
   * Returns the inflated root rather than the parent; parent must be non-null when attachToParent
   * is true.
   */
  @NonNull public static AVpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_vp, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Lookups run in field order, and id holds the one in progress so the exception can name it.
   */
  @NonNull public static AVpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_ok;
      MaterialButton btnOk = rootView.findViewById(id);
      if (btnOk == null) break missingId;
      id = R.id.lin_image;
      ImageView linImage = rootView.findViewById(id);
      if (linImage == null) break missingId;
      id = R.id.lin_status_bar;
      View linStatusBar = rootView.findViewById(id);
      if (linStatusBar == null) break missingId;
      // Throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout myLayout = (LinearLayout) rootView;
      return new AVpBinding((LinearLayout) rootView, btnOk, linImage, linStatusBar, myLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
