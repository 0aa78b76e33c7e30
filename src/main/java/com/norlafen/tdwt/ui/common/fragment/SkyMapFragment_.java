/*
 * Subclass of SkyMapFragment that fills thirteen view fields from fragment_sky_map, among them a
 * GnssSkyView, five total TextViews, a time label, a RelativeLayout and five LinearLayouts.
 * Control follows the usual order: onCreate registers this object with its own notifier,
 * onCreateView returns the superclass view or the inflated layout, onViewCreated fires the
 * notifier, and onViewChanged binds the fields and calls init(). onDestroyView sets all thirteen
 * back to null so they track the current view only.
 */
package com.norlafen.tdwt.ui.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.view.GnssSkyView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkyMapFragment_
    extends SkyMapFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Holds the root view between onCreateView and onDestroyView and is the only place
     * internalFindViewById searches.
     */
    private View contentView_;

    /**
     * Gives null instead of throwing when called without a view.
     */
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Storing the superclass result first lets a subclass-of-superclass view take priority;
        // the layout is inflated only on null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sky_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and each bound view are released together, so no field points into a destroyed
        // hierarchy.
        contentView_ = null;
        gnssSkyView = null;
        mixTotal = null;
        usaTotal = null;
        russiaTotal = null;
        euTotal = null;
        china_total = null;
        time = null;
        bgRL = null;
        chinaLL = null;
        usaLL = null;
        russiaLL = null;
        euLL = null;
        mixLL = null;
    }

    /**
     * Must run while this fragment's notifier is the current one; onCreate arranges that.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the superclass method still sees the fields from any
        // earlier view, or null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SkyMapFragment_ .FragmentBuilder_ builder() {
        return new SkyMapFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, which is kept so it can be put back
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null for a class that was never put.
     */
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view class in the layout, for example GnssSkyView here and
        // RelativeLayout for bgRL, or ClassCastException is thrown before init() is reached.
        gnssSkyView = ((GnssSkyView) hasViews.internalFindViewById(R.id.gnssSkyView));
        mixTotal = ((TextView) hasViews.internalFindViewById(R.id.mixTotal));
        usaTotal = ((TextView) hasViews.internalFindViewById(R.id.usaTotal));
        russiaTotal = ((TextView) hasViews.internalFindViewById(R.id.russiaTotal));
        euTotal = ((TextView) hasViews.internalFindViewById(R.id.euTotal));
        china_total = ((TextView) hasViews.internalFindViewById(R.id.china_total));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        bgRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.bgRL));
        // The LinearLayout fields are bound after the TextViews, but order matters only in that
        // all of them precede init().
        chinaLL = ((LinearLayout) hasViews.internalFindViewById(R.id.chinaLL));
        usaLL = ((LinearLayout) hasViews.internalFindViewById(R.id.usaLL));
        russiaLL = ((LinearLayout) hasViews.internalFindViewById(R.id.russiaLL));
        euLL = ((LinearLayout) hasViews.internalFindViewById(R.id.euLL));
        mixLL = ((LinearLayout) hasViews.internalFindViewById(R.id.mixLL));
        // init() can rely on every field found in the layout being set, and it runs again each
        // time the view is recreated.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SkyMapFragment_ .FragmentBuilder_, SkyMapFragment>
    {


        @Override
        public SkyMapFragment build() {
            // Produces the subclass so that onCreate and onViewChanged above run, with the
            // builder's arguments attached.
            SkyMapFragment_ fragment_ = new SkyMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
