/*
 * Shows news items from an OrmLite-backed cursor, one inflated row per item with its caption and
 * body text. newView inflates the layout and stores a ViewHolder in the tag; doBindView reads the
 * caption, text and read flag straight from the cursor and recolours both text views by read
 * state.
 */
package md.sg.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;

import md.sg.android.R;
import md.sg.android.model.News;
import md.sg.android.service.DBHelper;

public class NewsAdapter extends OrmLiteCursorAdapter<News,View> {

    private Context context;

    /**
     * The adapter is built without a cursor; one has to be supplied later through the OrmLite
     * cursor adapter API before rows appear.
     */
    public NewsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRaw = inflater.inflate(R.layout.news_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(context, viewRaw);
        viewRaw.setTag(viewHolder);

        return viewRaw;
    }

    /**
     * Left empty on purpose, since all filling happens in doBindView from the raw cursor rather
     * than from a mapped News object.
     */
    @Override
    public void bindView(View view, Context context, News news) {
        // заполнение выполняется в doBindView() напрямую по курсору
    }

    @Override
    protected void doBindView(View view, Context context, Cursor cursor) {
        super.doBindView(view, context, cursor);

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.captionTextView.setText(DBHelper.getColumnStringValue(cursor, "caption"));
        viewHolder.newsTextView.setText(DBHelper.getColumnStringValue(cursor, "news"));

        // Both branches set both colours, so a recycled row switching between read and unread
        // never keeps the previous row's colours.
        boolean isRead = DBHelper.getBoolean(cursor, cursor.getColumnIndex("isRead"));
        if (isRead) {
            viewHolder.captionTextView.setTextColor(ContextCompat.getColor(context, R.color.news_read_caption_text_color));
            viewHolder.newsTextView.setTextColor(ContextCompat.getColor(context, R.color.news_read_text_color));
        }
        else {
            viewHolder.captionTextView.setTextColor(ContextCompat.getColor(context, R.color.news_unread_caption_text_color));
            viewHolder.newsTextView.setTextColor(ContextCompat.getColor(context, R.color.news_unread_text_color));
        }
    }

    private static class ViewHolder {
        private final TextView captionTextView;
        private final TextView newsTextView;

        private ViewHolder(Context context, View viewRaw)
        {
            captionTextView = (TextView)viewRaw.findViewById(R.id.captionTextView);
            newsTextView = (TextView)viewRaw.findViewById(R.id.newsTextView);
        }
    }
}
