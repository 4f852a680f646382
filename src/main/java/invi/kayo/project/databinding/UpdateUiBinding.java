/*
 * Holds typed references to the update button and the two text views of the update_ui layout,
 * whose root must be a LinearLayout. inflate creates the layout and passes its root to bind, which
 * looks up each child by ID. bind either builds the holder with all three views or throws, so
 * callers never get a partly filled binding.
 */
package invi.kayo.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.button.MaterialButton;
import invi.kayo.project.R;

public final class UpdateUiBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialButton btnUpdate;
  @NonNull public final TextView textViewMessage;
  @NonNull public final TextView textViewTimer;

  private UpdateUiBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnUpdate, @NonNull TextView textViewMessage, @NonNull TextView textViewTimer) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.textViewMessage = textViewMessage;
    this.textViewTimer = textViewTimer;
  }

  @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static UpdateUiBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static UpdateUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand afterwards, so the returned root is the
    // layout itself rather than the parent, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.update_ui, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static UpdateUiBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it still names the missing view and the
    // exception message can report its resource name.
    missingId: {
      id = R.id.btn_update;
      MaterialButton btnUpdate = rootView.findViewById(id);
      if (btnUpdate == null) break missingId;
      id = R.id.text_view_message;
      TextView textViewMessage = rootView.findViewById(id);
      if (textViewMessage == null) break missingId;
      id = R.id.text_view_timer;
      TextView textViewTimer = rootView.findViewById(id);
      if (textViewTimer == null) break missingId;
      return new UpdateUiBinding((LinearLayout) rootView, btnUpdate, textViewMessage, textViewTimer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
