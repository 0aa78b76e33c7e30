/*
 * Subclass of SatelliteListFragment that binds a RecyclerView and a LinearLayout from
 * fragment_satellite_list through the AndroidAnnotations notifier. onCreate registers the instance
 * with its own notifier, onCreateView supplies the view, and onViewCreated triggers onViewChanged,
 * which binds both fields before calling init(). onDestroyView clears them, and FragmentBuilder_
 * creates instances with arguments.
 */
package com.norlafen.tdwt.ui.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SatelliteListFragment_
    extends SatelliteListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, internalFindViewById
     * finds nothing.
     */
    private View contentView_;

    /**
     * Searches only inside this fragment's own view, not the activity's.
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
        // Inflation is the fallback when the superclass returns no view, and the result is stored
        // so lookups can reach it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_satellite_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing satelliteRV drops the reference to its view when the view is torn down but the
        // fragment is kept.
        contentView_ = null;
        satelliteRV = null;
        topLL = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SatelliteListFragment_ .FragmentBuilder_ builder() {
        return new SatelliteListFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must bracket init_: registration goes to the current notifier, and
        // restoring the previous one afterwards keeps other objects from registering with this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    /**
     * A second put for the same class replaces the first bean.
     */
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, the field stays null and init() sees null.
        satelliteRV = ((RecyclerView) hasViews.internalFindViewById(R.id.satelliteRV));
        topLL = ((LinearLayout) hasViews.internalFindViewById(R.id.topLL));
        // Called last, so both views are already bound when init() runs.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SatelliteListFragment_ .FragmentBuilder_, SatelliteListFragment>
    {


        @Override
        public SatelliteListFragment build() {
            // The builder's argument bundle is set before the fragment is handed out, so it is
            // already there when onCreate runs.
            SatelliteListFragment_ fragment_ = new SatelliteListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
