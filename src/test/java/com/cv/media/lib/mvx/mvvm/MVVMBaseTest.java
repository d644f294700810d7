/*
 * Checks the MVVM base classes through small subclasses that all inflate profile_user_mix_item.
 * CountingViewModel counts onDestroy calls, TestActivity counts initData, and TestFragment records
 * the order of initView and initData. The activity is set up and destroyed through its Robolectric
 * controller, and the fragment is committed into a plain host activity. HolderRecyclerAdapter is
 * laid out in a real RecyclerView so its click listeners fire on actual item views.
 */
package com.cv.media.lib.mvx.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;
import com.cv.mobile.m.profile.databinding.ProfileUserMixItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MVVMBaseTest {

    public static class CountingViewModel extends BaseViewModel {
        int destroyed;

        public CountingViewModel(Application application) {
            super(application);
        }

        @Override
        public void onDestroy() {
            destroyed++;
        }
    }

    public static class TestActivity extends MVVMBaseActivity<CountingViewModel, ProfileUserMixItemBinding> {
        int initData;

        @Override
        public int getLayoutID() {
            return R.layout.profile_user_mix_item;
        }

        @Override
        protected int getBindingVariable() {
            return 0;
        }

        @Override
        protected void initData() {
            initData++;
        }
    }

    public static class TestFragment extends MVVMBaseFragment<CountingViewModel, ProfileUserMixItemBinding> {
        final StringBuilder calls = new StringBuilder();

        @Override
        public int getLayoutID() {
            return R.layout.profile_user_mix_item;
        }

        @Override
        protected int getBindingVariable() {
            return 0;
        }

        @Override
        protected void initView() {
            calls.append("view ");
        }

        @Override
        protected void initData() {
            // Records whether the view model and the binding already exist when initData runs.
            calls.append("data:").append(mViewModel != null && mBinding != null);
        }
    }

    @Test
    public void activityBuildsBindingAndViewModelThenInitDataOnce() {
        // setup() runs the activity through create, start and resume, so the binding, the view
        // model and initData are all in place afterwards.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The binding root is installed as the content view itself, the first child of
        // android.R.id.content.
        assertSame(content.getChildAt(0), activity.mBinding.getRoot());
        assertEquals(1, activity.initData);
        CountingViewModel viewModel = activity.mViewModel;

        // Destroying the activity must call the view model's onDestroy exactly once, and the
        // binding reference stays set afterwards.
        controller.pause().stop().destroy();
        assertEquals(1, viewModel.destroyed);
        assertNotNull(activity.mBinding);
    }

    @Test
    public void fragmentRunsInitViewBeforeInitDataAndShowsLoading() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestFragment fragment = new TestFragment();
        // commitNow moves the fragment to its host's state synchronously, so both calls are
        // recorded before the assert.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("view data:true", fragment.calls.toString());

        // The main looper is idled before the bar tagged mvvm_loading is looked up and checked.
        fragment.mViewModel.setLoading(true);
        shadowOf(Looper.getMainLooper()).idle();
        View bar = host.findViewById(android.R.id.content).findViewWithTag("mvvm_loading");
        assertEquals(View.VISIBLE, bar.getVisibility());
        // hideLoading takes effect at once, so no idle is needed before checking GONE.
        fragment.hideLoading();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void adapterPassesItemAndPositionOnClicks() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HolderRecyclerAdapter<String> adapter = new HolderRecyclerAdapter<>(host, R.layout.profile_user_mix_item, 0);
        StringBuilder clicks = new StringBuilder();
        adapter.setOnItemClickListener(new HolderRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String data, int position) {
                clicks.append("click ").append(data).append(position);
            }

            @Override
            public void onItemLongClick(String data, int position) {
                clicks.append(" long ").append(data).append(position);
            }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.updateList(Arrays.asList("a", "b"));
        // The list is measured and laid out at 480×800 by hand so that both items have child views
        // to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Child 1 is item "b", and both callbacks receive the item and its position, which gives
        // "click b1 long b1".
        list.getChildAt(1).performClick();
        list.getChildAt(1).performLongClick();
        assertEquals("click b1 long b1", clicks.toString());
    }
}
