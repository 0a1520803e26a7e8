/*
 * Builds the header block of a contact details screen from one cursor row: name, photo, position
 * and company, birth date with age, education, biography and tags, plus a favourite button. The
 * constructor runs init, which inflates the layout and binds every child view before buildGUI
 * reads them; initLogic then attaches the click handler last. The cursor must already sit on the
 * contact's row, and it is read only during construction and never closed here. The favourite
 * click goes to a callback set with setOnClickFavoriteListener, which may be set after
 * construction because the field is read at click time.
 */
package md.sg.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import md.sg.android.R;
import md.sg.android.model.Contact;
import md.sg.android.model.ContactState;
import md.sg.android.model.Tag;
import md.sg.android.service.ContactService;
import md.sg.android.service.DBHelper;
import md.sg.android.transport.TransportService;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.DateUtil;
import md.sg.android.util.StringUtil;

import org.apache.commons.lang3.SerializationUtils;

public class ContactDetailsCommonInfoView extends LinearLayout {
    private static final String TAG = ContactDetailsCommonInfoView.class.getName();

    private LinearLayout mainContainerCommonInfo;

    private LinearLayout imageFavoriteContainer;
    private ImageView imageFavorite;

    private TextView fullNameTextView;
    private NetworkImageView imageViewPhoto;
    private TextView positionAndCompanyTextView;

    private TextView birthDateTextView;
    private TextView ageTextView;
    private TextView educationTextView;
    private TextView biographyTextView;
    private TextView tagsTextView;

    private ContactDetailsCommonInfoViewCallBack contactDetailsCommonInfoViewCallBack;

    public void setOnClickFavoriteListener(ContactDetailsCommonInfoViewCallBack contactDetailsCommonInfoViewCallBack) {
        this.contactDetailsCommonInfoViewCallBack = contactDetailsCommonInfoViewCallBack;
    }

