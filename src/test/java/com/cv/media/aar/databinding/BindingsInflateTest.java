/*
 * Checks that each listed layout inflates through its generated binding class inside an activity
 * set up by Robolectric, so a broken layout or binding makes the test throw. It also checks that
 * the history and mix item bindings are the Impl classes, and that the history binding is stored
 * as its root view's tag.
 */
package com.cv.media.aar.databinding;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.cv.mobile.m.play.databinding.MPlayLayoutEpisodeBinding;
import com.cv.mobile.m.profile.databinding.ProfileFragmentVodMixBinding;
import com.cv.mobile.m.profile.databinding.ProfileItemProfileBinding;
import com.cv.mobile.m.profile.databinding.ProfileLayoutComplexEmptyViewBinding;
import com.cv.mobile.m.profile.databinding.ProfileUserHistoryItemBinding;
import com.cv.mobile.m.profile.databinding.ProfileUserHistoryItemBindingImpl;
import com.cv.mobile.m.profile.databinding.ProfileUserMixItemBinding;
import com.cv.mobile.m.profile.databinding.ProfileUserMixItemBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {

    @Test
    public void everyLayoutInflatesThroughItsBindingClass() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        LayoutInflater in = LayoutInflater.from(controller.get());
        // The first five names are not imported, so they resolve to this test's own package; the
        // fully qualified ones are the profile module's classes of the same names, so both sets
        // get inflated.
        List<ViewBinding> bindings = Arrays.asList(
                ProfileLayoutItemAvatarBinding.inflate(in),
                ProfileLayoutItemLineAvatarBinding.inflate(in),
                ProfileLayoutItemProfileBinding.inflate(in),
                ProfileLayoutVideoTagTextBinding.inflate(in),
                SettingsItemSpinnerEditTextBinding.inflate(in),
                MPlayLayoutEpisodeBinding.inflate(in),
                ProfileFragmentVodMixBinding.inflate(in),
                ProfileItemProfileBinding.inflate(in),
                ProfileLayoutComplexEmptyViewBinding.inflate(in),
                com.cv.mobile.m.profile.databinding.ProfileLayoutItemAvatarBinding.inflate(in),
                com.cv.mobile.m.profile.databinding.ProfileLayoutItemLineAvatarBinding.inflate(in),
                com.cv.mobile.m.profile.databinding.ProfileLayoutItemProfileBinding.inflate(in),
                com.cv.mobile.m.profile.databinding.ProfileLayoutVideoTagTextBinding.inflate(in),
                ProfileUserHistoryItemBinding.inflate(in),
                ProfileUserMixItemBinding.inflate(in));
        // The indexes follow the list above: 13 is the history item binding and 14 is the mix item
        // binding.
        assertSame(ProfileUserHistoryItemBindingImpl.class, bindings.get(13).getClass());
        assertSame(bindings.get(13), bindings.get(13).getRoot().getTag());
        assertSame(ProfileUserMixItemBindingImpl.class, bindings.get(14).getClass());
        // Runs the activity through the rest of its lifecycle so it is torn down after the checks.
        controller.pause().stop().destroy();
    }
}
