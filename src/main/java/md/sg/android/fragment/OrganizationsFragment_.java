/*
 * A subclass of OrganizationsFragment that supplies its views and passes them to the parent class.
 * onCreate briefly makes this instance's notifier the current one so that init_ registers the
 * fragment as a listener on it. onCreateView keeps or inflates the content view, and onViewCreated
 * then fires onViewChanged, which fills the list, search and title fields by id and calls init().
 * onDestroyView clears those fields again, and builder() creates instances that carry arguments.
 */
package md.sg.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import md.sg.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrganizationsFragment_ extends OrganizationsFragment implements HasViews, OnViewChangedListener {
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override()
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers with whichever notifier is current, so the swap must come before init_ and
    // the previous notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override()
  public <T extends View> T internalFindViewById(int id) {
    // Gives null before onCreateView and after onDestroyView, so lookups at those times find no
    // view.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override()
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the parent class wins; the layout is inflated only when it returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.organizations_fragment, container, false);
    }
    return contentView_;
  }

  @Override()
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references lets the destroyed view tree be collected while the fragment
    // lives on.
    contentView_ = null;
    notEmptytsListView = null;
    searchView = null;
    titleTextView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override()
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static OrganizationsFragment_.FragmentBuilder_ builder() {
    return new OrganizationsFragment_.FragmentBuilder_();
  }

  @Override()
  public void onViewChanged(HasViews hasViews) {
    notEmptytsListView = ((ListView) hasViews.internalFindViewById(R.id.notEmptytsListView));
    searchView = ((SearchView) hasViews.internalFindViewById(R.id.searchView));
    titleTextView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
    // init runs last, so it sees all three fields already set.
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<OrganizationsFragment_.FragmentBuilder_, OrganizationsFragment>
  {


    @Override()
    public OrganizationsFragment build() {
      OrganizationsFragment_ fragment_ = new OrganizationsFragment_();
      // args holds whatever the builder collected before build().
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
