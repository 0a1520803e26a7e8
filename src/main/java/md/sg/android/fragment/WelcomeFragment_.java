//
// Written as AndroidAnnotations 4.8 generates it
//


package md.sg.android.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import md.sg.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Gives WelcomeFragment its three strings in onCreate and its views and click handler once the
 * view exists, then calls buildGUI().
 */
public final class WelcomeFragment_ extends WelcomeFragment implements HasViews, OnViewChangedListener {
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override()
  public void onCreate(Bundle savedInstanceState) {
    // The listener registration inside init_ goes to the notifier that is current, so this
    // fragment's notifier is swapped in first and the previous one restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override()
  public <T extends View> T internalFindViewById(int id) {
    // Null whenever no content view is held, before creation or after destruction.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override()
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflated only when the parent class's onCreateView returned null; attachToRoot is false
      // because the fragment manager attaches the view itself.
      contentView_ = inflater.inflate(R.layout.welcome_fragment, container, false);
    }
    return contentView_;
  }

  @Override()
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // The four view fields are cleared with the content view so the old view tree is not kept
    // after the view is destroyed.
    textViewParagraph_1 = null;
    textViewParagraph_2 = null;
    textViewParagraph_3 = null;
    textViewNext = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // init_ runs before super.onCreate and reads resources through getActivity(), so the fragment
    // must already be attached; the three strings are set before any view exists.
    Resources resources_ = this.getActivity().getResources();
    this.expand_circle_contacts = resources_.getString(R.string.expand_circle_contacts);
    this.stay_up_date_news = resources_.getString(R.string.stay_up_date_news);
    this.promote_your_business = resources_.getString(R.string.promote_your_business);
  }

  @Override()
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static WelcomeFragment_.FragmentBuilder_ builder() {
    return new WelcomeFragment_.FragmentBuilder_();
  }

  @Override()
  public void onViewChanged(HasViews hasViews) {
    textViewParagraph_1 = ((TextView) hasViews.internalFindViewById(R.id.textViewParagraph_1));
    textViewParagraph_2 = ((TextView) hasViews.internalFindViewById(R.id.textViewParagraph_2));
    textViewParagraph_3 = ((TextView) hasViews.internalFindViewById(R.id.textViewParagraph_3));
    textViewNext = ((TextView) hasViews.internalFindViewById(R.id.textViewNext));
    {
      // Looked up again rather than taken from textViewNext; the click listener is attached only
      // when the layout contains this view.
      View view = hasViews.internalFindViewById(R.id.textViewNext);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            // A click on the next text goes to onClicked.
            WelcomeFragment_.this.onClicked();
          }

        }
        );
      }
    }
    // buildGUI runs after all four fields and the click listener are in place, so it can use them.
    buildGUI();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<WelcomeFragment_.FragmentBuilder_, WelcomeFragment>
  {


    @Override()
    public WelcomeFragment build() {
      WelcomeFragment_ fragment_ = new WelcomeFragment_();
      // The arguments gathered by the builder become the fragment's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
