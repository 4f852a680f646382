/*
 * Gives typed access to the views of layout a_m, nineteen of them found by id beneath a
 * LinearLayout root. inflate builds the layout detached, optionally adds it to a parent, and hands
 * it to bind. bind checks each id in a fixed order and stops at the first missing one, throwing
 * with its resource name; otherwise the private constructor stores every view once. None of the
 * fields is the root itself.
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
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import invi.kayo.project.R;

public final class AMBinding {
  /**
   * The view passed to bind, cast to LinearLayout and returned by getRoot; it is not reached
   * through any id lookup.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final LottieAnimationView animeConnected;
  @NonNull public final LottieAnimationView animeConnecting;
  @NonNull public final LottieAnimationView animeNotConnected;
  @NonNull public final AppBarLayout appBarLayout;
  @NonNull public final MaterialButton btnBoostConnection;
  /**
   * btnConnect and buttonConnect are different views under different ids and of different classes.
   * If a layout puts a view of another class under one of these ids, the cast inside findViewById
   * throws ClassCastException in bind.
   */
  @NonNull public final ExtendedFloatingActionButton btnConnect;
  @NonNull public final MaterialButton buttonConnect;
  @NonNull public final MaterialCardView cardAd;
  @NonNull public final MaterialCardView cardBoostConnection;
  @NonNull public final MaterialCardView cardServerFlag;
  @NonNull public final MaterialCardView materialCardView;
  /**
   * Found under R.id.progress, an id that AIBinding also looks up, each within its own root.
   */
  @NonNull public final CircularProgressIndicator progress;
  @NonNull public final ImageView serverFlag;
  @NonNull public final ShimmerFrameLayout shimmerFrameLayout;
  @NonNull public final TextView textConnection;
  @NonNull public final TextView textConnectionSheet;
  @NonNull public final TextView textConnectionTime;
  @NonNull public final TextView textServerLocationName;
  @NonNull public final MaterialToolbar toolbar;

  private AMBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView animeConnected, @NonNull LottieAnimationView animeConnecting, @NonNull LottieAnimationView animeNotConnected, @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnBoostConnection, @NonNull ExtendedFloatingActionButton btnConnect, @NonNull MaterialButton buttonConnect, @NonNull MaterialCardView cardAd, @NonNull MaterialCardView cardBoostConnection, @NonNull MaterialCardView cardServerFlag, @NonNull MaterialCardView materialCardView, @NonNull CircularProgressIndicator progress, @NonNull ImageView serverFlag, @NonNull ShimmerFrameLayout shimmerFrameLayout, @NonNull TextView textConnection, @NonNull TextView textConnectionSheet, @NonNull TextView textConnectionTime, @NonNull TextView textServerLocationName, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.animeConnected = animeConnected;
    this.animeConnecting = animeConnecting;
    this.animeNotConnected = animeNotConnected;
    this.appBarLayout = appBarLayout;
    this.btnBoostConnection = btnBoostConnection;
    this.btnConnect = btnConnect;
    this.buttonConnect = buttonConnect;
    this.cardAd = cardAd;
    this.cardBoostConnection = cardBoostConnection;
    this.cardServerFlag = cardServerFlag;
    this.materialCardView = materialCardView;
    this.progress = progress;
    this.serverFlag = serverFlag;
    this.shimmerFrameLayout = shimmerFrameLayout;
    this.textConnection = textConnection;
    this.textConnectionSheet = textConnectionSheet;
    this.textConnectionTime = textConnectionTime;
    this.textServerLocationName = textServerLocationName;
    this.toolbar = toolbar;
  }

  @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * With no parent, the root gets no layout params from one and is not attached.
   */
  @NonNull public static AMBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  /**
   * Inflating detached keeps the parent's layout params while returning the inflated root rather
   * than the parent; the explicit addView covers the attached case. parent must be non-null when
   * attachToParent is true.
   */
  @NonNull public static AMBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_m, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The checks run in field order, so if both card_ad and toolbar were absent, the exception would
   * name card_ad because it is checked first. id always holds the id of the lookup in progress,
   * which is what the message reports.
   */
  @NonNull public static AMBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anime_connected;
      LottieAnimationView animeConnected = rootView.findViewById(id);
      if (animeConnected == null) break missingId;
      id = R.id.anime_connecting;
      LottieAnimationView animeConnecting = rootView.findViewById(id);
      if (animeConnecting == null) break missingId;
      id = R.id.anime_not_connected;
      LottieAnimationView animeNotConnected = rootView.findViewById(id);
      if (animeNotConnected == null) break missingId;
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) break missingId;
      id = R.id.btnBoostConnection;
      MaterialButton btnBoostConnection = rootView.findViewById(id);
      if (btnBoostConnection == null) break missingId;
      id = R.id.btnConnect;
      ExtendedFloatingActionButton btnConnect = rootView.findViewById(id);
      if (btnConnect == null) break missingId;
      id = R.id.button_connect;
      MaterialButton buttonConnect = rootView.findViewById(id);
      if (buttonConnect == null) break missingId;
      id = R.id.card_ad;
      MaterialCardView cardAd = rootView.findViewById(id);
      if (cardAd == null) break missingId;
      id = R.id.cardBoostConnection;
      MaterialCardView cardBoostConnection = rootView.findViewById(id);
      if (cardBoostConnection == null) break missingId;
      id = R.id.card_server_flag;
      MaterialCardView cardServerFlag = rootView.findViewById(id);
      if (cardServerFlag == null) break missingId;
      id = R.id.materialCardView;
      MaterialCardView materialCardView = rootView.findViewById(id);
      if (materialCardView == null) break missingId;
      id = R.id.progress;
      CircularProgressIndicator progress = rootView.findViewById(id);
      if (progress == null) break missingId;
      id = R.id.serverFlag;
      ImageView serverFlag = rootView.findViewById(id);
      if (serverFlag == null) break missingId;
      id = R.id.shimmerFrameLayout;
      ShimmerFrameLayout shimmerFrameLayout = rootView.findViewById(id);
      if (shimmerFrameLayout == null) break missingId;
      id = R.id.text_connection;
      TextView textConnection = rootView.findViewById(id);
      if (textConnection == null) break missingId;
      id = R.id.text_connection_sheet;
      TextView textConnectionSheet = rootView.findViewById(id);
      if (textConnectionSheet == null) break missingId;
      id = R.id.textConnectionTime;
      TextView textConnectionTime = rootView.findViewById(id);
      if (textConnectionTime == null) break missingId;
      id = R.id.textServerLocationName;
      TextView textServerLocationName = rootView.findViewById(id);
      if (textServerLocationName == null) break missingId;
      id = R.id.toolbar;
      MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) break missingId;
      // The root cast here throws ClassCastException if the layout's root is not a LinearLayout,
      // even when every child was found.
      return new AMBinding((LinearLayout) rootView, animeConnected, animeConnecting, animeNotConnected, appBarLayout, btnBoostConnection, btnConnect, buttonConnect, cardAd, cardBoostConnection, cardServerFlag, materialCardView, progress, serverFlag, shimmerFrameLayout, textConnection, textConnectionSheet, textConnectionTime, textServerLocationName, toolbar);
    }
    // Reached only through a break; the resource name comes from the root's Resources, so the id
    // has to belong to a package those resources know.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
