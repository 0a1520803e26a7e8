/*
 * Lists organizations from a Realm collection, one row per organization with its logo, name,
 * specializations and two indicator icons. getView inflates the row once per recycled view, caches
 * its children in a ViewHolder tag, and then fills them from adapterData at the requested
 * position. The logo goes through the shared Volley image loader, falling back to the service's
 * default avatar. Discount and news availability are shown by dimming or fully showing two icons
 * rather than by hiding them.
 */
package md.sg.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;
import io.realm.RealmList;

import md.sg.android.R;
import md.sg.android.model.Organization;
import md.sg.android.model.OrganizationNews;
import md.sg.android.service.OrganizationService;
import md.sg.android.transport.TransportService;
import md.sg.android.util.StringUtil;

/**
 * RealmBaseAdapter supplies adapterData, taken from the collection given to the constructor.
 */
public class OrganizationsAdapter extends RealmBaseAdapter<Organization> implements ListAdapter {

    private static final String TAG = OrganizationsAdapter.class.getName();

    private ImageLoader imageLoader;
    private Context context;

    public OrganizationsAdapter(Context context, OrderedRealmCollection<Organization> data) {
        super(data);
        this.context = context;
        // Shared Volley loader used for every logo request in this list.
        imageLoader = TransportService.getInstance(context).getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row: inflate it and look up its children once;
        // otherwise reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.organization_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.organizationContainerMain          = (LinearLayout) convertView.findViewById(R.id.organizationContainerMain);
            viewHolder.imageAvatar                        = (NetworkImageView) convertView.findViewById(R.id.imageAvatar);
            viewHolder.envelopeImageView                  = (ImageView) convertView.findViewById(R.id.envelopeImageView);
            viewHolder.organizationNameTextView           = (TextView) convertView.findViewById(R.id.organizationNameTextView);
            viewHolder.organizationCatalogsTextView       = (TextView) convertView.findViewById(R.id.organizationCatalogsTextView);
            viewHolder.discountsImageView                 = (ImageView) convertView.findViewById(R.id.discountsImageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // With no data the row is returned as inflated or recycled, without rebinding.
        if (adapterData != null) {
            final Organization organization = adapterData.get(position);

            viewHolder.organizationNameTextView.setText(organization.getName());

            // постановка логотипа
            String logoUrl = organization.getLogo_url_string();
            String logoUrlEncode = null;
            // A null or blank logo URL is never encoded and leads to the default-avatar branch.
            if ((logoUrl != null) && !logoUrl.trim().isEmpty()) {
                logoUrlEncode = StringUtil.urlEncodeQueryString(logoUrl);
            }

            int defaultAvatar = OrganizationService.getDefaultAvatar();

            // On a load failure the error image is the same default avatar used when there is no
            // URL.
            if ((logoUrlEncode != null) && !logoUrlEncode.trim().isEmpty()) {
                viewHolder.imageAvatar.setImageUrl(logoUrlEncode, imageLoader);
                viewHolder.imageAvatar.setErrorImageResId(defaultAvatar);
            } else {
                viewHolder.imageAvatar.setDefaultImageResId(defaultAvatar);
                // сбрасываем адрес логотипа, который мог остаться по reUse View
                viewHolder.imageAvatar.setImageUrl(null, imageLoader);
            }

            // отображаем специализации организации
            viewHolder.organizationCatalogsTextView.setText(OrganizationService.getLocalizedStringValue(organization.getSpecialization()));

            // определяем наличие скидок, и в зависимости от этого выбираем прозрачность картинки
            String discounts = OrganizationService.getLocalizedStringValue(organization.getDiscount());
            // Start dimmed at 0.3 and raise to full opacity only when localized discount text is
            // non-empty, so a reused row never keeps the previous row's opacity.
            viewHolder.discountsImageView.setAlpha(0.3f);
            if (!TextUtils.isEmpty(discounts)) {
                viewHolder.discountsImageView.setAlpha(1.0f);
            }

            // установим, есть ли у организации новости
            RealmList<OrganizationNews> news = organization.getNews();
            // The envelope is fully opaque only when the news list exists and has at least one
            // entry; a null or empty list leaves it at 0.3.
            viewHolder.envelopeImageView.setAlpha(0.3f);
            if (news != null) {
                if (!news.isEmpty()) {
                    viewHolder.envelopeImageView.setAlpha(1.0f);
                }
            }
        }

        return convertView;
    }

    /**
     * Fields are filled once in getView when the row is inflated and read back through the view
     * tag on reuse.
     */
    private static class ViewHolder {
        private LinearLayout organizationContainerMain;
        private NetworkImageView imageAvatar;
        private ImageView envelopeImageView;
        private TextView organizationNameTextView;
        private TextView organizationCatalogsTextView;
        private ImageView discountsImageView;
    }
}
