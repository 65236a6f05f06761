/*
 * Wraps the view_thumbnail layout by exposing its thumbnail ImageView and holding a nullable
 * Boolean selected variable. It provides the same inflate and bind factories as the other
 * bindings, all targeting R.layout.view_thumbnail. Storing selected and refreshing the views is
 * left to the subclass through the abstract setSelected. getSelected only returns the stored
 * value.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.R;

public abstract class ViewThumbnailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView thumbnail;

  @Bindable
  protected Boolean mSelected;

  protected ViewThumbnailBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
  }

  /**
   * Implementations store the value in mSelected and schedule a rebind so the item's look follows
   * it.
   */
  public abstract void setSelected(@Nullable Boolean selected);

  @Nullable
  public Boolean getSelected() {
    // May return null, which the subclass's executeBindings treats as false.
    return mSelected;
  }

  @NonNull
  public static ViewThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Uses the same parent and attach rules as LayoutInflater.inflate; the parent only supplies
    // layout params unless attachToRoot is true.
    return DataBindingUtil.<ViewThumbnailBinding>inflate(inflater, R.layout.view_thumbnail, root, attachToRoot, component);
  }

  @NonNull
  public static ViewThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ViewThumbnailBinding>inflate(inflater, R.layout.view_thumbnail, null, false, component);
  }

  public static ViewThumbnailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ViewThumbnailBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast narrows the ViewDataBinding returned by the base-class bind.
    return (ViewThumbnailBinding)bind(component, view, R.layout.view_thumbnail);
  }
}
