package androidx.databinding;

import android.view.View;

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.R;
import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding.ActivityCustomImageBindingImpl;
import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding.ActivityFullscreenBindingImpl;
import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding.ViewThumbnailBindingImpl;

/**
 * The data-binding compiler generates this mapper for the app; DataBindingUtil instantiates it by
 * name. It builds the binding class of each of the app's three layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.activity_fullscreen) {
      return new ActivityFullscreenBindingImpl(component, view);
    } else if (layoutId == R.layout.activity_custom_image) {
      return new ActivityCustomImageBindingImpl(component, view);
    } else if (layoutId == R.layout.view_thumbnail) {
      return new ViewThumbnailBindingImpl(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of the app has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
