/*
 * Holds direct references to the views of the activity_custom_image layout and offers static
 * factories that produce them. The views are three SeekBars, two FitEndImageView layers, a guide
 * view, a toolbar, a button and the ConstraintLayout root. Every inflate overload ends in
 * DataBindingUtil.inflate with R.layout.activity_custom_image, and both bind overloads resolve an
 * already inflated view through ViewDataBinding.bind. Overloads without a DataBindingComponent
 * pass DataBindingUtil.getDefaultComponent(). A subclass hands the located views to the protected
 * constructor, so callers only read the public final fields.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.FitEndImageView;
import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.R;

public abstract class ActivityCustomImageBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar brightness;

  @NonNull
  public final SeekBar contrast;

  @NonNull
  public final View guide;

  @NonNull
  public final FitEndImageView hole;

  @NonNull
  public final FitEndImageView preview;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final SeekBar saturation;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button use;

  /**
   * Only a subclass calls this, passing each view it has already found in the inflated hierarchy;
   * the fields are final, so a binding refers to one view tree for its whole life.
   */
  protected ActivityCustomImageBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, SeekBar brightness, SeekBar contrast, View guide, FitEndImageView hole,
      FitEndImageView preview, ConstraintLayout root, SeekBar saturation, Toolbar toolbar,
      Button use) {
    // _localFieldCount tells the base class how many observable fields it must track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.brightness = brightness;
    this.contrast = contrast;
    this.guide = guide;
    this.hole = hole;
    this.preview = preview;
    this.root = root;
    this.saturation = saturation;
    this.toolbar = toolbar;
    this.use = use;
  }

  @NonNull
  public static ActivityCustomImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Parent and attachToRoot act as in LayoutInflater.inflate: the parent supplies layout params,
    // and with attachToRoot true the new view is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCustomImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityCustomImageBinding>inflate(inflater, R.layout.activity_custom_image, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustomImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCustomImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent and no attach, the root's XML layout params are not resolved against a
    // container, and the caller must add the returned root view itself.
    return DataBindingUtil.<ActivityCustomImageBinding>inflate(inflater, R.layout.activity_custom_image, null, false, component);
  }

  public static ActivityCustomImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCustomImageBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast narrows the ViewDataBinding returned by the base-class bind.
    return (ActivityCustomImageBinding)bind(component, view, R.layout.activity_custom_image);
  }
}
