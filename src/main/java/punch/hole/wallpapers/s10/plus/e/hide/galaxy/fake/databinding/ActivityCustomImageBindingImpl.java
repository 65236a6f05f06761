/*
 * Concrete binding for activity_custom_image that turns the inflated view tree into a slot array
 * and tracks rebind requests in a dirty-flag mask. mapBindings fills the array, and the private
 * constructor hands each slot to the parent constructor as a typed view. No variables or
 * expressions are handled here, so invalidateAll only sets flag 0x1 and schedules a rebind, and
 * executeBindings reads and clears the mask. mDirtyFlags is read and written only inside
 * synchronized(this) blocks.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.R;

public class ActivityCustomImageBindingImpl extends ActivityCustomImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id is paired with its slot in the bindings array; slot 0 is the root, so ids
        // start at 1 and the array needs 9 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guide, 1);
        sViewsWithIds.put(R.id.preview, 2);
        sViewsWithIds.put(R.id.hole, 3);
        sViewsWithIds.put(R.id.use, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.brightness, 6);
        sViewsWithIds.put(R.id.contrast, 7);
        sViewsWithIds.put(R.id.saturation, 8);
    }

    public ActivityCustomImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match a slot number above, for example brightness at slot 6 and the root
     * ConstraintLayout at slot 0; a mismatched index throws ClassCastException during
     * construction.
     */
    private ActivityCustomImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.SeekBar) bindings[6]
            , (android.widget.SeekBar) bindings[7]
            , (android.view.View) bindings[1]
            , (punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.FitEndImageView) bindings[3]
            , (punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.FitEndImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.SeekBar) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.Button) bindings[4]
            );
        // this.root is the ConstraintLayout field from slot 0, not the constructor parameter, and
        // its tag is cleared here. setRootTag then records this binding on the passed root view so
        // bind(view) can find it later.
        this.root.setTag(null);
        setRootTag(root);
        // Starts with the mask set to 0x1, so hasPendingBindings is true until the first
        // executeBindings pass clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock makes this write atomic against the read-and-clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable objects are registered, so no field change
        // can ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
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
