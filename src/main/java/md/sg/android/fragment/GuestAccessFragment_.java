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
 * Subclass of GuestAccessFragment that binds its views, a string resource and the click handler,
 * then calls init once the views exist; builder() creates instances of it.
 */
public final class GuestAccessFragment_ extends GuestAccessFragment implements HasViews, OnViewChangedListener {
  private View contentView_;
  /**
   * Collects the view listener registered during onCreate, so onViewCreated can notify it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override()
  public void onCreate(Bundle savedInstanceState) {
    // The instance notifier replaces the static one only while init_ and the base onCreate run, so
    // registrations made then go to this fragment; the previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override()
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before the view is created or after onDestroyView.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override()
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The guest_access_fragment layout is used only when the base class returns no view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.guest_access_fragment, container, false);
    }
    return contentView_;
  }

  @Override()
  public void onDestroyView() {
    super.onDestroyView();
    // The views are cleared so a destroyed view's widgets are not held, and onViewChanged finds
    // them again for the next view.
    contentView_ = null;
    textView = null;
    textViewNext = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Resources resources_ = this.getActivity().getResources();
    // Resolved once in onCreate through the activity's resources, so the activity must be attached
    // by then.
    this.congratulations_guest_access = resources_.getString(R.string.congratulations_guest_access);
  }

  @Override()
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static GuestAccessFragment_.FragmentBuilder_ builder() {
    return new GuestAccessFragment_.FragmentBuilder_();
  }

  @Override()
  public void onViewChanged(HasViews hasViews) {
    textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
    textViewNext = ((TextView) hasViews.internalFindViewById(R.id.textViewNext));
    {
      View view = hasViews.internalFindViewById(R.id.containerNext);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            GuestAccessFragment_.this.onClicked();
          }

        }
        );
      }
    }
    // init runs after textView, textViewNext and the click listener are bound, each time a view is
    // created.
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<GuestAccessFragment_.FragmentBuilder_, GuestAccessFragment>
  {


    @Override()
    public GuestAccessFragment build() {
      GuestAccessFragment_ fragment_ = new GuestAccessFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
