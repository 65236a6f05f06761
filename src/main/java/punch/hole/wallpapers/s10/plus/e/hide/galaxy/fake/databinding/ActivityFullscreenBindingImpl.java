/*
 * Concrete binding for activity_fullscreen that splits the inflated tree into a 14-slot array and
 * tracks rebinds in a dirty-flag mask. The constructor passes each slot, cast to its view type, to
 * the parent constructor. The mask is guarded by the instance lock. invalidateAll sets flag 0x1
 * and asks for a rebind, hasPendingBindings reports whether any flag is set, and executeBindings
 * clears the mask. No variables or observable fields feed any view here.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.R;

public class ActivityFullscreenBindingImpl extends ActivityFullscreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers run from 1 to 13 because slot 0 is kept for the root; mapBindings is given
        // 14 so every index fits.
        sViewsWithIds.put(R.id.guide, 1);
        sViewsWithIds.put(R.id.preview, 2);
        sViewsWithIds.put(R.id.hole, 3);
        sViewsWithIds.put(R.id.right, 4);
        sViewsWithIds.put(R.id.left, 5);
        sViewsWithIds.put(R.id.use, 6);
        sViewsWithIds.put(R.id.disclaimer, 7);
        sViewsWithIds.put(R.id.sliders, 8);
        sViewsWithIds.put(R.id.brightness, 9);
        sViewsWithIds.put(R.id.contrast, 10);
        sViewsWithIds.put(R.id.saturation, 11);
        sViewsWithIds.put(R.id.thumbnails, 12);
        sViewsWithIds.put(R.id.toolbar, 13);
    }

    public ActivityFullscreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast pairs a slot with a parent-constructor parameter, for example disclaimer from slot
     * 7 as a TextView and thumbnails from slot 12 as a RecyclerView. Moving an id to another slot
     * above requires changing the index here too.
     */
    private ActivityFullscreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.SeekBar) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[1]
            , (punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.FitEndImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.FitEndImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[13]
            , (android.widget.Button) bindings[6]
            );
        // this.root is the ConstraintLayout field from slot 0, not the parameter. setRootTag
        // afterwards stores this binding on the parameter view for later bind(view) lookups.
        this.root.setTag(null);
        setRootTag(root);
        // Leaves flag 0x1 set, so hasPendingBindings returns true until the first executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The mask is read under the lock so a concurrent clear in executeBindings is seen
        // consistently.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen under one lock, so a flag set by another thread during this
            // pass is not lost but waits for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
