/*
 * Extends MyContactFragment to bind its title, scroll view and containers after each view creation
 * and then call init. It falls back to the my_contact_details_layout layout when the base
 * onCreateView returns null. During onCreate the fragment's own notifier briefly replaces the
 * static one, so init_ registers the fragment as listener, and onViewCreated then fires
 * onViewChanged. onDestroyView clears every bound view, and builder() returns instances carrying
 * the builder's arguments.
 */
package md.sg.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import md.sg.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyContactFragment_ extends MyContactFragment implements HasViews, OnViewChangedListener {
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override()
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier keeps later registrations from reaching this fragment.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override()
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView or after onDestroyView, so any view looked up then comes back null.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override()
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.my_contact_details_layout, container, false);
    }
    return contentView_;
  }

  @Override()
  public void onDestroyView() {
    super.onDestroyView();
    // The fields are cleared so widgets of a destroyed view are not kept; the next onViewChanged
    // binds the new ones.
    contentView_ = null;
    titleTextView = null;
    containerCommonInfo = null;
    outerContainerRecommendation = null;
    scrollView = null;
    myContactContainerContacts = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override()
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MyContactFragment_.FragmentBuilder_ builder() {
    return new MyContactFragment_.FragmentBuilder_();
  }

  @Override()
  public void onViewChanged(HasViews hasViews) {
    titleTextView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
    containerCommonInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.containerCommonInfo));
    outerContainerRecommendation = ((LinearLayout) hasViews.internalFindViewById(R.id.outerContainerRecommendation));
    scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
    myContactContainerContacts = ((LinearLayout) hasViews.internalFindViewById(R.id.myContactContainerContacts));
    // init runs only after all five views are bound, and runs again for each new view.
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<MyContactFragment_.FragmentBuilder_, MyContactFragment>
  {


    @Override()
    public MyContactFragment build() {
      // build always makes the subclass, so the bindings above apply, and it copies in the
      // builder's args.
      MyContactFragment_ fragment_ = new MyContactFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
