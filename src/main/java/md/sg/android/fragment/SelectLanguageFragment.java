/*
 * Language picker for the onboarding flow. Two rows are filled from the app_lang_codes resource
 * array: index 0 for the RO row and index 1 for the RU row. Each row shows the language's name in
 * that language and a check mark on the row that matches the current app locale. Tapping a row
 * passes the tag on the clicked view to AppLanguageService as the new language code. Tapping
 * "next" moves the wizard to the welcome screen.
 */
package md.sg.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.service.AppLanguageService;

public class SelectLanguageFragment extends WzFragment implements View.OnClickListener {
    private static final String TAG = SelectLanguageFragment.class.getName();
    private RelativeLayout containerLanguageEN;
    private RelativeLayout containerLanguageRO;
    private RelativeLayout containerLanguageRU;
    private LinearLayout containerNext;
    private boolean langChanged = false;

    /**
     * Gets the language name in the language itself and upper-cases its first character. A name
     * that starts in lower case comes back with a capital letter.
     */
    private static String getDisplayLanguage(Locale locale){
        String displayLanguage = locale.getDisplayLanguage(locale);
        return Character.toString(displayLanguage.charAt(0)).toUpperCase()+displayLanguage.substring(1);
    }

    /**
     * Only the row matching selectedLocale has its icons swapped. Other rows keep the icon
     * visibility from the layout.
     */
    private void showChangeLanguage(View view, Locale selectedLocale) {
        TextView textViewRU = (TextView) view.findViewById(R.id.textViewRU);
        // Index 1 of app_lang_codes feeds the RU row, and index 0 feeds the RO row further down.
        Locale localeRU = new Locale(getActivity().getResources().getStringArray(R.array.app_lang_codes)[1]);
        String displayLanguageRU = getDisplayLanguage(localeRU);
        textViewRU.setText(displayLanguageRU);
        ImageView notCheckIconRU = (ImageView) view.findViewById(R.id.notCheckIconRU);
        ImageView checkIconRU = (ImageView) view.findViewById(R.id.checkIconRU);
        // Locale.equals compares language, country and variant, so the selected locale must match
        // exactly for its check mark to show.
        if (localeRU.equals(selectedLocale)) {
            notCheckIconRU.setVisibility(View.GONE);
            checkIconRU.setVisibility(View.VISIBLE);
        }

        Locale localeRO = new Locale(getActivity().getResources().getStringArray(R.array.app_lang_codes)[0]);
        String displayLanguageRO = getDisplayLanguage(localeRO);
        TextView textViewRO = (TextView) view.findViewById(R.id.textViewRO);
        textViewRO.setText(displayLanguageRO);
        ImageView notCheckIconRO = (ImageView) view.findViewById(R.id.notCheckIconRO);
        ImageView checkIconRO = (ImageView) view.findViewById(R.id.checkIconRO);
        if (localeRO.equals(selectedLocale)) {
            notCheckIconRO.setVisibility(View.GONE);
            checkIconRO.setVisibility(View.VISIBLE);
        }
    }

    private void init(View rootView) {
        containerLanguageRU = (RelativeLayout) rootView.findViewById(R.id.containerLanguageRU);
        containerLanguageRU.setOnClickListener(this);

        containerLanguageRO = (RelativeLayout) rootView.findViewById(R.id.containerLanguageRO);
        containerLanguageRO.setOnClickListener(this);

        Locale selectedLocale = AppLanguageService.getAppLocale(getActivity());
        showChangeLanguage(rootView, selectedLocale);



        containerNext = (LinearLayout) rootView.findViewById(R.id.containerNext);
        containerNext.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The returned locale is not used here; updateAppLocale then applies the app language to
        // this fragment's context before inflation.
        AppLanguageService.getAppLocale(getActivity());

        AppLanguageService.updateAppLocale(getContext());

        return getInitedRootView(inflater, container);
    }

    private View getInitedRootView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.select_language_fragment, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * Only the two language rows and containerNext register this listener. Any click that is not
     * "next" therefore comes from a language row.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.containerNext) {
            getWzManager().goNext(WelcomeFragment_.class);
        } else {
            // The language code comes from the clicked row's tag, not from the app_lang_codes
            // array.
            String languageCode = (String)view.getTag();
            AppLanguageService.changeLanguage(getActivity(), languageCode);
        }
    }
}
