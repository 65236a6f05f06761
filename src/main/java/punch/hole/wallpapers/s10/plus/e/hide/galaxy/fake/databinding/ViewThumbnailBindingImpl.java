/*
 * Concrete thumbnail binding that turns the selected variable into the look of the root
 * FrameLayout. A selected item is fully opaque on the accent colour; any other item is at 40%
 * opacity on a transparent background. setSelected and invalidateAll record changes as bits in
 * mDirtyFlags (0x1 for selected, 0x2 for invalidate-all) under the instance lock, then request a
 * rebind. executeBindings clears the mask and, if either bit was set, recomputes alpha and colour
 * and applies both. The root is kept privately as mboundView0, while the ImageView goes to the
 * parent class.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.R;

public class ViewThumbnailBindingImpl extends ViewThumbnailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the thumbnail gets an id slot; the root FrameLayout takes slot 0, giving the 2-slot
        // array used below.
        sViewsWithIds.put(R.id.thumbnail, 1);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout mboundView0;

    public ViewThumbnailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewThumbnailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask checked in executeBindings, so the first pass
                // applies alpha and colour even if selected was never set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the same property id that setSelected notifies; any other id returns false, so
        // the caller knows the variable was not handled.
        if (1 == variableId) {
            // A value that is not a Boolean throws ClassCastException here.
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Bit 0x1 alone is enough to trigger the recompute in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 are told before the views change; the views update only when the
        // scheduled rebind runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read outside the lock; a setSelected that races with this pass sets 0x1 again, so a
        // later pass applies the newer value.
        java.lang.Boolean selected = mSelected;
        float selectedAlpha = 0.0f;
        int selectedColor = 0;
        boolean selected1 = false;

        // Runs when selected changed (0x1) or everything was invalidated (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                    // read selected
                    selected1 = androidx.databinding.ViewDataBinding.safeUnbox(selected);
                if((dirtyFlags & 0x3L) != 0) {
                    if(selected1) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }
                // safeUnbox maps null to false, so setSelected(null) gives alpha 0.4 and a
                // transparent background, the same as false.
                if (selected1) {
                    selectedAlpha = 1.0f;
                } else {
                    selectedAlpha = 0.4f;
                }

                    // selected thumbnails get the accent background, others a transparent one
                    selectedColor = selected1 ? getColorFromResource(mboundView0, R.color.colorAccent) : getColorFromResource(mboundView0, R.color.transparent);
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // View.setAlpha needs API 11, so older builds get only the background change.
                if(getBuildSdkInt() >= 11) {

                        mboundView0.setAlpha(selectedAlpha);
                }
                // The colour int is wrapped in a drawable before it becomes the root's background.
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(selectedColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selected
        flag 1 (0x2L): null
        flag 2 (0x4L), flag 4 (0x10L): selected is false
        flag 3 (0x8L), flag 5 (0x20L): selected is true
    flag mapping end*/
}
