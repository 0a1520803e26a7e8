/*
 * Serializable bundle of contact filter criteria: a state, a search text and a list of integers,
 * each optional.
 */
package md.sg.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Contains all popular filtering contacts data
 */
public class ContactFilter implements Serializable {
    private ContactState contactState;
    private String filterText;
    private List<Integer> contactList;

    public ContactState getContactState() {
        return contactState;
    }

    public void setContactState(ContactState contactState) {
        this.contactState = contactState;
    }

    public String getFilterText() {
        return filterText;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public List<Integer> getContactList() {
        return contactList;
    }

    public void setContactList(List<Integer> contactList) {
        this.contactList = contactList;
    }

    /**
     * True when any criterion is set. Empty text counts as unset, but an empty non-null list
     * counts as set. filterText "" with the rest null gives false, while an empty list alone gives
     * true.
     */
    public boolean hasFilter(){
        return contactState!=null||(!TextUtils.isEmpty(filterText))||contactList!=null;
    }

    @Override
    public String toString() {
        return "ContactFilter{" +
                "contactState=" + contactState +
                ", filterText='" + filterText + '\'' +
                ", contactList=" + contactList +
                '}';
    }
}
