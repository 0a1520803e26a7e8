/*
 * Shows the secretary contact's card and a chat thread with that contact. The view is built only
 * once the secretary contact exists. If it is missing when the view is created, no view is
 * returned and the container is kept weakly until a sync broadcast reports the secretary was
 * updated. A layout listener on the activity root watches the soft keyboard and swaps the contact
 * details and the footer for more chat space. Message refreshes wait until the view is built,
 * which is marked by containerRef being null. Receiver and layout listener are both removed in
 * onDestroyView.
 */
package md.sg.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dradevik.chat.MessageCursorAdapter;
import com.dradevik.chat.MessageInputToolBox;
import com.dradevik.chat.OnOperationListener;

import java.lang.ref.WeakReference;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.model.ContactOperation;
import md.sg.android.service.CallService;
import md.sg.android.service.ContactService;
import md.sg.android.service.MessageService;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.transport.TransportService;
import md.sg.android.util.StringUtil;

public class SecretaryFragment extends WzFragment implements View.OnClickListener {
    private static final String TAG = SecretaryFragment.class.getName();
    /**
     * Sync receiver registered in onCreateView and unregistered in onDestroyView.
     */
    private BroadcastReceiver syncReceiver;
    private TextView fullNameTextView;
    private NetworkImageView imageAvatar;
    private TextView titleTextView;
    private LinearLayout firstItem, secondItem;
    private TextView positionAndCompanyTextView;
    private TextView gsmTextView;
    private TextView emailTextView;
    private TextView tagsTextView;
    private View tagsContactDivder;
    private MessageInputToolBox box;
    private ListView listView;
    private MessageCursorAdapter adapter;
    /**
     * Holds the container only while the view is waiting for the secretary contact; null means the
     * view is built, or was never deferred.
     */
    private WeakReference<ViewGroup> containerRef;
    /**
     * Kept so onDestroyView can detach the same listener instance from the activity root.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Posting defers the selection to the list's message queue, so it runs after pending layout
     * and cursor changes and sees the new row count.
     */
    private void scrollToBottom(final ListView lv) {
        lv.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                lv.setSelection(lv.getAdapter().getCount() - 1);
            }
        });
    }

    private void initLogic(View view) {
        firstItem.setOnClickListener(this);

        // The keyboard check measures the activity root, not this fragment's view, so it covers
        // the whole window.
        final View contentView = getActivity().findViewById(R.id.layout_root);
        final View contactDetailsContainer = view.findViewById(R.id.contactDataMainContainer);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // onGlobalLayout fires on every layout pass, and this flag limits the hide-and-scroll
            // to once per keyboard opening.
            boolean scrolled = false;

            @Override
            public void onGlobalLayout() {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    // Root view height is the full window height, which includes the area the
                    // keyboard covers.
                    int screenHeight = contentView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device
                    // button.
                    // if keypad is shown, the r.bottom is smaller than that
                    // before.
                    int keypadHeight = screenHeight - r.bottom;


                    // Example: with a 1920 px screen the threshold is 288 px, so r.bottom 1100
                    // gives 820 and counts as open, while r.bottom 1800 (nav bar only) gives 120
                    // and counts as closed.
                    if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio
                        // is perhaps
                        // enough to determine
                        // keypad height.
                        // keyboard is opened
                        if(!scrolled) {
                            scrolled = true;
                            // Hiding the details and footer leaves the room above the keyboard to
                            // the message list and input box.
                            contactDetailsContainer.setVisibility(View.GONE);

                            getWzManager().setVisibilityContentFooter(View.GONE);


                            // Scrolls once the list has gained the freed space, so the newest
                            // message stays visible above the keyboard.
                            scrollToBottom(listView);
                        }
                    }
                    else {
                        // keyboard is closed
                        contactDetailsContainer.setVisibility(View.VISIBLE);
                        getWzManager().setVisibilityContentFooter(View.VISIBLE);
                        // Re-arms the flag so the next keyboard opening hides the details again.
                        scrolled = false;
                    }
                }

        });

        // Order matters: the list and adapter are created here, after the listener that calls
        // scrollToBottom(listView); the listener only reads listView when a later layout pass
        // runs.
        initMessageInputToolBox(view);
        initListView(view);

    }

    private void buildGUI(View view) {
        // Only called when the secretary contact is known: directly from onCreateView, or after
        // secretaryUpdated.
        Contact secretary= ContactService.getSecretaryContact();
        String surName = secretary.getSurname();
        String name = secretary.getName();
        String fullName = surName + " " + name;
        titleTextView.setText(getString(R.string.secretary));
        fullNameTextView.setText(fullName);

        String imageUrl = secretary.getImage();
        String imageUrlEncode = null;
        // Only a non-empty URL is encoded; the encoded result is checked again before loading.
        if(imageUrl!=null && !imageUrl.isEmpty()) {
            imageUrlEncode = StringUtil.urlEncodeQueryString(imageUrl);
        }
        // The gender-based default avatar is used as the error image when a load fails, or as the
        // default when there is no URL.
        int defaultAvatar = ContactService.getDefaultAvatar(null,secretary.getGender());
        if (imageUrlEncode != null && !imageUrlEncode.isEmpty()) {
            // Volley's NetworkImageView fetches the image itself through the shared ImageLoader.
            ImageLoader imageLoader = TransportService.getInstance(getWzManager().getContext()).getImageLoader();
            imageAvatar.setImageUrl(imageUrlEncode, imageLoader);
            imageAvatar.setErrorImageResId(defaultAvatar);
        } else {
            imageAvatar.setDefaultImageResId(defaultAvatar);
        }

        String position = secretary.getPosition();
        String company = secretary.getCompany();
        positionAndCompanyTextView.setText(position + " " + company);

        gsmTextView.setText(secretary.getPhone());

        emailTextView.setText(secretary.getEmail());

        // Tags, the second action and the status block are always hidden for the secretary.
        tagsTextView.setVisibility(View.GONE);
        tagsContactDivder.setVisibility(View.GONE);
        secondItem.setVisibility(View.GONE);

        // The tag lets onClick tell which action was tapped.
        firstItem.setTag(ContactOperation.CALL_USER);


        View statusView = view.findViewById(R.id.stateContainer);
        statusView.setVisibility(View.GONE);
    }

    private void init(View view) {
        tagsTextView = (TextView) view.findViewById(R.id.tagsTextView);
        tagsContactDivder = view.findViewById(R.id.tagsContactDivder);
        fullNameTextView = (TextView) view.findViewById(R.id.fullNameTextView);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        imageAvatar = (NetworkImageView) view.findViewById(R.id.imageAvatar);
        positionAndCompanyTextView = (TextView) view.findViewById(R.id.positionAndCompanyTextView);
        gsmTextView = (TextView) view.findViewById(R.id.gsmTextView);
        emailTextView = (TextView) view.findViewById(R.id.emailTextView);
        firstItem = (LinearLayout) view.findViewById(R.id.firstItem);
        secondItem = (LinearLayout) view.findViewById(R.id.secondItem);

        initLogic(view);
        buildGUI(view);

    }

    private View getRootView(LayoutInflater inflater, ViewGroup container) {
        View  rootView = inflater.inflate(R.layout.secretary_fragment, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * Returns null while the secretary contact is unknown. The real view is added to the container
     * later by secretaryUpdated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;

       // Registered before the secretary check, so an update that arrives while the view is
       // deferred is not lost.
       syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(getContext(), new SyncEventListener() {
           @Override
           public void newsReceived() {

           }

           @Override
           public void newsAreRead() {

           }

           @Override
            public void messagesAreRead(){

            }

           @Override
            public void secretaryUpdated(){
               // Builds the view only if it is still deferred, the container has not been
               // collected and it holds no children. The child check keeps a second broadcast from
               // adding the view twice.
               if (containerRef != null && containerRef.get() != null && containerRef.get().getChildCount() == 0) {
                   LayoutInflater inflater = (LayoutInflater) SecretaryFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   View rootView2 = getRootView(inflater, containerRef.get());
                   containerRef.get().addView(rootView2);
                   // Clearing the reference marks the view as built; messagesReceived and
                   // reInitMessages test for this.
                   containerRef = null;


                   reInitMessages();

               }
             }

           @Override
            public void messagesReceived() {
                if (adapter != null && containerRef == null) {
                    // Requires both a created adapter and a built view. When the view is deferred,
                    // initListView has not run yet.
                    adapter.changeCursor(MessageService.getCursor(getContext(),ContactService.getSecretaryContact().getId()),MessageService.getPreperedQuery(getContext()));
                    scrollToBottom(listView);
                }
            }

           @Override
           public void contactsUpdated() {

           }

           @Override
           public void contactUpdateFailed() {

           }
       });

        if (ContactService.getSecretaryContact() == null) {
            // Weak, so the pending container does not keep a destroyed view hierarchy alive.
            containerRef = new WeakReference<>(container);

        } else {
            rootView = getRootView(inflater, container);
        }
        return rootView;
    }


    /**
     * Only firstItem has this listener in this file, and its tag is set in buildGUI. The number
     * called is the one shown in gsmTextView.
     */
    @Override
    public void onClick(View view) {
        ContactOperation contactOperation = (ContactOperation) view.getTag();
        if (contactOperation.equals(ContactOperation.CALL_USER)) {
            CallService.call(getActivity(), gsmTextView.getText().toString());
        }
    }


    private void initMessageInputToolBox(View view) {
        box = (MessageInputToolBox) view.findViewById(R.id.messageInputToolBox);
        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                // A separate WzManager with no extra arguments is built just to host the
                // callback's error handling.
                WzManager wzManager=new WzManager(getContext(),null,null);
                MessageService.saveAndSendMessage(content, ContactService.getSecretaryContact(),new RestClientCallback(wzManager) {
                    @Override
                    public void onSuccess(TransportResponse transportResponse) {

                        // On success the cursor is re-queried for the secretary's thread so the
                        // sent message appears, then the list scrolls to it.
                        adapter.changeCursor(MessageService.getCursor(SecretaryFragment.this.getContext(),ContactService.getSecretaryContact().getId()),MessageService.getPreperedQuery(SecretaryFragment.this.getContext()));
                        scrollToBottom(listView);
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }

            @Override
            public void selectedFace(String content) {

            }

            @Override
            public void selectedFunction(int functionType) {

            }
        });
    }

    /**
     * Reloads the secretary's messages. It is skipped until the contact exists and the view is
     * built. Called from onResume and right after a deferred build.
     */
    private void reInitMessages(){
        if(ContactService.getSecretaryContact()!=null && containerRef == null) {
            adapter.changeCursor(MessageService.getCursor(getContext(), ContactService.getSecretaryContact().getId()), MessageService.getPreperedQuery(getContext()));
            scrollToBottom(listView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reInitMessages();
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.messageListview);
        adapter = new MessageCursorAdapter(getContext());

        // Shares the same Volley ImageLoader that buildGUI uses for the avatar.
        adapter.setImageLoader(TransportService.getInstance(getWzManager().getContext()).getImageLoader());

        listView.setAdapter(adapter);
        listView.getLayoutParams().height = 1;
        // Shows the view with android.R.id.empty while the adapter has no rows.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
        getActivity().findViewById(R.id.layout_root).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

    }
}
