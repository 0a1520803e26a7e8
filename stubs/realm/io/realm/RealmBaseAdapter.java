// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

import android.widget.BaseAdapter;

/**
 * BaseAdapter over an OrderedRealmCollection. For live RealmResults it registers a listener so the
 * list view refreshes after each commit.
 */
public abstract class RealmBaseAdapter<T> extends BaseAdapter {

    protected OrderedRealmCollection<T> adapterData;
    private final RealmChangeListener<RealmResults<T>> listener;

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        if (data != null && !data.isManaged()) {
            throw new IllegalArgumentException("Only use this adapter with managed list, "
                    + "for un-managed lists you can just use the BaseAdapter");
        }
        this.adapterData = data;
        this.listener = new RealmChangeListener<RealmResults<T>>() {
            @Override
            public void onChange(RealmResults<T> results) {
                notifyDataSetChanged();
            }
        };
        if (isDataValid()) {
            addListener(data);
        }
    }

    /** Shows other data (null for none) and refreshes. */
    public void updateData(OrderedRealmCollection<T> data) {
        if (adapterData != null) {
            removeListener(adapterData);
        }
        if (data != null) {
            addListener(data);
        }
        this.adapterData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return isDataValid() ? adapterData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }

    private void addListener(OrderedRealmCollection<T> data) {
        // Only RealmResults gets a listener in this stub, so a managed RealmList shown here does
        // not refresh after commits; the public adapter also registers a listener on a RealmList.
        if (data instanceof RealmResults) {
            ((RealmResults<T>) data).addChangeListener(listener);
        }
    }

    private void removeListener(OrderedRealmCollection<T> data) {
        if (data instanceof RealmResults) {
            ((RealmResults<T>) data).removeChangeListener(listener);
        }
    }
}
