/*
 * Drives a single-container wizard by swapping step fragments into the fragment container and
 * toggling shared overlay views (error layer, progress layer, logo, footers) found under one root
 * view. Every collaborator is held through a WeakReference, so each method reads the reference
 * again and the manager never keeps the screen alive. Steps reach the manager through WzFragment,
 * which goNext and reAttachToCurrentFragment wire up. saveState and restoreState carry the
 * progress and logo visibility across recreation.
 */
package md.sg.android.fragment.wz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import md.sg.android.R;

/**
 * Wizard helper class, it is simplify step's manipulation & UI details
 */
public class WzManager {
    /**
     * Distinct step class names in first-visit order, created on the first goNext.
     */
    private ArrayList<String> stepList;
    private static final String TAG = WzManager.class.getName();
    private WeakReference<FragmentManager> fmRef;
    private WeakReference<Context> contextRef;
    private WeakReference<View> errorLayerRef;
    private WeakReference<TextView> errTextRef;
    private WeakReference<ViewGroup> contentContainerRef;
    private WeakReference<ViewGroup> contentFooterRef;
    private WeakReference<ViewGroup> bottomContainerRef;
    private WeakReference<View> progressViewRef;
    private WeakReference<ScrollView> srollViewRef;
    private WeakReference<View> logoViewRef;
    private static String PROGRESS_VISIBILITY="PROGRESS_VISIBILITY";
    private static String LOGO_VISIBILITY="LOGO_VISIBILITY";

    /**
     * A null fragmentManager leaves fmRef null, so goNext and getCurrentFragment need a non-null
     * one. A null rootContainer leaves every view reference null. A non-null root must contain
     * error_layer, because the click listener is attached to it right away.
     */
    public WzManager(Context context, View rootContainer, FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            fmRef = new WeakReference<>(fragmentManager);
        }
        contextRef = new WeakReference<>(context);
        if (rootContainer != null) {
            errorLayerRef = new WeakReference<>(rootContainer.findViewById(R.id.error_layer));
            errorLayerRef.get().setOnClickListener(new ErrorClickListener());
            errTextRef = new WeakReference<>((TextView) rootContainer.findViewById(R.id.error_text));
            contentContainerRef = new WeakReference<>((ViewGroup) rootContainer.findViewById(R.id.fragment_container));
            contentFooterRef = new WeakReference<>((ViewGroup) rootContainer.findViewById(R.id.content_footer));
            bottomContainerRef = new WeakReference<>((ViewGroup) rootContainer.findViewById(R.id.bottom_layer));
            progressViewRef = new WeakReference<>(rootContainer.findViewById(R.id.progress_layer));
            srollViewRef = new WeakReference<>((ScrollView) rootContainer.findViewById(R.id.srollView));
            logoViewRef = new WeakReference<View>(rootContainer.findViewById(R.id.img_logo));
        }
    }

    public void scrollToBottom() {
        // The scroll runs one second later on the scroll view's queue and reads the reference
        // again at that time.
        srollViewRef.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = srollViewRef.get();
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 1000);
    }

    public void showError(String errorText) {
        errTextRef.get().setText(errorText);
        errorLayerRef.get().setVisibility(View.VISIBLE);
    }

    public void hideError() {
        // Clears the text as well as hiding the layer, whereas a tap on the layer only hides it.
        errTextRef.get().setText(null);
        errorLayerRef.get().setVisibility(View.GONE);
    }

    public void showProgress() {
        progressViewRef.get().setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Does nothing when no root view was given or the progress view has been collected.
        if(progressViewRef!=null&&progressViewRef.get()!=null) {
            progressViewRef.get().setVisibility(View.GONE);

        }
    }

    public Context getContext() {
        return contextRef.get();
    }

    private FragmentManager getFM(){
        return fmRef.get();
    }

    public void goNext(Class<?> stepClass, Bundle args) {
        if(stepList==null){
            stepList =new ArrayList<>();
        }
        String stepName = stepClass.getName();
        // Each class name is stored once, so revisiting a step adds no entry.
        if(!stepList.contains(stepName)){
            stepList.add(stepName);
        }
        // The step class must extend WzFragment or this cast fails, and args may be null.
        WzFragment fragment = (WzFragment) Fragment.instantiate(getContext(), stepName, args);
        // Linked before commit so the new step can call back into this manager once attached.
        fragment.setWzManger(this);
        // Replaces the current step without a back-stack entry.
        getFM().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }


    public void goNext(Class<?> stepClass) {
        goNext(stepClass, null);
    }

    public void addContentFooter(int footer) {
        addView(footer, contentFooterRef.get());
    }

    public void hideContentFooter() {
        contentFooterRef.get().setVisibility(View.GONE);
    }

    public void showContentFooter() {
        contentFooterRef.get().setVisibility(View.VISIBLE);
    }

    public void addContent(int content){
        addView(content, contentContainerRef.get());
    }

    public void clearContentFooter() {
        contentFooterRef.get().removeAllViews();
    }

    public void setVisibilityContentFooter(int visibility) {
        contentFooterRef.get().setVisibility(visibility);
    }

    private void addView(int layoutId, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every inflated view gets the id bottom_view_id, so adding twice to one container yields
        // two children with that id.
        View bottomLayout = inflater.inflate(layoutId, null);
        bottomLayout.setId(R.id.bottom_view_id);
        container.addView(bottomLayout);
    }

    public void addOverlappingFooter(int layout) {
        addView(layout, bottomContainerRef.get());
    }

    public void clearOverlappingFooter() {
        bottomContainerRef.get().removeAllViews();
    }

    /**
     * Hides the error layer on tap but leaves its text in place.
     */
    private static class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            view.setVisibility(View.GONE);
        }
    }

    public WzFragment getCurrentFragment() {
        return (WzFragment) getFM().findFragmentById(R.id.fragment_container);
    }

    /**
     * Fragments restored by the FragmentManager come back without a manager reference. Call this
     * after recreation, before the current step uses getWzManager.
     */
    public void reAttachToCurrentFragment() {
        WzFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.setWzManger(this);
    }

    public void saveState(Bundle outState) {
        // Stored as a boolean, so INVISIBLE saves as false and restores as GONE.
        outState.putBoolean(PROGRESS_VISIBILITY, progressViewRef.get().getVisibility() == View.VISIBLE);
        // The logo view is optional, and without it no logo key is written.
        if(logoViewRef.get()!=null) {
            outState.putBoolean(LOGO_VISIBILITY, logoViewRef.get().getVisibility() == View.VISIBLE);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // Each key is applied only if present, so a bundle lacking it leaves that view untouched.
        if(savedInstanceState.containsKey(PROGRESS_VISIBILITY)) {
            progressViewRef.get().setVisibility(savedInstanceState.getBoolean(PROGRESS_VISIBILITY) ? View.VISIBLE : View.GONE);
        }
        if(savedInstanceState.containsKey(LOGO_VISIBILITY)){
            if(logoViewRef.get()!=null) {
                logoViewRef.get().setVisibility(savedInstanceState.getBoolean(LOGO_VISIBILITY) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
