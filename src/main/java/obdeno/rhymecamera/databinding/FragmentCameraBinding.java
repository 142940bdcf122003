/*
 * Builds a holder for the camera screen's views from the fragment_camera layout. The inflate
 * overloads create the view tree and pass its root to bind. bind looks up each required child by
 * id in a fixed order, stops at the first one that is absent, and throws with that id's resource
 * name. Only when every lookup succeeds does it call the private constructor, which stores the
 * root and exposes the views as final fields, so callers read them directly instead of repeating
 * findViewById.
 */
package obdeno.rhymecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import obdeno.basemlkit.mlkit.graphic.GraphicOverlay;
import obdeno.rhymecamera.R;

/**
 * Instances come only from bind, because the constructor is private; every field is set once there
 * and never reassigned.
 */
public final class FragmentCameraBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the passed root to
   * ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authorTextView;

  @NonNull
  public final FloatingActionButton flipCameraButton;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final FloatingActionButton musicImageView;

  @NonNull
  public final FloatingActionButton playPauseButton;

  @NonNull
  public final TextView poemTextView;

  @NonNull
  public final TextView pressToPlayText;

  @NonNull
  public final PreviewView previewView;

  /**
   * Holds the same object as rootView, since bind assigns both from the root view rather than from
   * a child lookup.
   */
  @NonNull
  public final ConstraintLayout rootCamera;

  @NonNull
  public final LinearLayout wordImageContainer1;

  @NonNull
  public final LinearLayout wordImageContainer2;

  @NonNull
  public final LinearLayout wordImageContainer3;

  @NonNull
  public final LinearLayout wordImageContainerMain;

  @NonNull
  public final ImageView wordImageView1;

  @NonNull
  public final ImageView wordImageView2;

  @NonNull
  public final ImageView wordImageView3;

  @NonNull
  public final TextView wordTextView1;

  @NonNull
  public final TextView wordTextView2;

  @NonNull
  public final TextView wordTextView3;

  /**
   * Only stores the references; all checking that the views exist happens in bind before this
   * runs.
   */
  private FragmentCameraBinding(@NonNull ConstraintLayout rootView, @NonNull TextView authorTextView,
      @NonNull FloatingActionButton flipCameraButton, @NonNull GraphicOverlay graphicOverlay,
      @NonNull FloatingActionButton musicImageView, @NonNull FloatingActionButton playPauseButton,
      @NonNull TextView poemTextView, @NonNull TextView pressToPlayText,
      @NonNull PreviewView previewView, @NonNull ConstraintLayout rootCamera,
      @NonNull LinearLayout wordImageContainer1, @NonNull LinearLayout wordImageContainer2,
      @NonNull LinearLayout wordImageContainer3, @NonNull LinearLayout wordImageContainerMain,
      @NonNull ImageView wordImageView1, @NonNull ImageView wordImageView2,
      @NonNull ImageView wordImageView3, @NonNull TextView wordTextView1,
      @NonNull TextView wordTextView2, @NonNull TextView wordTextView3) {
    this.rootView = rootView;
    this.authorTextView = authorTextView;
    this.flipCameraButton = flipCameraButton;
    this.graphicOverlay = graphicOverlay;
    this.musicImageView = musicImageView;
    this.playPauseButton = playPauseButton;
    this.poemTextView = poemTextView;
    this.pressToPlayText = pressToPlayText;
    this.previewView = previewView;
    this.rootCamera = rootCamera;
    this.wordImageContainer1 = wordImageContainer1;
    this.wordImageContainer2 = wordImageContainer2;
    this.wordImageContainer3 = wordImageContainer3;
    this.wordImageContainerMain = wordImageContainerMain;
    this.wordImageView1 = wordImageView1;
    this.wordImageView2 = wordImageView2;
    this.wordImageView3 = wordImageView3;
    this.wordTextView1 = wordTextView1;
    this.wordTextView2 = wordTextView2;
    this.wordTextView3 = wordTextView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attach, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the value returned is the layout's own root and can be
    // passed to bind; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    // A null parent with attachToParent true would fail at addView, so callers that attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree, such as one from inflate or a view a fragment already
   * holds. For example, if wordImageView2 is absent, the thirteen lookups before it succeed, id is
   * left at R.id.wordImageView2, and the method throws naming that id.
   */
  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break leaves this labeled block with id still holding the failed lookup, skipping the
    // constructor call and falling through to the error path below.
    missingId: {
      id = R.id.authorTextView;
      TextView authorTextView = rootView.findViewById(id);
      if (authorTextView == null) {
        break missingId;
      }

      id = R.id.flipCameraButton;
      FloatingActionButton flipCameraButton = rootView.findViewById(id);
      if (flipCameraButton == null) {
        break missingId;
      }

      // The resource id is graphic_overlay while the field is graphicOverlay; renaming either side
      // must keep this lookup matched to the layout.
      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = rootView.findViewById(id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.musicImageView;
      FloatingActionButton musicImageView = rootView.findViewById(id);
      if (musicImageView == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      FloatingActionButton playPauseButton = rootView.findViewById(id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.poemTextView;
      TextView poemTextView = rootView.findViewById(id);
      if (poemTextView == null) {
        break missingId;
      }

      id = R.id.pressToPlayText;
      TextView pressToPlayText = rootView.findViewById(id);
      if (pressToPlayText == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      // The root itself is used rather than a child lookup, so no null check applies; a root that
      // is not a ConstraintLayout fails here with a ClassCastException instead of the missing-view
      // error.
      ConstraintLayout rootCamera = (ConstraintLayout) rootView;

      id = R.id.wordImageContainer1;
      LinearLayout wordImageContainer1 = rootView.findViewById(id);
      if (wordImageContainer1 == null) {
        break missingId;
      }

      id = R.id.wordImageContainer2;
      LinearLayout wordImageContainer2 = rootView.findViewById(id);
      if (wordImageContainer2 == null) {
        break missingId;
      }

      id = R.id.wordImageContainer3;
      LinearLayout wordImageContainer3 = rootView.findViewById(id);
      if (wordImageContainer3 == null) {
        break missingId;
      }

      id = R.id.wordImageContainerMain;
      LinearLayout wordImageContainerMain = rootView.findViewById(id);
      if (wordImageContainerMain == null) {
        break missingId;
      }

      id = R.id.wordImageView1;
      ImageView wordImageView1 = rootView.findViewById(id);
      if (wordImageView1 == null) {
        break missingId;
      }

      id = R.id.wordImageView2;
      ImageView wordImageView2 = rootView.findViewById(id);
      if (wordImageView2 == null) {
        break missingId;
      }

      id = R.id.wordImageView3;
      ImageView wordImageView3 = rootView.findViewById(id);
      if (wordImageView3 == null) {
        break missingId;
      }

      id = R.id.wordTextView1;
      TextView wordTextView1 = rootView.findViewById(id);
      if (wordTextView1 == null) {
        break missingId;
      }

      id = R.id.wordTextView2;
      TextView wordTextView2 = rootView.findViewById(id);
      if (wordTextView2 == null) {
        break missingId;
      }

      id = R.id.wordTextView3;
      TextView wordTextView3 = rootView.findViewById(id);
      if (wordTextView3 == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so all the non-null fields hold real
      // views.
      return new FragmentCameraBinding((ConstraintLayout) rootView, authorTextView,
          flipCameraButton, graphicOverlay, musicImageView, playPauseButton, poemTextView,
          pressToPlayText, previewView, rootCamera, wordImageContainer1, wordImageContainer2,
          wordImageContainer3, wordImageContainerMain, wordImageView1, wordImageView2, wordImageView3,
          wordTextView1, wordTextView2, wordTextView3);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, making the
    // message readable; this line is reached only after a failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any required id therefore fails at bind time with the view's name, rather
    // than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
