/*
 * Binds contact rows from a database cursor into list items, in one of three display modes fixed
 * at construction. newView inflates the row layout once and caches its child views in a ViewHolder
 * stored as the view's tag. bindView then reuses that holder for every row, first resetting
 * background colours and badge visibility so nothing carries over from a recycled row, then
 * filling name, avatar and the mode-dependent second line. The signed-in contact, read once in the
 * constructor, marks the user's own row in RECOMMANDS mode, and getItemViewType derives each row's
 * view type from the contact's state set.
 */
package md.sg.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.EnumSet;

import md.sg.android.R;
import md.sg.android.model.Contact;
import md.sg.android.model.ContactState;
import md.sg.android.service.ContactService;
import md.sg.android.service.DBHelper;
import md.sg.android.transport.TransportService;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.EnumSetUtil;
import md.sg.android.util.StringUtil;

/**
 * Адаптер списка контактов
 */
public class ContactAdapter extends SimpleCursorAdapter {
    final private static String TAG = ContactAdapter.class.getName();

    /**
     * Chosen once per adapter; CHAT shows unread counts and the last message, the other two show
     * position and company, and RECOMMANDS also changes which row is highlighted and hides the
     * blocked and favourite badges.
     */
    public enum Mode {
        CONTACT_LIST,
        CHAT,
        RECOMMANDS
    }

    private Context context;
    /**
     * Read once in the constructor; its ID is compared with each row's ID column in bindView.
     */
    private Contact myContact;
    private Mode mode;
    /**
     * Shared Volley loader passed to every NetworkImageView so avatar requests go through the
     * transport service's cache and queue.
     */
    private ImageLoader imageLoader;

    /**
     * The cursor, column mapping and flags go straight to SimpleCursorAdapter, whose default
     * binding bindView still runs first.
     */
    public ContactAdapter(Context context,
                          Mode mode,
                          int layout,
                          Cursor c,
                          String[] from,
                          int[] to,
                          int flags) {
        super(context, layout, c, from, to, flags);

        this.context = context;
        this.mode = mode;
        this.myContact = ContactService.getInnerContact();
        imageLoader = TransportService.getInstance(context).getImageLoader();
    }

    /**
     * Inflates the fixed contact_list_item layout, ignoring the layout passed to the constructor,
     * and attaches a ViewHolder so bindView never repeats the findViewById lookups.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.contact_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(context, rowView);
        rowView.setTag(viewHolder);

        return rowView;
    }

    /**
     * Columns are looked up by name on each call, so the cursor must expose Secretary, MrOne, ID,
     * Surname, Name and Avatar, plus countUnread and lastUnreadText in CHAT mode or Position and
     * Company otherwise.
     */
    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        super.bindView(view, context, cursor);

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // извлекаем поля по индексам
        final boolean isSecretary = DBHelper.getBoolean(cursor, cursor.getColumnIndex("Secretary"));
        boolean isMrOne = DBHelper.getBoolean(cursor, cursor.getColumnIndex("MrOne"));
        final int currentContactId = cursor.getInt(cursor.getColumnIndex("ID"));

        // заполнение данными

