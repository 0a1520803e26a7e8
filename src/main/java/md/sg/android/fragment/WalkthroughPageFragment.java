/*
 * One page of the onboarding tour. It shows a drawable whose name is the prefix from its arguments
 * followed by "_" and the current app language code. The drawable is looked up by name in the app
 * package; if none exists, a placeholder image is shown. Without arguments, the image view keeps
 * whatever the layout sets.
 */
package md.sg.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import md.sg.android.R;
import md.sg.android.service.AppLanguageService;

public class WalkthroughPageFragment extends Fragment {
    private static final String TAG = WalkthroughPageFragment.class.getName();

    /**
     * The argument key is prefixed with the class name, so it cannot collide with other keys in
     * the same Bundle.
     */
    public static final String TOUR_PAGE_SOURCE_PREFIX = WalkthroughPageFragment.class.getName() + "_TOUR_PAGE_SOURCE_PREFIX";

    private void loadImage(View rootView, String tourImagesSourcePrefix) {
        ImageView imageViewTour = (ImageView) rootView.findViewById(R.id.imageViewTour);

        // Example: prefix "tour1" with app language "ro" gives the resource name "tour1_ro".
        String tourImagesSource = tourImagesSourcePrefix + "_" + AppLanguageService.getAppLang();
        int drawableResourceId = this.getResources().getIdentifier(tourImagesSource, "drawable", getActivity().getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so a missing translation falls
        // back to the placeholder.
        if(drawableResourceId == 0) {
            imageViewTour.setImageResource(R.drawable.image_not_found);
        } else {
            imageViewTour.setImageResource(drawableResourceId);
            // The resolved resource name is stored as the view's tag only when the image was
            // found.
            imageViewTour.setTag(tourImagesSource);
        }

         }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.walkthrough_tour_fragment, container, false);
        Bundle incomingArgs = getArguments();
        if(incomingArgs != null) {
            String tourImagesSourcePrefix = getArguments().getString(TOUR_PAGE_SOURCE_PREFIX);
            loadImage(rootView, tourImagesSourcePrefix);
        }
        return rootView;
    }
}
