/*
 * Shows the user profile in a ViewPager2 with a tab row: a user page, plus a sub-users page for
 * owners. When getOwner returns 0, the tab row is hidden and only the user page remains. The back
 * key leaves through onBackPressed(View), which adds a slide transition.
 */
package mic.app.gastosdecompras.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.utils.Utilities;

public class ActivityProfile extends FragmentActivity {
    private static final String TAG = "ACTIVITY_PROFILE";

    /**
     * Serves a fixed, prebuilt list of fragments; the page count follows the list size, so
     * removing an entry before the adapter is set removes that page.
     */
    public static class PagerAdapter extends FragmentStateAdapter {

        private final List<Fragment> listFragments;

        private PagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
            super(fragmentActivity);
            this.listFragments = fragmentList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return listFragments.size();
        }
    }
    
    /**
     * Leaves the screen and plays the right_in/right_out slide.
     */
    public void onBackPressed(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);

        View goBackMenu = findViewById(R.id.imageGoBack);
        goBackMenu.setOnClickListener(new NavigationClickListener(this, 3));

        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentUser());
        fragmentList.add(new FragmentSubUsers());

        Utilities utilities = new Utilities(this);
        // For owner value 0, the sub-users fragment at index 1 is removed and the tabs are hidden,
        // leaving one page.
        if(utilities.getOwner() == 0) {
            tabLayout.setVisibility(View.GONE);
            fragmentList.remove(1);
        }

        ViewPager2 viewpager = findViewById(R.id.viewPager);
        viewpager.setAdapter(new PagerAdapter(this, fragmentList));

        // The mediator labels each tab by position through setTabTitle and keeps tab selection and
        // pages in step.
        final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewpager,
                (tab, position) -> {
                    setTabTitle(tab, position);
                });
        tabLayoutMediator.attach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                View view = getWindow().getDecorView().findViewById(android.R.id.content);
                onBackPressed(view);
                break;
        }
        return false;
    }

    private static void applyTabTitle(@NonNull TabLayout.Tab tab, int position) {
        // Position 0 is the user tab; every other position is labelled as sub-users.
        tab.setText(position == 0 ? R.string.profile_user : R.string.profile_subusers);
    }

    public static void setTabTitle(TabLayout.Tab tab, int position) {
        applyTabTitle(tab, position);
    }
}