        // установим цвет фона тела элемента
        viewHolder.containerMain.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_main_color));
        // Always set the normal colour first, because a recycled view may still carry the
        // highlight from the row it showed before.
        AndroidUtil.setCircleImageViewBgColor(context, viewHolder.circleImageView, R.color.bg_main_color);

        boolean isMyContactId = (currentContactId == myContact.getId());
        // Example: in CHAT mode a row with Secretary true is highlighted; in RECOMMANDS mode the
        // same row keeps the normal colour unless its ID equals the signed-in contact's ID.
        if (((isSecretary || isMrOne) && mode != Mode.RECOMMANDS) || (mode == Mode.RECOMMANDS && isMyContactId)) {
            // цвет фона для секретаря или MrOne
            viewHolder.containerMain.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_spec_contact_color));
            AndroidUtil.setCircleImageViewBgColor(context, viewHolder.circleImageView, R.color.bg_spec_contact_color);
        }

        String surName = DBHelper.getColumnStringValue(cursor, "Surname");
        String name = DBHelper.getColumnStringValue(cursor, "Name");
        String fullName = name + " " + surName;
        viewHolder.fullNameTextView.setText(fullName);

        // постановка аватара
        String avatarUrl = DBHelper.getColumnStringValue(cursor, "Avatar");
        String avatarUrlEncode = null;
        // Only a non-blank URL is encoded; a null or blank one leaves avatarUrlEncode null and
        // falls through to the default-avatar branch.
        if ((avatarUrl != null) && !avatarUrl.trim().isEmpty()) {
            avatarUrlEncode = StringUtil.urlEncodeQueryString(avatarUrl);
        }
        // The fallback image is picked per row from the cursor, so it serves both as the error
        // image and as the default image.
        int defaultAvatar = ContactService.getDefaultAvatar(cursor);

        if ((avatarUrlEncode != null) && !avatarUrlEncode.trim().isEmpty()) {
            viewHolder.imageAvatar.setImageUrl(avatarUrlEncode, imageLoader);
            viewHolder.imageAvatar.setErrorImageResId(defaultAvatar);
        } else {
            // сбрасываем bitmap, который мог остаться по reUse View
            viewHolder.imageAvatar.setImageBitmap(null);
            viewHolder.imageAvatar.setDefaultImageResId(defaultAvatar);
            // и адрес прежнего аватара, чтобы показался аватар по умолчанию
            viewHolder.imageAvatar.setImageUrl(null, imageLoader);
        }

        // проинициализируем
        viewHolder.containerUnread.setVisibility(View.GONE);
        viewHolder.imageFavorite.setVisibility(View.GONE);
        viewHolder.imageBlocked.setVisibility(View.GONE);

        EnumSet<ContactState> enumSetContactState = ContactService.getEnumSetContactState(cursor);
        if (mode == Mode.CHAT) {
            // The count is rendered as text by StringUtil.getNumberMore99, and the unread
            // container stays hidden when the count is zero or negative.
            int countUnread = cursor.getInt(cursor.getColumnIndex("countUnread"));
            // отображаем счетчик непрочитанных сообщений
            viewHolder.containerUnread.setVisibility(View.GONE);
            if (countUnread > 0) {
                viewHolder.containerUnread.setVisibility(View.VISIBLE);
                String countUnreadMessagesAsString = StringUtil.getNumberMore99(countUnread);
                viewHolder.countUnreadTextView.setText(countUnreadMessagesAsString);
            }
            // отображаем последнее сообщение
            String lastMsg = DBHelper.getColumnStringValue(cursor, "lastUnreadText");
            viewHolder.positionAndCompanyTextView.setText(lastMsg);
            // The second line is set to two lines with a trailing ellipsis only in this branch, so
            // a recycled view keeps these settings in the other modes.
            viewHolder.positionAndCompanyTextView.setMaxLines(2);
            viewHolder.positionAndCompanyTextView.setEllipsize(TextUtils.TruncateAt.END);

        } else {
            // The chain gives blocking precedence: a blocked contact that is also a favourite
            // shows only the blocked badge, and SECREATARY or MRONE suppress the favourite badge.
            if (enumSetContactState.contains(ContactState.BLOCK)) {                             // контакт в блокировке
                if (mode != Mode.RECOMMANDS) {                                                  // в режиме использования "рекомендаций", изображение запрещающей блокировки не нужно
                    viewHolder.imageBlocked.setVisibility(View.VISIBLE);                       // отображаем на аватарке
                }
            } else if (enumSetContactState.contains(ContactState.SECREATARY)) {
                // секретарь

            } else if (enumSetContactState.contains(ContactState.MRONE)) {
                // MrOne

            } else {
                if (enumSetContactState.contains(ContactState.FAVORITE)) {                      // контакт в избранном
                    if (mode != Mode.RECOMMANDS) {                                              // в режиме использования "рекомендаций", изображение избранного не нужно
                        viewHolder.imageFavorite.setVisibility(View.VISIBLE);                  // отображаем в правом нижнем углу
                    }
                }
            }

            // отображаем Position и Company
            String position = DBHelper.getColumnStringValue(cursor, "Position");
            String company = DBHelper.getColumnStringValue(cursor, "Company");
            viewHolder.positionAndCompanyTextView.setText(position + " " + company);
        }
    }

    /**
     * Specification of the different views the adapter creates.
     *
     * @return number of view types
     */
    @Override
    public int getViewTypeCount() {
        // метод getViewTypeCount() вызывается ПЕРЕД getItemViewType()
        EnumSet<ContactState> enumSet = EnumSet.allOf(ContactState.class);
        return (int) EnumSetUtil.enumSetToLong(enumSet);
    }

    /**
     * Specification of the different views the adapter creates.  <p>
     * The item view type returned from this method must be an integer
     * from 0 to {@code getViewTypeCount() - 1} inclusive.
     *
     * @return An integer representing the type of View.
     */
    @Override
    public int getItemViewType(int position) {
        // тип представления определяется набором состояний контакта
        int prevPos = mCursor.getPosition();
        mCursor.moveToPosition(position);
        EnumSet<ContactState> enumSetContactState = ContactService.getEnumSetContactState(mCursor);
        mCursor.moveToPosition(prevPos);

        // The row's view type is the value EnumSetUtil derives from its state set, so rows with
        // the same combination of states share recycled views.
        long mask = EnumSetUtil.enumSetToLong(enumSetContactState);

        return (int) mask;
    }

    /**
     * Holds the row's child views, found once per inflated row and reused for every later bind of
     * that view.
     */
    private static class ViewHolder {
        private final LinearLayout containerMain;
        private final NetworkImageView imageAvatar;
        private final ImageView circleImageView;
        private final ImageView imageFavorite;
        private final ImageView imageBlocked;
        private final RelativeLayout containerUnread;
        private final TextView countUnreadTextView;
        private final TextView fullNameTextView;
        private final TextView positionAndCompanyTextView;

        private ViewHolder(Context context, View viewRaw) {
            containerMain = (LinearLayout) viewRaw.findViewById(R.id.containerMain);
            imageAvatar = (NetworkImageView) viewRaw.findViewById(R.id.imageAvatar);
            circleImageView = (ImageView) viewRaw.findViewById(R.id.circleImageView);
            imageFavorite = (ImageView) viewRaw.findViewById(R.id.imageFavorite);
            imageBlocked = (ImageView) viewRaw.findViewById(R.id.imageBlocked);
            containerUnread = (RelativeLayout) viewRaw.findViewById(R.id.containerUnread);
            countUnreadTextView = (TextView) viewRaw.findViewById(R.id.countUnreadTextView);
            fullNameTextView = (TextView) viewRaw.findViewById(R.id.fullNameTextView);
            positionAndCompanyTextView = (TextView) viewRaw.findViewById(R.id.positionAndCompanyTextView);
        }
    }
}
