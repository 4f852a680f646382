/*
 * Gives typed access to the views of layout a_p under a LinearLayout root. inflate builds the
 * layout detached and optionally attaches it, then bind looks up four children by id and stops at
 * the first missing one, throwing with its name. The root is stored twice, as the private root and
 * as myLayout.
 */
package invi.kayo.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.button.MaterialButton;
import invi.kayo.project.R;

public final class APBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialButton btnAcceptRules;
  @NonNull public final MaterialButton btnClose;
  @NonNull public final ImageView imageMap;
  @NonNull public final View linStatusBar;
  /**
   * Not looked up: bind assigns the root view itself.
   */
  @NonNull public final LinearLayout myLayout;
  @NonNull public final TextView textMoreInfo;

  private APBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnAcceptRules, @NonNull MaterialButton btnClose, @NonNull ImageView imageMap, @NonNull View linStatusBar, @NonNull LinearLayout myLayout, @NonNull TextView textMoreInfo) {
    this.rootView = rootView;
    this.btnAcceptRules = btnAcceptRules;
    this.btnClose = btnClose;
    this.imageMap = imageMap;
    this.linStatusBar = linStatusBar;
    this.myLayout = myLayout;
    this.textMoreInfo = textMoreInfo;
  }

  @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static APBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  /**
   * Inflated detached so the method returns the root instead of the parent; parent must be
   * non-null when attachToParent is true.
   */
  @NonNull public static APBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_p, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * id is updated before each lookup so the exception below reports the id that came back null.
   */
  @NonNull public static APBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAcceptRules;
      MaterialButton btnAcceptRules = rootView.findViewById(id);
      if (btnAcceptRules == null) break missingId;
      id = R.id.btnClose;
      MaterialButton btnClose = rootView.findViewById(id);
      if (btnClose == null) break missingId;
      id = R.id.imageMap;
      ImageView imageMap = rootView.findViewById(id);
      if (imageMap == null) break missingId;
      id = R.id.lin_status_bar;
      View linStatusBar = rootView.findViewById(id);
      if (linStatusBar == null) break missingId;
      id = R.id.textMoreInfo;
      TextView textMoreInfo = rootView.findViewById(id);
      if (textMoreInfo == null) break missingId;
      // A root of another class fails this cast with ClassCastException.
      LinearLayout myLayout = (LinearLayout) rootView;
      return new APBinding((LinearLayout) rootView, btnAcceptRules, btnClose, imageMap, linStatusBar, myLayout, textMoreInfo);
    }
    // Reached only through a break, and names the missing id as package:type/name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
