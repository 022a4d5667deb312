/*
 * Looks up every view once in the constructor, so the fields are fixed at bind time, and bind()
 * only wraps the constructor. A view missing from the inflated tree leaves its field null.
 */
package bindings;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.velmeto.guru.R;

/**
 * Binding for layout course_detail: one field per view with an id.
 */
public class CourseDetailBinding extends ViewDataBinding {
    public final View rootLayout;
    public final View contentLayout;
    public final Toolbar toolbar;
    public final AppCompatImageView wishlistAdd;
    public final AppCompatImageView wishlistRemove;
    public final AppCompatImageView shareButton;
    public final ExtendedFloatingActionButton buyButton;
    public final PagerSlidingTabStrip tabStrip;
    public final ViewPager viewPager;

    public CourseDetailBinding(View root) {
        super(root);
        // findViewById also checks the root itself, so if the root has the id root_layout, this
        // field is the root.
        rootLayout = root.findViewById(R.id.root_layout);
        contentLayout = root.findViewById(R.id.content_layout);
        toolbar = root.findViewById(R.id.toolbar);
        wishlistAdd = root.findViewById(R.id.wishlist_add);
        wishlistRemove = root.findViewById(R.id.wishlist_remove);
        shareButton = root.findViewById(R.id.share_button);
        buyButton = root.findViewById(R.id.buy_button);
        tabStrip = root.findViewById(R.id.tab_strip);
        viewPager = root.findViewById(R.id.view_pager);
    }

    /**
     * Call with the inflated course_detail root; ids from any other layout give null fields.
     */
    public static CourseDetailBinding bind(View root) {
        return new CourseDetailBinding(root);
    }
}
