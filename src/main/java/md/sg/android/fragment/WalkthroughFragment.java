/*
 * Onboarding tour shown as a swipeable pager. The tour_images_source_prefix resource array sets
 * both the number of pages and the number of navigation bubbles, one of each per entry. Each page
 * receives its prefix through fragment arguments. As the pager scrolls, the bubble for the
 * previous position is set inactive and the current one active. The bottom button moves the wizard
 * to phone confirmation.
 */
package md.sg.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzFragment;

public class WalkthroughFragment extends WzFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = WalkthroughFragment.class.getName();
    /**
     * Used as scratch space: it holds whichever bubble was last created or updated.
     */
    private ImageView imageViewBubble;
    private LinearLayout containerNavigationBubbles;
    /**
     * Starts at 0, the first page, and always holds the position whose bubble is currently active.
     */
    private int prevPosition;

    private void init(View view) {
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.addOnPageChangeListener(this);


        containerNavigationBubbles = (LinearLayout) view.findViewById(R.id.containerNavigationBubbles);
        // One bubble per tour page, since the adapter's getCount reads the same array.
        for (int i = 0; i < getActivity().getResources().getStringArray(R.array.tour_images_source_prefix).length; i++) {
            imageViewBubble = new ImageView(getActivity());

            LinearLayout.LayoutParams vp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            // String tags such as "0", "1", "2" let onPageScrolled find a bubble by page index
            // through findViewWithTag.
            imageViewBubble.setTag("" + i);
            imageViewBubble.setImageResource(R.drawable.bubble_inactive);
            imageViewBubble.setLayoutParams(vp);
            containerNavigationBubbles.addView(imageViewBubble);
        }

        LinearLayout containerNext = (LinearLayout) view.findViewById(R.id.containerBottom);
        containerNext.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.walkthrough_fragment, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * Called repeatedly during a scroll; position is the index of the first page currently shown.
     * Each call deactivates the last active bubble and activates this one, so exactly one bubble
     * is active.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        //Reset previous ImageView
        imageViewBubble = (ImageView) containerNavigationBubbles.findViewWithTag("" + prevPosition);
        imageViewBubble.setImageResource(R.drawable.bubble_inactive);

        imageViewBubble = (ImageView) containerNavigationBubbles.findViewWithTag("" + position);
        imageViewBubble.setImageResource(R.drawable.bubble_active);
        prevPosition = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.containerBottom) {
            getWzManager().goNext(PhoneConfirmFragment.class);
        }
    }

    /**
     * Inner class, so it can reach getActivity() on the enclosing fragment to read the prefix
     * array.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet. Each page is created with its prefix as an argument.
            Fragment fragment = new WalkthroughPageFragment();
            Bundle args = new Bundle();
            String tour_images_source_prefix = getActivity().getResources().getStringArray(R.array.tour_images_source_prefix)[position];
            args.putString(WalkthroughPageFragment.TOUR_PAGE_SOURCE_PREFIX, tour_images_source_prefix);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return getActivity().getResources().getStringArray(R.array.tour_images_source_prefix).length;
        }
    }
}
