/*
 * Shows one employee row of an organisation list using the shared contact_list_item layout. From a
 * cursor row it fills the avatar, "Name Surname" and position with company, hides the state
 * container and shows the divider. The constructor stores the context and cursor and then calls
 * init, which reads every value from the current row at once and ends with initLogic, so the
 * cursor's position matters only during construction. Tapping the row passes the row's ID column
 * to the callback, which is read at click time and must be set through
 * setOrganizationMemberSummaryViewCallBack before the row can be tapped.
 */
package md.sg.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import md.sg.android.R;
import md.sg.android.service.ContactService;
import md.sg.android.service.DBHelper;
import md.sg.android.transport.TransportService;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.StringUtil;

public class OrganizationEmployeeSummaryView extends LinearLayout {
    private static final String TAG = OrganizationEmployeeSummaryView.class.getName();

    private Context context;
    private Cursor cursor;

    private LinearLayout containerMain;

    private int contactId;

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.contact_list_item, this, true);

        ImageLoader imageLoader = TransportService.getInstance(context).getImageLoader();

        // The id is captured now, so later clicks do not depend on where the cursor has moved.
        contactId = cursor.getInt(cursor.getColumnIndex("ID"));

        containerMain = (LinearLayout) findViewById(R.id.containerMain);

        LinearLayout stateContainer = (LinearLayout)findViewById(R.id.stateContainer);
        stateContainer.setVisibility(View.GONE);
        findViewById(R.id.item_divider).setVisibility(View.VISIBLE);

        ImageView circleImageView = (ImageView) findViewById(R.id.circleImageView);
        // The circle behind the avatar is tinted with the main background colour.
        AndroidUtil.setCircleImageViewBgColor(context, circleImageView, R.color.bg_main_color);

        NetworkImageView imageAvatar = (NetworkImageView) findViewById(R.id.imageAvatar);
        String avatarUrl = DBHelper.getColumnStringValue(cursor, "Avatar");
        String avatarUrlEncode = null;
        // trim() makes a whitespace-only URL count as missing, so it falls through to the default
        // avatar.
        if (avatarUrl != null && !avatarUrl.trim().isEmpty()) {
            avatarUrlEncode = StringUtil.urlEncodeQueryString(avatarUrl);
        }
        int defaultAvatar = ContactService.getDefaultAvatar(cursor);
        if (avatarUrlEncode != null && !avatarUrlEncode.trim().isEmpty()) {
            imageAvatar.setImageUrl(avatarUrlEncode, imageLoader);
            imageAvatar.setErrorImageResId(defaultAvatar);
        } else {
            // Clears any bitmap already drawn on the view before falling back to the default
            // avatar resource.
            imageAvatar.setImageBitmap(null);
            imageAvatar.setDefaultImageResId(defaultAvatar);
        }

        String surName = DBHelper.getColumnStringValue(cursor, "Surname");
        String name = DBHelper.getColumnStringValue(cursor, "Name");
        // Here the name comes before the surname, the reverse of the order used by the details
        // header.
        String fullName = name + " " + surName;
        TextView fullNameTextView = (TextView) findViewById(R.id.fullNameTextView);
        fullNameTextView.setText(fullName);

        String position = DBHelper.getColumnStringValue(cursor, "Position");
        String company = DBHelper.getColumnStringValue(cursor, "Company");
        TextView positionAndCompanyTextView = (TextView) findViewById(R.id.positionAndCompanyTextView);
        positionAndCompanyTextView.setText(position + " " + company);

        initLogic();
    }

    private void initLogic() {
        containerMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                organizationMemberSummaryViewCallBack.onClick(contactId);
            }
        });
    }

    public OrganizationEmployeeSummaryView(Context context, Cursor cursor) {
        super(context);
        this.context = context;
        this.cursor = cursor;
        init();
    }

    private OrganizationMemberSummaryViewCallBack organizationMemberSummaryViewCallBack;

    public void setOrganizationMemberSummaryViewCallBack(OrganizationMemberSummaryViewCallBack organizationMemberSummaryViewCallBack) {
        this.organizationMemberSummaryViewCallBack = organizationMemberSummaryViewCallBack;
    }

    public interface OrganizationMemberSummaryViewCallBack {
        void onClick(int contactId);
    }
}
