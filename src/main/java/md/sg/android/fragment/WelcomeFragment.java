/*
 * First wizard step. It fills three paragraph views with HTML-formatted string resources and
 * labels the bottom text view with the login string. A tap on that view asks the wizard manager to
 * swap in PhoneConfirmFragment. AndroidAnnotations injects the views and strings before buildGUI
 * runs.
 */
package md.sg.android.fragment;

import android.widget.TextView;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.util.AndroidUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * Welcome wizard step, welcome screen
 */

@EFragment(R.layout.welcome_fragment)
public class WelcomeFragment extends WzFragment{
    @ViewById
    TextView textViewParagraph_1;
    @ViewById
    TextView textViewParagraph_2;
    @ViewById
    TextView textViewParagraph_3;
    @ViewById
    TextView textViewNext;
    @StringRes
    String expand_circle_contacts;
    @StringRes
    String stay_up_date_news;
    @StringRes
    String promote_your_business;
    @AfterViews
    void buildGUI(){
        textViewParagraph_1.setText(AndroidUtil.fromHtml(expand_circle_contacts));
        textViewParagraph_2.setText(AndroidUtil.fromHtml(stay_up_date_news));
        textViewParagraph_3.setText(AndroidUtil.fromHtml(promote_your_business));
        textViewNext.setText(getString(R.string.login));
    }

    @Click(R.id.textViewNext)
    void onClicked(){
       getWzManager().goNext(PhoneConfirmFragment.class);
    }
}
