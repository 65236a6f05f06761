/*
 * Exposes the views of the activity_fullscreen layout as public final fields and provides static
 * factories to inflate or bind it. It has the controls also found on the custom-image binding:
 * three SeekBars, two FitEndImageView layers, guide, toolbar and the use button. It adds left and
 * right ImageViews, a disclaimer TextView, a LinearLayout named sliders and a RecyclerView named
 * thumbnails. All inflate overloads reach DataBindingUtil.inflate with
 * R.layout.activity_fullscreen, bind overloads reach ViewDataBinding.bind, and overloads without a
 * component fall back to DataBindingUtil.getDefaultComponent(). The constructor is protected, so
 * only a subclass that locates the views creates instances.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.FitEndImageView;
import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.R;

public abstract class ActivityFullscreenBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar brightness;

  @NonNull
  public final SeekBar contrast;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final View guide;

  @NonNull
  public final FitEndImageView hole;

  @NonNull
  public final ImageView left;

  @NonNull
  public final FitEndImageView preview;

  @NonNull
  public final ImageView right;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final SeekBar saturation;

  @NonNull
  public final LinearLayout sliders;

  @NonNull
  public final RecyclerView thumbnails;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button use;

  /**
   * Parameters come in alphabetical field order, not layout order, and the subclass picks each
   * from its own slot index.
   */
  protected ActivityFullscreenBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, SeekBar brightness, SeekBar contrast, TextView disclaimer, View guide,
      FitEndImageView hole, ImageView left, FitEndImageView preview, ImageView right,
      ConstraintLayout root, SeekBar saturation, LinearLayout sliders, RecyclerView thumbnails,
      Toolbar toolbar, Button use) {
    // The subclass passes 0 here, so the base class tracks no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.brightness = brightness;
    this.contrast = contrast;
    this.disclaimer = disclaimer;
    this.guide = guide;
    this.hole = hole;
    this.left = left;
    this.preview = preview;
    this.right = right;
    this.root = root;
    this.saturation = saturation;
    this.sliders = sliders;
    this.thumbnails = thumbnails;
    this.toolbar = toolbar;
    this.use = use;
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a non-null parent but attachToRoot false, the view gets layout params from the parent but
   * is not added, so the caller must add it.
   */
  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityFullscreenBinding>inflate(inflater, R.layout.activity_fullscreen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent means the root's XML layout params are not applied against any container.
    return DataBindingUtil.<ActivityFullscreenBinding>inflate(inflater, R.layout.activity_fullscreen, null, false, component);
  }

  public static ActivityFullscreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFullscreenBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view should come from activity_fullscreen; the cast narrows the base-class result.
    return (ActivityFullscreenBinding)bind(component, view, R.layout.activity_fullscreen);
  }
}