    private void initLogic() {
        imageFavoriteContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before a callback is set are ignored.
                if (contactDetailsCommonInfoViewCallBack != null) {
                    contactDetailsCommonInfoViewCallBack.onClickFavorite();
                }
            }
        });
    }

    private void buildGUI(Context context, Cursor cursor) {
        Contact innerContact = ContactService.getInnerContact();
        int myContactDB_ID = innerContact.getDbId();
        int selectedContactDB_ID = cursor.getInt(cursor.getColumnIndex("_id"));
        EnumSet<ContactState> enumSetContactState = ContactService.getEnumSetContactState(cursor);

        // The favourite button is hidden for the user's own contact (row _id equal to the inner
        // contact's DB id) and for contacts in SECREATARY or MRONE state. Otherwise the filled
        // favourite icon is shown only when FAVORITE is set, and the layout's default image stays
        // in every other case.
        if (selectedContactDB_ID == myContactDB_ID
                || enumSetContactState.contains(ContactState.SECREATARY)
                || enumSetContactState.contains(ContactState.MRONE)) {
            imageFavoriteContainer.setVisibility(View.GONE);
        } else if (enumSetContactState.contains(ContactState.FAVORITE)) {
            imageFavorite.setImageResource(R.drawable.ic_record_favorite);
        }

        Rect rect = new Rect();
        mainContainerCommonInfo.getWindowVisibleDisplayFrame(rect);
        // The photo's height is set to the container's visible width in pixels; for example, a 720
        // px wide container gives a 720 px tall photo.
        int width = AndroidUtil.getVisibleWidthPx(mainContainerCommonInfo);
        ViewGroup.LayoutParams imageViewPhotoLayoutParams = imageViewPhoto.getLayoutParams();
        imageViewPhotoLayoutParams.height = width;
        imageViewPhoto.setLayoutParams(imageViewPhotoLayoutParams);

        String surName = DBHelper.getColumnStringValue(cursor, "Surname");
        String name = DBHelper.getColumnStringValue(cursor, "Name");
        String fullName = surName + " " + name;
        fullNameTextView.setText(fullName);

        String avatarUrl = DBHelper.getColumnStringValue(cursor, "Image");
        String avatarUrlEncode = null;
        // The URL is query-encoded only when it is non-empty; a null or empty value leaves
        // avatarUrlEncode null.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            avatarUrlEncode = StringUtil.urlEncodeQueryString(avatarUrl);
        }
        int defaultAvatar = ContactService.getDefaultAvatar(cursor);
        imageViewPhoto.setDefaultImageResId(defaultAvatar);
        // With a URL, NetworkImageView loads it through the shared Volley ImageLoader and shows
        // defaultAvatar while loading and on a load error. Without a URL, only the default
        // resource applies.
        if (avatarUrlEncode != null && !avatarUrlEncode.isEmpty()) {
            ImageLoader imageLoader = TransportService.getInstance(context).getImageLoader();
            imageViewPhoto.setImageUrl(avatarUrlEncode, imageLoader);
            imageViewPhoto.setErrorImageResId(defaultAvatar);
        } else {
            imageViewPhoto.setDefaultImageResId(defaultAvatar);
        }

        String position = DBHelper.getColumnStringValue(cursor, "Position");
        String company = DBHelper.getColumnStringValue(cursor, "Company");
        positionAndCompanyTextView.setText(position + " " + company);

        // BirthDate is read as epoch milliseconds, and 0 is treated as no date. In that case the
        // date and age are still computed, but both views are then hidden.
        long birthDateAsLong = cursor.getLong(cursor.getColumnIndex("BirthDate"));
        Date birthDate = new Date(birthDateAsLong);
        String birthDateToShow = DateUtil.getDateAsString(birthDate, "dd MMMM yyyy");
        birthDateTextView.setText(birthDateToShow);
        Integer diffInMonths = DateUtil.getDiffMonths(birthDate, new Date());
        // Age is whole years by integer division of the month difference; for example, 371 months
        // gives 30. The unit word comes from StringUtil.decliningAge for that number and is
        // lowercased.
        int age = diffInMonths / 12;
        String decliningAge = StringUtil.decliningAge(context, age);
        ageTextView.setText("(" + String.valueOf(age) + " " + decliningAge.toLowerCase() + ")");
        if (birthDateAsLong == 0) {
            birthDateTextView.setVisibility(GONE);
            ageTextView.setVisibility(GONE);
        }

        educationTextView.setText(DBHelper.getColumnStringValue(cursor, "Education"));
        biographyTextView.setText(DBHelper.getColumnStringValue(cursor, "Bio"));

        // Tags are stored as a Java-serialised List<Tag> blob. A null blob leaves an empty list,
        // and an empty or null list hides the tags view.
        byte[] tagsAsByteArray = cursor.getBlob(cursor.getColumnIndex("Tags"));
        List<Tag> tagsList = new ArrayList<>();
        if (tagsAsByteArray != null) {
            tagsList = SerializationUtils.<List<Tag>>deserialize(tagsAsByteArray);
        }
        if (tagsList != null && tagsList.size() > 0) {
            String tagsAsString = "";
            for (Tag currentTag : tagsList) {
                String tagName = currentTag.getName();
                tagsAsString = tagsAsString + " #" + tagName;
            }
            // Each name is prefixed with " #", so tags a and b become " #a #b", and trim removes
            // the leading space.
            tagsTextView.setText(tagsAsString.trim());
        } else {
            tagsTextView.setVisibility(GONE);
        }
    }

    private void init(Context context, Cursor cursor) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout and
        // the findViewById calls below can reach its views.
        inflater.inflate(R.layout.contact_details_common_info_layout, this, true);

        mainContainerCommonInfo = (LinearLayout) findViewById(R.id.mainContainerCommonInfo);

        imageFavoriteContainer = (LinearLayout) findViewById(R.id.imageFavoriteContainer);
        imageFavorite = (ImageView) findViewById(R.id.imageFavorite);

        fullNameTextView = (TextView) findViewById(R.id.fullNameTextView);
        imageViewPhoto = (NetworkImageView) findViewById(R.id.imageViewPhoto);
        positionAndCompanyTextView = (TextView) findViewById(R.id.positionAndCompanyTextView);

        birthDateTextView = (TextView) findViewById(R.id.birthDateTextView);
        ageTextView = (TextView) findViewById(R.id.ageTextView);
        educationTextView = (TextView) findViewById(R.id.educationTextView);
        biographyTextView = (TextView) findViewById(R.id.biographyTextView);
        tagsTextView = (TextView) findViewById(R.id.tagsTextView);

        buildGUI(getContext(), cursor);
        initLogic();
    }

    public ContactDetailsCommonInfoView(Context context, Cursor cursor) {
        super(context);
        init(context, cursor);
    }

    public interface ContactDetailsCommonInfoViewCallBack {
        void onClickFavorite();
    }
}
